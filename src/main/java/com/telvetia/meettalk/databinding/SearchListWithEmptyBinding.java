/*
 * Concrete binding for the searchable list layout. It maps the inflated tree into six slots, two
 * of which hold bindings for included layouts, and passes them to SearchListBinding5. It declares
 * two observable local fields, one per included binding, so a change reported by either child sets
 * its own dirty bit. Invalidation, pending checks, the lifecycle owner and execution are forwarded
 * to both children, so the whole tree acts as one unit.
 */
package com.telvetia.meettalk.databinding;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SearchListWithEmptyBinding extends SearchListBinding5  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 is the root layout, 1 and 2 are the includes, and 3 to 5 come from the id
        // table below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        int[] _includeIds = new int[2];
        int[] _includeLayouts = new int[2];
        _includeIds[0] = 1;
        _includeLayouts[0] = 2131558783;
        _includeIds[1] = 2;
        _includeLayouts[1] = 2131558432;
        // Both includes sit directly inside slot 0. Entries line up by position, so index i of the
        // names, _includeIds and _includeLayouts all describe the same include.
        sIncludes.setIncludes(0, 
            new String[] {"talk_room_empty_layout", "common_no_search_layout"},
            _includeIds,
            _includeLayouts);
        // These ids fill slots 3, 5 and 4, which the constructor casts to the search bar, the list
        // view and the text.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362531, 3);
        sViewsWithIds.put(2131362651, 5);
        sViewsWithIds.put(2131363468, 4);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;

    public SearchListWithEmptyBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SearchListWithEmptyBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 2 declares two observable local fields, numbered 0 and 1 in onFieldChange.
        super(bindingComponent, root, 2
            , (com.telvetia.mt.utils.widget.SearchBarLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.telvetia.meettalk.databinding.ButtonImageBinding) bindings[1]
            , (com.telvetia.meettalk.databinding.ItemHeaderBinding2) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // this.emptyLayout is the inherited field, already set by super, so the child registered
        // here is the one from slot 1.
        setContainedBinding(this.emptyLayout);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(this.noSearchLayout);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with the full-rebind flag and schedules
        // the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 means a full rebind and is kept separate from the per-child bits 0x1 and
                // 0x2.
                mDirtyFlags = 0x4L;
        }
        emptyLayout.invalidateAll();
        noSearchLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Either child with pending work makes the whole binding report pending, even when its own
        // flags are 0.
        if (emptyLayout.hasPendingBindings()) {
            return true;
        }
        if (noSearchLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            // No variables are declared, so any id is ignored and true is returned.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is noSearchLayout and 1 is emptyLayout; any other id falls through to
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeNoSearchLayout((com.telvetia.meettalk.databinding.ItemHeaderBinding2) object, fieldId);
            case 1 :
                return onChangeEmptyLayout((com.telvetia.meettalk.databinding.ButtonImageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmptyLayout(com.telvetia.meettalk.databinding.ButtonImageBinding binding, int fieldId) {
        // Only field id 0 counts. With mDirtyFlags at 0, a report for field 0 sets it to 0x2 and
        // hasPendingBindings turns true; a report for field 5 returns false and leaves the flags
        // at 0.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNoSearchLayout(com.telvetia.meettalk.databinding.ItemHeaderBinding2 binding, int fieldId) {
        // Same rule with bit 0x1, so both children can be dirty at once, giving 0x3.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both children get the owner, so the whole tree observes on one lifecycle.
        emptyLayout.setLifecycleOwner(lifecycleOwner);
        noSearchLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The per-child bits are cleared together with the full-rebind bit, since both
            // children are executed below.
            mDirtyFlags = 0;
        }
        // Children run in a fixed order, emptyLayout before noSearchLayout.
        ViewDataBinding.executeBindingsOn(emptyLayout);
        ViewDataBinding.executeBindingsOn(noSearchLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): noSearchLayout
        flag 1 (0x2L): emptyLayout
        flag 2 (0x4L): null
    flag mapping end*/
}
