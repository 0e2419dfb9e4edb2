/*
 * Binds a searchable list page. It maps the root ConstraintLayout, one included
 * footerview_loading_layout, its binding and 12 views with ids into 15 slots, and passes them to
 * SearchListBinding6. The included binding, reached as searchHeader, is contained in this one.
 * Changes reported on field slot 0, handled as that binding, set dirty bit 0x1, while
 * invalidateAll sets bit 0x2. executeBindings writes the loading message into the include only
 * when bit 0x2 is set, then runs the include's own pending work.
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

import com.telvetia.meettalk.BR;
import com.telvetia.meettalk.R;

public class SearchListPageBinding extends SearchListBinding6 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Bit 0x1 means the included binding reported a change, and bit 0x2 means a full invalidation.
     * The initial -1 sets both.
     */
    private long mDirtyFlags = -1L;

    static {
        // The include sits directly in the root, which is slot 0, and its binding goes to slot 1.
        // The views with ids then fill slots 2 to 14.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, new String[]{"footerview_loading_layout"}, new int[]{1}, new int[]{R.layout.footerview_loading_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.compt_title, 2);
        sViewsWithIds.put(R.id.btn_switchType, 3);
        sViewsWithIds.put(R.id.textView_title, 4);
        sViewsWithIds.put(R.id.button_close, 5);
        sViewsWithIds.put(R.id.btn_done, 6);
        sViewsWithIds.put(R.id.toolbar_divider, 7);
        sViewsWithIds.put(R.id.searchBar_Search, 8);
        sViewsWithIds.put(R.id.checkbox_checkAll, 9);
        sViewsWithIds.put(R.id.swipeRefresh_layout, 10);
        sViewsWithIds.put(R.id.linearLayout_flattenTree, 11);
        sViewsWithIds.put(R.id.recyclerView_treeLayout, 12);
        sViewsWithIds.put(R.id.nodata_view, 13);
        sViewsWithIds.put(R.id.txt_nodata, 14);
    }

    public SearchListPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private SearchListPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observed-field slot, the one that onFieldChange handles as case
        // 0.
        super(bindingComponent, root, 1
                , (android.widget.ImageButton) bindings[3]
                , (android.widget.ImageButton) bindings[5]
                , (android.widget.Button) bindings[6]
                , (android.widget.CheckBox) bindings[9]
                , (com.telvetia.meettalk.databinding.ProgressTextBinding) bindings[1]
                , (com.telvetia.mt.utils.widget.SearchBarLayout) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[12]
                , (androidx.recyclerview.widget.RecyclerView) bindings[14]
                , (com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout) bindings[10]
                , (androidx.recyclerview.widget.RecyclerView) bindings[11]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[4]
        );
        // Linking the included binding routes its rebind requests through this binding.
        setContainedBinding(this.searchHeader);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing drops a pending 0x1 bit. Bit 0x2 alone still leads to
            // both the text write and the include's execution.
            mDirtyFlags = 0x2L;
        }
        searchHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, so this method returns true until
        // both bindings have run.
        if (searchHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            default:
                return true;
        }
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner so that its observers follow this
        // page.
        searchHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onStateChanged((com.telvetia.meettalk.databinding.ProgressTextBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Only BR._all, which signals that every property changed, sets bit 0x1 and returns true. Any
     * other field id returns false, so this binding does not mark itself dirty for it.
     */
    private boolean onStateChanged(com.telvetia.meettalk.databinding.ProgressTextBinding searchHeader, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and cleared under the lock, so changes that arrive while views are
        // being written set fresh bits for the next pass. For example, after the constructor the
        // snapshot is 0x2 and the text is written; a later _all change gives 0x1, which skips
        // setText and only runs the include.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // only on a full rebind: show the loading text in the included footer
        if ((dirtyFlags & 0x2L) != 0) {
            this.searchHeader.setText(getRoot().getResources().getString(R.string.loading_message));
        }
        ViewDataBinding.executeBindingsOn(searchHeader);
    }
}
