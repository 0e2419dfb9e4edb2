/*
 * Concrete binding that finds this layout's views in one walk of the tree and stores them through
 * the parent constructor. The static table maps each view id to a slot in the array that
 * mapBindings fills, and the constructor casts those slots into the parent's fields. It then
 * clears the root's tag and registers itself on the root. There are no variables or expressions,
 * so invalidateAll, hasPendingBindings and executeBindings only set, test and clear one dirty bit.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class CommonWriteLayoutBindingImpl extends CommonWriteLayoutBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @androidx.annotation.Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        includes = null;
        // Keys are view ids and values are slot numbers. Slot 0 is left for the root, so the
        // sixteen entries fill slots 1 to 16 of a 17-slot array.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131363292, 1);
        viewsWithIds.put(2131363297, 2);
        viewsWithIds.put(2131363459, 3);
        viewsWithIds.put(2131362600, 4);
        viewsWithIds.put(2131363296, 5);
        viewsWithIds.put(2131362601, 6);
        viewsWithIds.put(2131362733, 7);
        viewsWithIds.put(2131363371, 8);
        viewsWithIds.put(2131363553, 9);
        viewsWithIds.put(2131363324, 10);
        viewsWithIds.put(2131362351, 11);
        viewsWithIds.put(2131363064, 12);
        viewsWithIds.put(2131363238, 13);
        viewsWithIds.put(2131363458, 14);
        viewsWithIds.put(2131362553, 15);
        viewsWithIds.put(2131362565, 16);
    }

    public CommonWriteLayoutBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 17 is one root slot plus the sixteen mapped ids; a smaller count would leave no room for
        // the highest slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
    }
    private CommonWriteLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observable fields are tracked. Slot order differs from argument order:
        // toggleButton takes slot 11, while scrollView, the root, takes slot 0.
        super(bindingComponent, root, 0
            , (android.widget.ToggleButton) bindings[11]
            , (com.telvetia.mt.utils.widget.CommonWriteUserBoxLayout) bindings[15]
            , (com.telvetia.mt.utils.widget.CommonWriteFileLayout) bindings[16]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ToggleButton) bindings[7]
            , (android.widget.ToggleButton) bindings[12]
            , (android.widget.ToggleButton) bindings[13]
            , (android.widget.ToggleButton) bindings[1]
            , (android.widget.ToggleButton) bindings[5]
            , (android.widget.ToggleButton) bindings[2]
            , (android.widget.ToggleButton) bindings[10]
            , (android.widget.ToggleButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.ToggleButton) bindings[9]
            );
        // Clears the binding tag that the layout put on the root view, now that mapBindings has
        // read it.
        this.scrollView.setTag(null);
        // Stores this binding on the root, so a later bind or getBinding call on the same view
        // returns it instead of mapping again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this binding uses.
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

    /**
     * Stores nothing and reports success for any id, as there are no variable fields here to set.
     */
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag: there are no expressions, so a rebind changes no view.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
