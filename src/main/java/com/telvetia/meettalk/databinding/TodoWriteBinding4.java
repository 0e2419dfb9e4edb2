/*
 * Concrete DialogPanelBinding that wires a dialog made of plain views plus four included layouts:
 * one CheckableItemBinding2 and three SelectableListItemBinding. Construction runs mapBindings
 * over a 24-slot table, hands 23 slots to the parent, keeps slot 1 locally and registers the four
 * included bindings as children. Later lifecycle, invalidation, pending-check and binding calls
 * are forwarded to those children in the fixed order third, second, first, header. Its own dirty
 * flags record which local field reported a change, or that everything was invalidated.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class TodoWriteBinding4 extends com.telvetia.meettalk.databinding.DialogPanelBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 24 slots in total: 0 is the root ScrollView, 1 the LinearLayout holding the includes, 2
        // to 5 the included layouts and 6 to 23 the views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        // The view in slot 1 holds four includes. The three row includes share one layout id and
        // fill slots 2 to 4, while the other include fills slot 5 and is cast to
        // CheckableItemBinding2 below.
        sIncludes.setIncludes(1,
            new String[] {"todo_write_row", "todo_write_row", "todo_write_row", "todo_write_att"},
            new int[] {2, 3, 4, 5},
            new int[] {2131558823, 2131558823, 2131558823, 2131558820});
        // Eighteen ids, one for each slot from 6 to 23.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363287, 6);
        sViewsWithIds.put(2131362564, 7);
        sViewsWithIds.put(2131363409, 8);
        sViewsWithIds.put(2131361951, 9);
        sViewsWithIds.put(2131362534, 10);
        sViewsWithIds.put(2131361958, 11);
        sViewsWithIds.put(2131362626, 12);
        sViewsWithIds.put(2131362062, 13);
        sViewsWithIds.put(2131362532, 14);
        sViewsWithIds.put(2131362232, 15);
        sViewsWithIds.put(2131362231, 16);
        sViewsWithIds.put(2131362594, 17);
        sViewsWithIds.put(2131363447, 18);
        sViewsWithIds.put(2131362229, 19);
        sViewsWithIds.put(2131362597, 20);
        sViewsWithIds.put(2131363452, 21);
        sViewsWithIds.put(2131362067, 22);
        sViewsWithIds.put(2131362230, 23);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0 to 3 match the 4 passed as _localFieldCount, each tied to one included
        // binding's type. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeFooterModel((com.telvetia.meettalk.databinding.CheckableItemBinding2) object, fieldId);
            case 1 :
                return onChangeBodyModel((com.telvetia.meettalk.databinding.SelectableListItemBinding) object, fieldId);
            case 2 :
                return onChangeAttachModel((com.telvetia.meettalk.databinding.SelectableListItemBinding) object, fieldId);
            case 3 :
                return onChangeHeaderModel((com.telvetia.meettalk.databinding.SelectableListItemBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Like the three methods after it, this reacts only to fieldId 0. Ids 0 to 3 set bits 0x1,
     * 0x2, 0x4 and 0x8, so each source keeps its own bit, and other field ids leave the flags
     * untouched and return false.
     */
    private boolean onChangeFooterModel(com.telvetia.meettalk.databinding.CheckableItemBinding2 FooterModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBodyModel(com.telvetia.meettalk.databinding.SelectableListItemBinding BodyModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeAttachModel(com.telvetia.meettalk.databinding.SelectableListItemBinding AttachModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeHeaderModel(com.telvetia.meettalk.databinding.SelectableListItemBinding HeaderModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    public TodoWriteBinding4(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings fills the 24-slot array and, from sIncludes, also creates the included
        // bindings for slots 2 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private TodoWriteBinding4(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Every slot except 1 goes to the parent; for example, slot 0 is the ScrollView root and
        // slot 5 is the CheckableItemBinding2 include.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[11]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.Button) bindings[13]
            , (android.widget.ImageButton) bindings[22]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[15]
            , (android.widget.LinearLayout) bindings[10]
            , (com.telvetia.meettalk.databinding.CheckableItemBinding2) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[20]
            , (com.telvetia.meettalk.databinding.SelectableListItemBinding) bindings[4]
            , (com.telvetia.meettalk.databinding.SelectableListItemBinding) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (android.view.View) bindings[14]
            , (com.telvetia.meettalk.databinding.SelectableListItemBinding) bindings[2]
            , (android.widget.ToggleButton) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            );
        // Registering each include as a contained binding routes the child's rebind requests up to
        // this binding.
        setContainedBinding(this.headerView);
        this.scrollPanel.setTag(null);
        setContainedBinding(this.firstButtonRow);
        setContainedBinding(this.secondButtonRow);
        setContainedBinding(this.thirdButtonRow);
        // Slot 1 is the only view the parent doesn't receive, so it is kept here and its tag is
        // cleared like scrollPanel's.
        this.mboundView0 = (android.widget.LinearLayout) bindings[1];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The initializer has already set mDirtyFlags to all ones; invalidateAll narrows it to
        // 0x10 and invalidates every child.
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The parent is updated first, then each include, so this binding and all four children
        // share one owner.
        super.setLifecycleOwner(lifecycleOwner);
        this.thirdButtonRow.setLifecycleOwner(lifecycleOwner);
        this.secondButtonRow.setLifecycleOwner(lifecycleOwner);
        this.firstButtonRow.setLifecycleOwner(lifecycleOwner);
        this.headerView.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the children run, so a change reported during their pass
            // sets a fresh bit.
            mDirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(thirdButtonRow);
        ViewDataBinding.executeBindingsOn(secondButtonRow);
        ViewDataBinding.executeBindingsOn(firstButtonRow);
        ViewDataBinding.executeBindingsOn(headerView);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are checked first. After that, the first child reporting pending work ends the
        // check and later children are not queried.
        if (thirdButtonRow.hasPendingBindings()) {
            return true;
        }
        if (secondButtonRow.hasPendingBindings()) {
            return true;
        }
        if (firstButtonRow.hasPendingBindings()) {
            return true;
        }
        if (headerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies above the four per-field bits and overwrites any of them already set.
                mDirtyFlags = 0x10L;
        }
        thirdButtonRow.invalidateAll();
        secondButtonRow.invalidateAll();
        firstButtonRow.invalidateAll();
        headerView.invalidateAll();
        // Comes after every child is invalidated, so the scheduled pass finds all of them dirty.
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }
}
