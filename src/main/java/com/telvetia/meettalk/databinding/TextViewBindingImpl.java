/*
 * Concrete TextViewBinding for a LinearLayout that contains one TextView. mapBindings fills a
 * two-slot array, with the root in slot 0 and the view whose id is in sViewsWithIds in slot 1. The
 * private constructor passes slot 1 to the superclass. There are no variables or observed fields,
 * so the only state is a dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TextViewBindingImpl extends TextViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Index 1 here must match the slot the private constructor casts to TextView.
        sViewsWithIds.put(com.telvetia.meettalk.R.id.textView, 1);
    }

    public TextViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 2 = the root plus one mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private TextViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the tag mapBindings used on the root; setRootTag then stores this binding there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Moves the flag from its initial -1 to 1 and requests a rebind.
        invalidateAll();
    }



    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as set, and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Both -1 and 1 count as pending, so this is true until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The pass has no views to update, so clearing the flag is all it does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = -1L;
}
