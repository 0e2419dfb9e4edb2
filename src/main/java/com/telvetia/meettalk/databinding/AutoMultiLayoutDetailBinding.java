/*
 * Concrete binding for the AutoMultiLayoutBinding views. It locates them through a table from view
 * id to array slot, passes slots 1 through 9 to the parent constructor and keeps slot 0 as its own
 * root layout. It declares no variables and observes no fields, so executeBindings only clears the
 * dirty flags. invalidateAll sets one flag and asks for a rebind, and hasPendingBindings reports
 * true until that rebind has run.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class AutoMultiLayoutDetailBinding extends AutoMultiLayoutBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the array that mapBindings fills. Slot 0 is
        // kept for the root, so numbering starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362501, 1);
        sViewsWithIds.put(2131363475, 2);
        sViewsWithIds.put(2131362096, 3);
        sViewsWithIds.put(2131362029, 4);
        sViewsWithIds.put(2131362152, 5);
        sViewsWithIds.put(2131363221, 6);
        sViewsWithIds.put(2131363016, 7);
        sViewsWithIds.put(2131363456, 8);
        sViewsWithIds.put(2131363476, 9);
    }
    @androidx.annotation.NonNull
    private final LinearLayout mRootLayout;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            return false;
    }

    public AutoMultiLayoutDetailBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 10 is the array length: slot 0 plus the nine mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private AutoMultiLayoutDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots don't follow parameter order; for example, slot 4 becomes backButton and slot 1
        // imageView. A change to the id table must be matched in these casts.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (com.telvetia.mt.utils.widget.AutoMultiLayout) bindings[7]
            , (com.telvetia.mt.utils.widget.AutoMultiLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // The field initializer has by now set mDirtyFlags to all ones. This call replaces it with
        // 0x1 and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
