/*
 * Builds a concrete ContentButtonsBinding from a 26-slot array returned by
 * ViewDataBinding.mapBindings, passing views and three child bindings to the superclass in its
 * fixed argument order. The three children are watched as local fields 0 to 2, and a change in any
 * of them sets its own bit in mDirtyFlags. invalidateAll sets a separate bit and invalidates the
 * children. executeBindings tests only that bit, marking all three items checked, and then runs
 * each child's bindings. Lifecycle owner and pending-binding checks go to the same three children.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class TodoWriteBinding2 extends ContentButtonsBinding {
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(26);
        sIncludes.setIncludes(1, new String[]{"todo_write_row", "todo_write_row", "todo_write_att"}, new int[]{2, 3, 4}, new int[]{2131558823, 2131558823, 2131558820});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362564, 5);
        sViewsWithIds.put(2131363409, 6);
        sViewsWithIds.put(2131362007, 7);
        sViewsWithIds.put(2131362626, 8);
        sViewsWithIds.put(2131362062, 9);
        sViewsWithIds.put(2131362534, 10);
        sViewsWithIds.put(2131363381, 11);
        sViewsWithIds.put(2131362557, 12);
        sViewsWithIds.put(2131363399, 13);
        sViewsWithIds.put(2131362224, 14);
        sViewsWithIds.put(2131362627, 15);
        sViewsWithIds.put(2131363481, 16);
        sViewsWithIds.put(2131362233, 17);
        sViewsWithIds.put(2131362594, 18);
        sViewsWithIds.put(2131363447, 19);
        sViewsWithIds.put(2131362229, 20);
        sViewsWithIds.put(2131362597, 21);
        sViewsWithIds.put(2131363452, 22);
        sViewsWithIds.put(2131362230, 23);
        sViewsWithIds.put(2131362232, 24);
        sViewsWithIds.put(2131362231, 25);
    }

    public TodoWriteBinding2(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 26, sIncludes, sViewsWithIds));
    }

    private boolean onTodoWriteAttChanged(CheckableItemBinding2 checkableItemBinding2, int fieldId) {
        // Only field id 0 sets bit 1 and returns true; any other id leaves the flags alone and
        // returns false.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as onTodoWriteAttChanged, using bit 4.
     */
    private boolean onSecondRowChanged(SelectableListItemBinding selectableListItemBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern, using bit 2.
     */
    private boolean onFirstRowChanged(SelectableListItemBinding selectableListItemBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            return this.onTodoWriteAttChanged((CheckableItemBinding2) object, fieldId);
        }
        if (localFieldId == 1) {
            return this.onFirstRowChanged((SelectableListItemBinding) object, fieldId);
        }
        if (localFieldId == 2) {
            return this.onSecondRowChanged((SelectableListItemBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.secondRowBinding.setLifecycleOwner(lifecycleOwner);
        this.firstRowBinding.setLifecycleOwner(lifecycleOwner);
        this.todoWriteAttBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reads and clears the flags in one locked step, so a change arriving during the pass
        // stays set for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Flag 8 is set by invalidateAll: mark the included rows as checked on a full rebind
        if ((dirtyFlags & 8L) != 0L) {
            this.todoWriteAttBinding.setChecked(true);
            this.firstRowBinding.setChecked(true);
            this.secondRowBinding.setChecked(true);
        }
        // The children run whether or not any bit was set. For example, after a first-row change
        // the flags are 2, and 2 & 8 is 0, so nothing is re-checked and only these three passes do
        // work.
        ViewDataBinding.executeBindingsOn(this.secondRowBinding);
        ViewDataBinding.executeBindingsOn(this.firstRowBinding);
        ViewDataBinding.executeBindingsOn(this.todoWriteAttBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.secondRowBinding.hasPendingBindings()) {
            return true;
        }
        if (this.firstRowBinding.hasPendingBindings()) {
            return true;
        }
        if (this.todoWriteAttBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so pending bits 1, 2 and 4 are dropped; executeBindings
            // reads only bit 8, so no work is skipped.
            this.mDirtyFlags = 8L;
        }
        this.secondRowBinding.invalidateAll();
        this.firstRowBinding.invalidateAll();
        this.todoWriteAttBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object object) {
        return true;
    }

    private TodoWriteBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Follows the superclass's argument order, not slot order: firstRowBinding gets slot 3,
        // secondRowBinding gets slot 2, and the scroll view is slot 0, the root.
        super(bindingComponent, view, 3, (Button) bindings[7], (Button) bindings[9], (View) bindings[14], (View) bindings[20], (View) bindings[23], (View) bindings[25], (View) bindings[24], (View) bindings[17], (LinearLayout) bindings[10], (CheckableItemBinding2) bindings[4], (LinearLayout) bindings[12], (LinearLayout) bindings[5], (ScrollView) bindings[0], (LinearLayout) bindings[18], (LinearLayout) bindings[21], (SelectableListItemBinding) bindings[3], (SelectableListItemBinding) bindings[2], (LinearLayout) bindings[8], (LinearLayout) bindings[15], (TextView) bindings[11], (TextView) bindings[13], (TextView) bindings[6], (TextView) bindings[19], (TextView) bindings[22], (TextView) bindings[16]);
        // Each child is registered as contained only after super has stored it in its field.
        this.setContainedBinding(this.todoWriteAttBinding);
        this.scrollView.setTag(null);
        this.setContainedBinding(this.firstRowBinding);
        this.setContainedBinding(this.secondRowBinding);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        // Must run after every field is set, because invalidateAll calls into all three child
        // bindings.
        this.invalidateAll();
    }
}
