/*
 * Binds the project-list screen to the fields of SearchListBinding2 and nests an included
 * empty-state binding inside it. mapBindings fills 15 slots from sIncludes and sViewsWithIds, and
 * slot 2 holds the included ActionItemBinding, which the constructor registers with
 * setContainedBinding. That include is handled as observed slot 0: a field-0 change from it sets
 * dirty bit 0x1 through onEmptyLayoutChange. invalidateAll sets bit 0x2 and also invalidates the
 * include. executeBindings clears the flags and then runs the include's own bindings, so both
 * layers settle in one pass.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class ProjectListBinding3 extends SearchListBinding2 {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    // the included "project_list_empty_layout" sits inside slot 1 and takes slot 2
    static {
        // Sized to the same 15 slots that are passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1
            , new String[] {"project_list_empty_layout"}
            , new int[] {2}
            , new int[] {2131558664});
    }

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362630, 3);
        sViewsWithIds.put(2131361962, 4);
        sViewsWithIds.put(2131363484, 5);
        sViewsWithIds.put(2131362051, 6);
        sViewsWithIds.put(2131361954, 7);
        sViewsWithIds.put(2131362052, 8);
        sViewsWithIds.put(2131362617, 9);
        sViewsWithIds.put(2131362721, 10);
        sViewsWithIds.put(2131362656, 11);
        sViewsWithIds.put(2131363224, 12);
        sViewsWithIds.put(2131363242, 13);
        sViewsWithIds.put(2131363025, 14);
    }
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @androidx.annotation.NonNull
    private final android.widget.FrameLayout frameLayout;

    public ProjectListBinding3(@Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Slot 0 is the root ConstraintLayout, slot 1 is the FrameLayout holding the include, slot
        // 2 is the include itself, and slots 3 to 14 come from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ProjectListBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observed slot 0 for the included layout that
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.Button) bindings[8]
            , (com.telvetia.meettalk.databinding.ActionItemBinding) bindings[2]
            , (com.telvetia.mt.utils.widget.SearchBarLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.Button) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.Button) bindings[12]
            , (com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout) bindings[13]
            , (android.widget.TextView) bindings[5]
            );
        // Makes the include a child of this binding; the parent constructor has already set
        // includedEmptyLayout by this point.
        this.setContainedBinding(includedEmptyLayout);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.frameLayout = (android.widget.FrameLayout) bindings[1];
        this.frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same owner, so anything it observes follows this screen's
        // lifecycle.
        includedEmptyLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int localFieldId, @Nullable Object variable) {

            return true;
            }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onEmptyLayoutChange((com.telvetia.meettalk.databinding.ActionItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onEmptyLayoutChange(com.telvetia.meettalk.databinding.ActionItemBinding emptyLayout, int fieldId) {
        switch (fieldId) {
            // Field id 0 ORs in bit 0x1 and returns true to ask for a rebind; any other field id
            // is ignored.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(includedEmptyLayout);
    }
    private long dirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as well, even when this binding's own flags are
        // clear.
        if (includedEmptyLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 differs from the 0x1 set by include changes. After this call plus an
                // include change the flags read 0x3, and executeBindings resets them to 0.
                dirtyFlags = 0x2L;
        }
        includedEmptyLayout.invalidateAll();
        requestRebind();
    }
}
