/*
 * Binds one list-row layout to the view fields declared by ProfileDetailBinding. The constructor
 * has ViewDataBinding.mapBindings fill a slot array, with slot 0 for the root and the other slots
 * found through sViewsWithIds, and passes each slot, cast to its widget type, to the parent
 * constructor. No variable is held and no field is observed, so binding tracks only one dirty bit.
 * invalidateAll sets that bit and calls requestRebind, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ListItemBinding extends ProfileDetailBinding {

    /**
     * With no included layouts, mapBindings creates no nested bindings for this tree.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // view ids mapped to their binding slots
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362900, 1);
        sViewsWithIds.put(2131362898, 2);
        sViewsWithIds.put(2131362452, 3);
        sViewsWithIds.put(2131362770, 4);
        sViewsWithIds.put(2131362844, 5);
        sViewsWithIds.put(2131363299, 6);
        sViewsWithIds.put(2131363501, 7);
        sViewsWithIds.put(2131362882, 8);
        sViewsWithIds.put(2131362370, 9);
        sViewsWithIds.put(2131362368, 10);
    }

    public ListItemBinding(@Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Eleven slots hold slot 0 for the root and slots 1 to 10 from sViewsWithIds, so the id
        // mapped to 3 lands in bindings[3], the RoundedImageView passed below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // secondRow holds slot 0, the root layout; its tag is cleared before setRootTag stores
        // this binding on root.
        this.secondRow.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Stores nothing and returns true for any id and value.
     */
    @Override
    public boolean setVariable(int localFieldId, @Nullable Object variable) {
            {
                return true;
            }
            }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                dirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll narrows it to 0x1, so a
     * pending bind is reported from creation until executeBindings runs.
     */
    private long dirtyFlags = 0xffffffffffffffffL;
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
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
