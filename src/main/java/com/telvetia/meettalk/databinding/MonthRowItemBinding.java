/*
 * Concrete binding for month_row with a LinearLayout root and one MonthRowView child. There are no
 * variables or observed fields, so onFieldChange and setVariable do nothing and one dirty flag is
 * the only state. Construction maps the two views, passes the MonthRowView up, tags the root and
 * calls invalidateAll. That call sets the flag and requests a rebind, and executeBindings answers
 * it by clearing the flag.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;
import com.telvetia.mt.ui.schedule.view.MonthRowView;

public class MonthRowItemBinding extends MonthRowBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        // mapView takes slot 1 because slot 0 is reserved for the root.
        sViewsWithIds.put(R.id.mapView, 1);
    }

    public MonthRowItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root plus mapView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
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
        // Returns true for any id without storing the value.
        return true;
    }

    private MonthRowItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields matches onFieldChange ignoring every change.
        super(bindingComponent, root, 0, (MonthRowView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Leaves the flag nonzero, so the first frame after construction runs executeBindings.
        this.invalidateAll();
    }
}
