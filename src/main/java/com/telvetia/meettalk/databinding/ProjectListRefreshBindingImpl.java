/*
 * Connects the project list layout to its binding fields and keeps its two included bindings, the
 * search bar and the empty-state view, in step with it. One mapBindings pass fills six slots, and
 * the private constructor hands them to the superclass and registers both includes as contained
 * bindings. invalidateAll marks this binding and both children dirty. Lifecycle owner, pending
 * checks and executeBindings are forwarded to both children. onFieldChange turns a change reported
 * by either child into a dirty bit of its own.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class ProjectListRefreshBindingImpl extends ProjectListRefreshBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The view in slot 0 contains the search include, placed in slot 2, and the view in slot 1
        // contains the empty-state include, in slot 3. The id table adds slots 4 and 5, giving the
        // six slots mapBindings fills.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0
            , new String[] {"organization_search_layout"}
            , new int[] {2}
            , new int[] {2131558649});
        sIncludes.setIncludes(1
            , new String[] {"project_list_empty_layout"}
            , new int[] {3}
            , new int[] {2131558664});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363242, 4);
        sViewsWithIds.put(2131363025, 5);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout listContainer;
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout emptyContainer;

    public ProjectListRefreshBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProjectListRefreshBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves local field ids 0 and 1, which onFieldChange maps to the search binding
        // and the empty-state binding.
        super(bindingComponent, root, 2
            , (com.telvetia.meettalk.databinding.ActionItemBinding) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.telvetia.meettalk.databinding.EditBottomBarBinding) bindings[2]
            , (com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout) bindings[4]
            );
        // Registering an include as contained routes its rebind requests through this binding, so
        // one frame refresh covers parent and child.
        this.setContainedBinding(this.projectListEmptyLayout);
        this.listContainer = (android.widget.LinearLayout) bindings[0];
        this.listContainer.setTag(null);
        this.emptyContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.emptyContainer.setTag(null);
        this.setContainedBinding(this.organizationSearchLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable LifecycleOwner lifecycleOwner) {
        // Passes the same owner to both includes, so LiveData bound inside them is observed
        // against this binding's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        organizationSearchLayout.setLifecycleOwner(lifecycleOwner);
        projectListEmptyLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A child with dirty state counts as pending even when this binding's own flags are zero.
        if (organizationSearchLayout.hasPendingBindings()) {
            return true;
        }
        if (projectListEmptyLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The bits are 0x1 for a search include change, 0x2 for an empty-state include change
            // and 0x4 for invalidate-all. Assigning 0x4 discards any child bits already set.
            mDirtyFlags = 0x4L;
        }
        organizationSearchLayout.invalidateAll();
        projectListEmptyLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: the empty-state include reports fieldId 0 under local field 1. That ORs 0x2
        // into mDirtyFlags and returns true, which makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeOrganizationSearch((com.telvetia.meettalk.databinding.EditBottomBarBinding) object, fieldId);
            case 1 :
                return onChangeProjectListEmpty((com.telvetia.meettalk.databinding.ActionItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOrganizationSearch(com.telvetia.meettalk.databinding.EditBottomBarBinding OrganizationSearch, int fieldId) {
        // Only fieldId 0 counts. Any other field id of the child returns false and leaves the
        // flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProjectListEmpty(com.telvetia.meettalk.databinding.ActionItemBinding ProjectListEmpty, int fieldId) {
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
        synchronized(this) {
            // The flags are cleared without being read because no view in this layout depends on
            // them. Each child then runs its own pending bindings.
            mDirtyFlags = 0;
        }
        executeBindingsOn(organizationSearchLayout);
        executeBindingsOn(projectListEmptyLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
