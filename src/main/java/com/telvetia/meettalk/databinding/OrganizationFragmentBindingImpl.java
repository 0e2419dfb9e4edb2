/*
 * Concrete binding for a screen whose root holds four included child bindings (toolbar,
 * empty-state, footer and header) together with a recycler view, a swipe-refresh layout and plain
 * views. It declares no variables of its own. Its work is to wire those children in, set a dirty
 * bit when a child reports a change, and pass invalidation, pending checks, the lifecycle owner
 * and execution down to each child. The constructor maps the views, registers the children, then
 * invalidates everything so the first pass binds all four.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class OrganizationFragmentBindingImpl extends SwipeListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eleven slots in all; includes are keyed by parent slot, so slot 0 holds one include
        // (slot 5) and slot 1 holds three (slots 6 to 8), each paired with its layout number.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"organization_search_layout"},
            new int[] {5},
            new int[] {2131558649});
        sIncludes.setIncludes(1, 
            new String[] {"common_refresh_layout", "common_no_search_layout", "footerview_loading_layout"},
            new int[] {6, 7, 8},
            new int[] {2131558433, 2131558432,
                2131558483});
        sViewsWithIds = new SparseIntArray();
        // Views wanted only by id take the remaining slots 2, 3, 4, 9 and 10.
        sViewsWithIds.put(2131361884, 2);
        sViewsWithIds.put(R.id.btn_list_mode, 3);
        sViewsWithIds.put(R.id.header_section, 4);
        sViewsWithIds.put(R.id.scroll_spinnerview, 9);
        sViewsWithIds.put(2131362658, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public OrganizationFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private OrganizationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 4 lets the base class track four observed objects, which
        // onFieldChange numbers 0 to 3; each cast must match the slot layout above, for example
        // slot 5 is the single include under slot 0.
        super(bindingComponent, root, 4
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (ProgressTextBinding) bindings[8]
            , (com.telvetia.mt.utils.widget.TouchRecyclerView) bindings[10]
            , (ItemHeaderBinding2) bindings[7]
            , (ButtonImageViewBinding) bindings[6]
            , (EditBottomBarBinding) bindings[5]
            , (android.view.View) bindings[4]
            , (com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout) bindings[9]
            );
        // Marks the child as contained, so its rebind requests are forwarded to this binding
        // instead of running on their own.
        setContainedBinding(this.headerLayout);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tag on the root and on the inner layout once they are mapped.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        setContainedBinding(this.footerLayout);
        setContainedBinding(this.emptyStateLayout);
        setContainedBinding(this.toolbarLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        // The children are invalidated as well, because executeBindings here only runs them and
        // each child keeps its own dirty state.
        toolbarLayout.invalidateAll();
        emptyStateLayout.invalidateAll();
        footerLayout.invalidateAll();
        headerLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding or any child has some, checking the children in the
        // same order they are executed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarLayout.hasPendingBindings()) {
            return true;
        }
        if (emptyStateLayout.hasPendingBindings()) {
            return true;
        }
        if (footerLayout.hasPendingBindings()) {
            return true;
        }
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Every child gets the same owner, so lifecycle-aware observation inside each included
        // layout follows this binding's owner.
        super.setLifecycleOwner(lifecycleOwner);
        toolbarLayout.setLifecycleOwner(lifecycleOwner);
        emptyStateLayout.setLifecycleOwner(lifecycleOwner);
        footerLayout.setLifecycleOwner(lifecycleOwner);
        headerLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId says which observed child changed; ids 0 to 3 set bits 0x1, 0x2, 0x4 and
        // 0x8 through the handlers below, and any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onRefreshChanged((ButtonImageViewBinding) object, fieldId);
            case 1 :
                return onNoSearchChanged((ItemHeaderBinding2) object, fieldId);
            case 2 :
                return onFooterChanged((ProgressTextBinding) object, fieldId);
            case 3 :
                return onSearchChanged((EditBottomBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onRefreshChanged(ButtonImageViewBinding RefreshChanged, int fieldId) {
        // Only field id 0, data binding's whole-object change id, counts as a change; other ids
        // leave the flags alone and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onNoSearchChanged(ItemHeaderBinding2 NoSearchChanged, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onFooterChanged(ProgressTextBinding FooterChanged, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onSearchChanged(EditBottomBarBinding SearchChanged, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared without being read, since nothing here depends on which bit
            // was set; executeBindingsOn makes each child return at once when it has no pending
            // bindings.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbarLayout);
        executeBindingsOn(emptyStateLayout);
        executeBindingsOn(footerLayout);
        executeBindingsOn(headerLayout);
    }
    // Dirty bits 0x1 to 0x8 mark a changed included binding, 0x10 requests a full rebind.
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
