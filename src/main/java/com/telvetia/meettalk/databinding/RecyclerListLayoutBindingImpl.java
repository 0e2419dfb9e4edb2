/*
 * Finds the four named views and the root LinearLayout in one walk of the inflated tree and hands
 * them to the parent's constructor. The root is kept privately because the parent has no field for
 * it. With no variables or observed fields, the rebind cycle just sets and clears a single dirty
 * bit.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class RecyclerListLayoutBindingImpl extends RecyclerListLayoutBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @androidx.annotation.Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        includes = null;
        // The four ids fill slots 1 to 4, and the unmapped root takes slot 0, hence the array size
        // of 5 below.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131362630, 1);
        viewsWithIds.put(2131361962, 2);
        viewsWithIds.put(2131363484, 3);
        viewsWithIds.put(2131363025, 4);
    }
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;

    public RecyclerListLayoutBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private RecyclerListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow slot numbers, not argument order: the image button is slot 2 and the
        // constraint layout is slot 1.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the root, so this cast fails if the layout's root stops being a LinearLayout.
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the layout tag from the root before setRootTag stores this binding there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        // Accepts any id and stores nothing, since this binding holds no variables.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Resetting under the lock keeps hasPendingBindings consistent when it is called from
        // another thread.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
