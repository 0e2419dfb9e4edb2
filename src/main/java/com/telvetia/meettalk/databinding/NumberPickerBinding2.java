/*
 * Builds a concrete NumberPickerBinding from a four-slot array returned by
 * ViewDataBinding.mapBindings: a root layout and three number pickers. It has no includes,
 * variables or observed fields, so its binding cycle only sets and clears a dirty flag.
 * hasPendingBindings is true from construction until the first executeBindings clears the flag.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class NumberPickerBinding2 extends NumberPickerBinding {
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;

    static {
        // With no includes, mapBindings puts the root in slot 0 and fills slots 1 to 3 from the
        // three ids below. The pickers go to super in that slot order.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131361889, 1);
        sViewsWithIds.put(2131362390, 2);
        sViewsWithIds.put(2131362726, 3);
    }

    public NumberPickerBinding2(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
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
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object object) {
        return true;
    }

    private NumberPickerBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (NumberPicker) bindings[1], (NumberPicker) bindings[2], (NumberPicker) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        // The tag is no longer needed once mapBindings has placed the root in slot 0.
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }
}
