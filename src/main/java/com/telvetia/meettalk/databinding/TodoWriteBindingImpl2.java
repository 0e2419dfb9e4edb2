/*
 * Binds a panel layout to the DetailPanelBinding fields. The layout has two identical
 * selectable-row includes, each with a checked state, alongside many buttons, layouts and text
 * views. One mapBindings pass fills 28 slots, the constructor casts them into the superclass and
 * registers both rows as contained bindings, and invalidateAll dirties this binding and both rows.
 * executeBindings is the only place this binding writes data: on a full invalidation it sets both
 * rows unchecked before letting each row run its own bindings. Lifecycle owner and pending checks
 * are forwarded to both rows.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class TodoWriteBindingImpl2 extends DetailPanelBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(28);
        sIncludes.setIncludes(1
            , new String[] {"todo_write_row", "todo_write_row"}
            , new int[] {2, 3}
            , new int[] {2131558823, 2131558823});
        // 24 id entries fill slots 4 through 27, which is why mapBindings is sized 28.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362630, 4);
        sViewsWithIds.put(2131361962, 5);
        sViewsWithIds.put(2131363484, 6);
        sViewsWithIds.put(2131362508, 7);
        sViewsWithIds.put(2131361982, 8);
        sViewsWithIds.put(2131361997, 9);
        sViewsWithIds.put(2131363466, 10);
        sViewsWithIds.put(2131363483, 11);
        sViewsWithIds.put(2131362534, 12);
        sViewsWithIds.put(2131363381, 13);
        sViewsWithIds.put(2131362594, 14);
        sViewsWithIds.put(2131363447, 15);
        sViewsWithIds.put(2131362597, 16);
        sViewsWithIds.put(2131363452, 17);
        sViewsWithIds.put(2131363427, 18);
        sViewsWithIds.put(2131363398, 19);
        sViewsWithIds.put(2131363399, 20);
        sViewsWithIds.put(2131363396, 21);
        sViewsWithIds.put(2131362584, 22);
        sViewsWithIds.put(2131362006, 23);
        sViewsWithIds.put(2131361975, 24);
        sViewsWithIds.put(2131362583, 25);
        sViewsWithIds.put(2131361993, 26);
        sViewsWithIds.put(2131361996, 27);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rowOneLayout;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rowTwoLayout;

    public TodoWriteBindingImpl2(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private TodoWriteBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves local fields 0 and 1 for the two row bindings. Arguments follow the
        // superclass parameter order, so slot numbers jump around and each cast must match its
        // parameter.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.Button) bindings[24]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.Button) bindings[26]
            , (android.widget.Button) bindings[27]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[23]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (com.telvetia.meettalk.databinding.SelectableListItemBinding) bindings[3]
            , (com.telvetia.meettalk.databinding.SelectableListItemBinding) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            );
        // Both rows are registered as contained, so rebind requests raised inside a row reach this
        // binding.
        setContainedBinding(this.firstItem);
        setContainedBinding(this.secondItem);
        this.rowOneLayout = (android.widget.LinearLayout) bindings[0];
        this.rowOneLayout.setTag(null);
        this.rowTwoLayout = (android.widget.LinearLayout) bindings[1];
        this.rowTwoLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable LifecycleOwner lifecycleOwner) {
        // Both rows receive the same owner, so LiveData bound inside them observes this binding's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        secondItem.setLifecycleOwner(lifecycleOwner);
        firstItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding is dirty or either row has queued work, even when this binding's
        // own flags are zero.
        if (secondItem.hasPendingBindings()) {
            return true;
        }
        if (firstItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The bits are 0x1 for a row-one change, 0x2 for a row-two change and 0x4 for
            // invalidate-all. Only 0x4 drives the checked reset in executeBindings.
            mDirtyFlags = 0x4L;
        }
        secondItem.invalidateAll();
        firstItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 maps to bit 0x1 and field 1 to bit 0x2, each only when the row reports
        // fieldId 0.
        switch (localFieldId) {
            case 0 :
                return onChangeTodoRowOne((com.telvetia.meettalk.databinding.SelectableListItemBinding) object, fieldId);
            case 1 :
                return onChangeTodoRowTwo((com.telvetia.meettalk.databinding.SelectableListItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTodoRowOne(com.telvetia.meettalk.databinding.SelectableListItemBinding TodoRowOne, int fieldId) {
        // Any fieldId other than 0 is ignored and returns false, so no rebind is requested for it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTodoRowTwo(com.telvetia.meettalk.databinding.SelectableListItemBinding TodoRowTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction, dirtyFlags is 0x4 and both rows become unchecked. If only
        // row one changed later, dirtyFlags is 0x1, 0x1 & 0x4 is 0, and the checked state is left
        // alone.
        if ((dirtyFlags & 0x4L) != 0) {
                this.firstItem.setChecked(Boolean.FALSE);
                this.secondItem.setChecked(Boolean.FALSE);
        }
        // Runs after setChecked, so each row applies the new checked value in this same pass.
        executeBindingsOn(secondItem);
        executeBindingsOn(firstItem);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
