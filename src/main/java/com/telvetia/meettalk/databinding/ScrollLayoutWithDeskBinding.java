/*
 * Concrete scrolling layout that places an included info-desk binding alongside its scrolled
 * content. mapBindings fills five slots: the two outer LinearLayouts at 0 and 1, the included
 * ItemHeaderBinding at 2, and the ScrollView and container at 3 and 4, which go to
 * ScrollLayoutBinding. The included binding is registered with setContainedBinding. Lifecycle,
 * invalidation, pending checks and execution are each forwarded to it after this binding's own
 * single dirty bit is handled.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class ScrollLayoutWithDeskBinding extends ScrollLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    // the included "info_desk" layout sits inside slot 1 and takes slot 2
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1
            , new String[] {"info_desk"}
            , new int[] {2}
            , new int[] {2131558499});
    }

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131363170, 3);
        sViewsWithIds.put(2131362716, 4);
    }
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout topLayout;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout bottomLayout;
    @Nullable
    private final com.telvetia.meettalk.databinding.ItemHeaderBinding infoDeskBinding;

    public ScrollLayoutWithDeskBinding(@Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ScrollLayoutWithDeskBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects the container first, so slot 4 comes before slot 3.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ScrollView) bindings[3]
            );
        this.topLayout = (android.widget.LinearLayout) bindings[0];
        this.topLayout.setTag(null);
        this.bottomLayout = (android.widget.LinearLayout) bindings[1];
        this.bottomLayout.setTag(null);
        this.infoDeskBinding = (com.telvetia.meettalk.databinding.ItemHeaderBinding) bindings[2];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.infoDeskBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Shares the owner with the included binding so its observers follow the same lifecycle.
        infoDeskBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int localFieldId, @Nullable Object variable) {

            return true;
            }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 and 1 are both handled but return false, so no change ever marks this binding
        // dirty.
        switch (localFieldId) {
            case 0 :
                return false;
            case 1 :
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                dirtyFlags = 0;
        }
        // Runs the included binding's pending bindings in the same pass, after this binding's
        // flags are cleared.
        ViewDataBinding.executeBindingsOn(infoDeskBinding);
    }
    private long dirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (infoDeskBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Invalidating the included binding as well makes the next pass rebind both layers.
        infoDeskBinding.invalidateAll();
        requestRebind();
    }
}
