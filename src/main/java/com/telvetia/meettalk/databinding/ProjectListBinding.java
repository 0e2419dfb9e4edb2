/*
 * Concrete binding for a search list screen. Under a ConstraintLayout root it holds an included
 * empty-state layout, a search bar, a refresh layout and a recycler view. The included binding is
 * registered as a contained binding. Lifecycle owner, pending checks, invalidation and execution
 * are each forwarded to the inherited toolbar binding. Its own dirty flags use two bits: 1 for a
 * change in the included binding and 2 for invalidateAll. executeBindings clears both before
 * running the toolbar's bindings.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.R;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;

public class ProjectListBinding extends SearchListBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Five slots in total: the root, the include, and three views mapped by id.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = new IncludedLayouts(5);
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        // Registers the include under the root at index 0, so its binding lands in slot 1 of the
        // mapped array.
        sIncludes.setIncludes(0, new String[]{"project_list_empty_layout"}, new int[]{1}, new int[]{R.layout.project_list_empty_layout});
        // Id slots start at 2 because the include already holds slot 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list_search_view, 2);
        sViewsWithIds.put(R.id.refresh_layout, 3);
        sViewsWithIds.put(R.id.search_recycler_view, 4);
    }

    public ProjectListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    // Marks the included empty layout as dirty when any of its fields change.
    private boolean onEmptyLayoutChange(ActionItemBinding emptyLayout, int fieldId) {
        // Only field id 0 sets bit 1. Any other field id returns false and leaves this binding
        // unmarked.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field, matching the count of 1 passed to the parent
        // constructor.
        if (localFieldId != 0) {
            return false;
        } else {
            return this.onEmptyLayoutChange((ActionItemBinding) object, fieldId);
        }
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner owner) {
        super.setLifecycleOwner(owner);
        // Forwarded so the included binding follows the same lifecycle as this one.
        this.toolbar.setLifecycleOwner(owner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }

        // The flags are cleared first and the toolbar then executes, so both bindings finish in
        // the same pass.
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }

        // True if either this binding or the toolbar binding has work pending.
        return this.toolbar.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 2, which is kept apart from the change bit 1.
            mDirtyFlags = 2L;
        }

        this.toolbar.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    private ProjectListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The include comes from slot 1 and the id views from slots 2 to 4. The parent's argument
        // order differs from slot order.
        super(bindingComponent, root, 1, (ActionItemBinding) bindings[1], (SearchBarLayout) bindings[2], (RecyclerView) bindings[4], (SwipeRefreshLayout) bindings[3]);
        // Sets this binding as the container of the toolbar binding, so the toolbar's rebind
        // requests go through this binding.
        setContainedBinding(this.toolbar);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }
}
