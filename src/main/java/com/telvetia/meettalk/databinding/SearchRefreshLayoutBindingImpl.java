/*
 * Binds a layout with a search bar whose root LinearLayout holds a RelativeLayout that includes
 * four child layouts, each with its own binding. mapBindings fills a ten-slot array from the
 * include table and the id table. The constructor hands the slots to the parent, registers the
 * four child bindings as contained, and tags the root. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each forward to all four children, and onFieldChange turns
 * a whole-object change in a child into a dirty bit on this binding.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public class SearchRefreshLayoutBindingImpl extends SearchListBinding3 {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @androidx.annotation.Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Ten slots: the root at 0, the RelativeLayout at 1, the four ids at 2 and 7 to 9, and the
        // four included roots at 3 to 6.
        includes = new ViewDataBinding.IncludedLayouts(10);
        // Index 1 is the include parent. The names, target slots 3 to 6 and layout ids are
        // parallel arrays matched by position, so all three must keep the same order.
        includes.setIncludes(1, new String[] {"common_refresh_layout", "common_no_search_layout", "organization_suggested_list_layout_k", "footerview_loading_layout"}, new int[] {3, 4, 5, 6}, new int[] {2131558433, 2131558432, 2131558652, 2131558483});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131361878, 2);
        viewsWithIds.put(2131362531, 7);
        viewsWithIds.put(2131363242, 8);
        viewsWithIds.put(2131362658, 9);
    }
    @androidx.annotation.NonNull
    private final LinearLayout linearLayout;
    @androidx.annotation.NonNull
    private final RelativeLayout relativeLayout;

    public SearchRefreshLayoutBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }
    private SearchRefreshLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 sets up four observable local fields, ids 0 to 3, one per included binding;
        // onFieldChange below relies on that numbering.
        super(bindingComponent, root, 4
            , (android.view.View) bindings[2]
            , (com.telvetia.mt.utils.widget.SearchBarLayout) bindings[7]
            , (com.telvetia.mt.utils.widget.TouchRecyclerView) bindings[9]
            , (com.telvetia.meettalk.databinding.ProgressTextBinding) bindings[6]
            , (com.telvetia.meettalk.databinding.ItemHeaderBinding2) bindings[4]
            , (com.telvetia.meettalk.databinding.ButtonImageViewBinding) bindings[3]
            , (com.telvetia.meettalk.databinding.ListItemTextBinding) bindings[5]
            , (com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout) bindings[8]
            );
        // Marks the child as contained in this binding, so a rebind the child requests is routed
        // through this one.
        setContainedBinding(this.footerLayout);
        this.linearLayout = (LinearLayout) bindings[0];
        // Slots 0 and 1 lose their layout tags once they are mapped.
        this.linearLayout.setTag(null);
        this.relativeLayout = (RelativeLayout) bindings[1];
        this.relativeLayout.setTag(null);
        setContainedBinding(this.noSearchLayout);
        setContainedBinding(this.refreshLayout);
        setContainedBinding(this.searchHeaderLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit; bits 0x1 to 0x8 are reserved for the four
                // children.
                this.dirtyFlags = 0x10L;
        }
        // Children are invalidated before requestRebind, so the coming pass finds their flags set
        // as well.
        this.refreshLayout.invalidateAll();
        this.noSearchLayout.invalidateAll();
        this.searchHeaderLayout.invalidateAll();
        this.footerLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Checks run in a fixed order and return at the first child that has work pending.
        if (refreshLayout.hasPendingBindings()) {
            return true;
        }
        if (noSearchLayout.hasPendingBindings()) {
            return true;
        }
        if (searchHeaderLayout.hasPendingBindings()) {
            return true;
        }
        if (footerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded so that LiveData inside each included layout follows the same owner as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.refreshLayout.setLifecycleOwner(lifecycleOwner);
        this.noSearchLayout.setLifecycleOwner(lifecycleOwner);
        this.searchHeaderLayout.setLifecycleOwner(lifecycleOwner);
        this.footerLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are not in slot order: 0 is the ButtonImageViewBinding, 1 the
        // ListItemTextBinding, 2 the ProgressTextBinding and 3 the ItemHeaderBinding2. Any other
        // id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeCommonRefreshLayout((com.telvetia.meettalk.databinding.ButtonImageViewBinding) object, fieldId);
            case 1 :
                return onChangeOrganizationSuggestedListLayout((com.telvetia.meettalk.databinding.ListItemTextBinding) object, fieldId);
            case 2 :
                return onChangeFooterviewLoadingLayout((com.telvetia.meettalk.databinding.ProgressTextBinding) object, fieldId);
            case 3 :
                return onChangeCommonNoSearchLayout((com.telvetia.meettalk.databinding.ItemHeaderBinding2) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonRefreshLayout(com.telvetia.meettalk.databinding.ButtonImageViewBinding CommonRefreshLayout, int fieldId) {
        // fieldId 0 is the data binding id for a change to the whole object; a single-property
        // change returns false and marks nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrganizationSuggestedListLayout(com.telvetia.meettalk.databinding.ListItemTextBinding OrganizationSuggestedListLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFooterviewLoadingLayout(com.telvetia.meettalk.databinding.ProgressTextBinding FooterviewLoadingLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCommonNoSearchLayout(com.telvetia.meettalk.databinding.ItemHeaderBinding2 CommonNoSearchLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        // Copies the flags and clears the field under the lock, so a change that arrives mid-pass
        // sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // 0x10 is set by invalidateAll
        if ((dirtyFlags & 0x10L) != 0) {
            // The string is read through the root's resources on each pass, so it follows the
            // current configuration.
            this.footerLayout.setText(getRoot().getResources().getString(2131952227));
        }
        // Children run after this binding's own step, whichever bits were set.
        ViewDataBinding.executeBindingsOn(this.refreshLayout);
        ViewDataBinding.executeBindingsOn(this.noSearchLayout);
        ViewDataBinding.executeBindingsOn(this.searchHeaderLayout);
        ViewDataBinding.executeBindingsOn(this.footerLayout);
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
