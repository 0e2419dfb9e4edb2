/*
 * Builds a concrete ListScrollBinding from the slot array that ViewDataBinding.mapBindings
 * returns: a root layout, an inner layout holding one included header binding, a scroll view and a
 * list view. It declares no variables or observed fields. A rebind therefore only clears its dirty
 * flag and runs the header binding, and lifecycle owner, pending checks and invalidation are
 * passed down to that same child.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class ListInfoBinding extends ListScrollBinding {
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1 so every bit reads dirty until the constructor's invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;
    @androidx.annotation.NonNull
    private final LinearLayout infoLayout;
    @androidx.annotation.Nullable
    private final ItemHeaderBinding infoDeskBinding;
    @androidx.annotation.NonNull
    private final LinearLayout listLayout;

    static {
        // Five slots: 0 is the root, 1 is the layout containing the include, 2 is the included
        // binding, and 3 and 4 are the views found by id. This count must match the 5 passed to
        // mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, new String[]{"info_desk"}, new int[]{2}, new int[]{2131558499});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363170, 3);
        sViewsWithIds.put(2131363169, 4);
    }

    public ListInfoBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.infoDeskBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Runs the header binding's pending work as part of this pass, even though this binding
        // has nothing of its own to set.
        ViewDataBinding.executeBindingsOn(this.infoDeskBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.infoDeskBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.infoDeskBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object object) {
        return true;
    }

    private ListInfoBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The first id maps to slot 3 and the second to slot 4. The super call passes slot 4 as
        // the list view and slot 3 as the scroll view, matching ListScrollBinding's parameter
        // order.
        super(bindingComponent, view, 0, (ListView) bindings[4], (ScrollView) bindings[3]);
        this.infoLayout = (LinearLayout) bindings[0];
        this.infoLayout.setTag(null);
        this.listLayout = (LinearLayout) bindings[1];
        this.listLayout.setTag(null);
        this.infoDeskBinding = (ItemHeaderBinding) bindings[2];
        // Registers the header as a child before invalidateAll, which calls into it.
        this.setContainedBinding(this.infoDeskBinding);
        this.setRootTag(view);
        this.invalidateAll();
    }
}
