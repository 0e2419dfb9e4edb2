/*
 * Binds a checkable row whose only mapped views are the root LinearLayout and one checkbox, which
 * it passes on to CheckableRowBinding. It holds no variables, so a rebind only clears its dirty
 * state. The constructor locates the views, tags the root with this binding and schedules the
 * first rebind through invalidateAll.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class CheckableRowBinding2 extends CheckableRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set so that hasPendingBindings reports true even before the
     * constructor's invalidateAll runs. executeBindings later resets it to zero.
     */
    private long mDirtyFlags = -1L;

    static {
        // There are no included layouts. The checkbox id maps to slot 1 and the root takes slot 0,
        // which is why mapBindings is asked for 2 slots.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkbox_row, 1);
    }

    public CheckableRowBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    /**
     * bindings[0] is the root row and bindings[1] is the checkbox, matching the slot set in the
     * static block.
     */
    private CheckableRowBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.CheckBox) bindings[1]
                , (android.widget.LinearLayout) bindings[0]
        );
        // Clears the tag that mapBindings used to find the row view once the view has been
        // captured.
        this.itemLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0x1 under the lock, then asks the framework to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            default:
                return true;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The lock is taken only to clear the flags, because this binding writes nothing to its views.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
