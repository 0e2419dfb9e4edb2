/*
 * Finds eight named views and the root ConstraintLayout in a single walk of the inflated tree and
 * passes them to the parent constructor, keeping the root privately. The layout has no variables
 * or observable fields. So invalidateAll, hasPendingBindings and executeBindings just set, read
 * and clear one dirty bit, and setVariable accepts any id without storing it.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class TabPagerLayoutBindingImpl extends TabPagerLayoutBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @androidx.annotation.Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        includes = null;
        // Eight ids map to slots 1 to 8, and slot 0 is the root, so mapBindings is given a size of
        // 9.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131362630, 1);
        viewsWithIds.put(2131361962, 2);
        viewsWithIds.put(2131363484, 3);
        viewsWithIds.put(2131361972, 4);
        viewsWithIds.put(2131363255, 5);
        viewsWithIds.put(2131363256, 6);
        viewsWithIds.put(2131363258, 7);
        viewsWithIds.put(2131362853, 8);
    }
    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;

    public TabPagerLayoutBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }
    private TabPagerLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's argument order is not slot order: the button comes from slot 4 and the
        // pager from slot 8.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.Button) bindings[4]
            , (ConstraintLayout) bindings[1]
            , (androidx.viewpager2.widget.ViewPager2) bindings[8]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (com.google.android.material.tabs.TabItem) bindings[6]
            , (com.google.android.material.tabs.TabItem) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        // The root and the field named layout are both ConstraintLayouts, but they come from
        // different slots, 0 and 1.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Removes the layout tag before setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit in use; any nonzero value means a pass is pending.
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
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
