/*
 * Concrete binding for the content layout with a ConstraintLayout root. It has no variables, so
 * its work is finding five views by id and tracking one dirty flag. The public constructor maps
 * the views, and the private one passes them to ContentBinding and calls invalidateAll.
 * invalidateAll sets the flag and schedules a rebind, and executeBindings then only resets the
 * flag to zero.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class DetailContentBinding extends ContentBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 follow the order of these puts, and the private constructor reads them back
        // by the same numbers.
        sViewsWithIds.put(R.id.headerLayout, 1);
        sViewsWithIds.put(R.id.titleText, 2);
        // borderLine has no field of its own here; it reaches the parent typed as a plain View.
        sViewsWithIds.put(R.id.borderLine, 3);
        sViewsWithIds.put(R.id.frameLayout, 4);
        sViewsWithIds.put(R.id.bodyLayout, 5);
    }

    public DetailContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 6 is slot 0 for the root plus the five id slots.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag is nonzero from construction or invalidateAll until executeBindings runs.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    private DetailContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the parent expects at that argument position. Any change
        // to the id table must be matched by changing these indexes.
        super(bindingComponent, root, 0, (View) bindings[3], (LinearLayout) bindings[5], (RelativeLayout) bindings[1], (FrameLayout) bindings[4], (TextView) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags the root so a later lookup on the view finds this binding.
        this.setRootTag(root);
        this.invalidateAll();
    }
}
