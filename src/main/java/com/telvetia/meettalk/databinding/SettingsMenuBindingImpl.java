/*
 * Binds an eighteen-view settings layout plus its LinearLayout root without any bound variables.
 * The view ids are mapped to slots, mapBindings fills a nineteen-entry array, and the private
 * constructor casts each slot to the type the base class expects. mDirtyFlags is the only shared
 * state. It is guarded by synchronized(this), set to 0x1 by invalidateAll, read by
 * hasPendingBindings and cleared by executeBindings, and no view is written.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class SettingsMenuBindingImpl extends SettingsMenuBinding  {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Assigns slots 1 through 18 by view id. Adding a view means adding an entry here, raising
        // the array size passed to mapBindings, and inserting a cast in the constructor.
        sViewsWithIds.put(2131362588, 1);
        sViewsWithIds.put(2131362415, 2);
        sViewsWithIds.put(2131363441, 3);
        sViewsWithIds.put(2131362577, 4);
        sViewsWithIds.put(2131362408, 5);
        sViewsWithIds.put(2131363425, 6);
        sViewsWithIds.put(2131362581, 7);
        sViewsWithIds.put(2131362410, 8);
        sViewsWithIds.put(2131363429, 9);
        sViewsWithIds.put(2131362568, 10);
        sViewsWithIds.put(2131362406, 11);
        sViewsWithIds.put(2131363417, 12);
        sViewsWithIds.put(2131362613, 13);
        sViewsWithIds.put(2131362422, 14);
        sViewsWithIds.put(2131363462, 15);
        sViewsWithIds.put(2131362536, 16);
        sViewsWithIds.put(2131362398, 17);
        sViewsWithIds.put(2131363385, 18);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;

    public SettingsMenuBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // The size 19 is eighteen id-mapped slots plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private SettingsMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        // The slots are out of order because each cast follows the base constructor's parameter
        // list. For example, avatarImage comes from slot 17 and headerRow from slot 13. A wrong
        // index here fails with ClassCastException or passes the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[15]
            );
        // Slot 0 has no id entry and is kept here as the root layout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the all-ones initializer, leaving the flags at 0x1 and a rebind queued.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reading the flags under the same lock as the writers keeps the answer consistent
            // with invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            // Reports true for any id without storing the value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class was given zero local fields, so it always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags ends the pass, and no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
