/*
 * Wires the talk room list layout to its fields and coordinates three included bindings: search
 * bar, empty state and no-search-result. A single mapBindings pass fills six slots, and the
 * constructor registers each include as contained. invalidateAll marks this binding and every
 * include dirty. Lifecycle owner, pending checks and executeBindings are forwarded to all three.
 * onFieldChange maps a change from any include to its own dirty bit; the layout has no variables
 * or expressions of its own.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class TalkRoomListBindingImpl extends TalkRoomListBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // All three includes sit inside the view in slot 0, at slots 2, 3 and 4. The id table adds
        // slots 1 and 5, for six slots in total.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0
            , new String[] {"organization_search_layout", "talk_room_empty_layout", "common_no_search_layout"}
            , new int[] {2, 3, 4}
            , new int[] {2131558649, 2131558783, 2131558432});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362142, 1);
        sViewsWithIds.put(2131362658, 5);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout contentLayout;

    public TalkRoomListBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TalkRoomListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves local field ids 0 to 2. onFieldChange maps them to the no-search,
        // empty-state and search includes.
        super(bindingComponent, root, 3
            , (android.view.View) bindings[1]
            , (android.widget.ListView) bindings[5]
            , (com.telvetia.meettalk.databinding.ButtonImageBinding) bindings[3]
            , (com.telvetia.meettalk.databinding.ItemHeaderBinding2) bindings[4]
            , (com.telvetia.meettalk.databinding.EditBottomBarBinding) bindings[2]
            );
        // Contained registration makes each include forward its rebind requests to this binding.
        this.setContainedBinding(this.talkRoomEmptyLayout);
        this.contentLayout = (android.widget.LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.setContainedBinding(this.commonNoSearchLayout);
        this.setContainedBinding(this.organizationSearchLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each include gets the same owner, so LiveData bound in any of them follows this
        // binding's lifecycle.
        organizationSearchLayout.setLifecycleOwner(lifecycleOwner);
        talkRoomEmptyLayout.setLifecycleOwner(lifecycleOwner);
        commonNoSearchLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding is dirty or any one of the three includes has work queued. The
        // checks stop at the first hit.
        if (organizationSearchLayout.hasPendingBindings()) {
            return true;
        }
        if (talkRoomEmptyLayout.hasPendingBindings()) {
            return true;
        }
        if (commonNoSearchLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The bits are 0x1 for no-search, 0x2 for empty state, 0x4 for search and 0x8 for
            // invalidate-all. Assigning 0x8 drops any child bits already set.
            mDirtyFlags = 0x8L;
        }
        organizationSearchLayout.invalidateAll();
        talkRoomEmptyLayout.invalidateAll();
        commonNoSearchLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: the search include reports fieldId 0 under local field 2. That ORs 0x4 into
        // mDirtyFlags and returns true, so the base class schedules a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCommonNoSearch((com.telvetia.meettalk.databinding.ItemHeaderBinding2) object, fieldId);
            case 1 :
                return onChangeTalkRoomEmpty((com.telvetia.meettalk.databinding.ButtonImageBinding) object, fieldId);
            case 2 :
                return onChangeOrganizationSearch((com.telvetia.meettalk.databinding.EditBottomBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonNoSearch(com.telvetia.meettalk.databinding.ItemHeaderBinding2 CommonNoSearch, int fieldId) {
        // Only fieldId 0 marks the binding dirty. Other field ids from the include return false
        // with no effect.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTalkRoomEmpty(com.telvetia.meettalk.databinding.ButtonImageBinding TalkRoomEmpty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrganizationSearch(com.telvetia.meettalk.databinding.EditBottomBarBinding OrganizationSearch, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared unread because no view here depends on them. The includes then
            // flush their own pending bindings.
            mDirtyFlags = 0;
        }
        executeBindingsOn(organizationSearchLayout);
        executeBindingsOn(talkRoomEmptyLayout);
        executeBindingsOn(commonNoSearchLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
