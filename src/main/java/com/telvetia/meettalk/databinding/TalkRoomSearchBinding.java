/*
 * Concrete binding for a talk room search layout that resolves eight slots and manages three
 * included layouts as child bindings of SearchListBinding8. Static tables map the included layouts
 * and the id-bearing views to slots, and the constructor passes them to the parent by position
 * before registering the three children. Each child owns one bit of a shared dirty mask (0x1, 0x2,
 * 0x4) that is set when it reports a whole-object change, and invalidateAll sets 0x8.
 * hasPendingBindings, invalidateAll, setLifecycleOwner and executeBindings each fan out to the
 * same three children.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.BR;
import com.telvetia.meettalk.R;
import com.telvetia.mt.utils.widget.SearchBarLayout;

public class TalkRoomSearchBinding extends SearchListBinding8 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * The mask starts at -1, so hasPendingBindings is true before the first pass; the
     * constructor's invalidateAll then sets it to 0x8.
     */
    private long mDirtyFlags = -1L;

    static {
        // 8 slots, the same count that is passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The three layouts are included directly under the root (slot 0) and take slots 2, 3 and
        // 4. The constructor casts these to ProgressTextBinding, ButtonImageBinding and
        // ItemHeaderBinding2.
        sIncludes.setIncludes(0,
                new String[]{"footerview_loading_layout", "talk_room_empty_layout", "common_no_search_layout"},
                new int[]{2, 3, 4},
                new int[]{R.layout.footerview_loading_layout, R.layout.talk_room_empty_layout, R.layout.common_no_search_layout});
        // These ids fill slots 1, 5, 6 and 7, which the constructor passes on as the plain View,
        // the SearchBarLayout, the Button and the RecyclerView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362610, 1);
        sViewsWithIds.put(2131362531, 5);
        sViewsWithIds.put(2131362015, 6);
        sViewsWithIds.put(2131363025, 7);
    }

    public TalkRoomSearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an 8-element array, slots 0 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private TalkRoomSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 local fields, one per included binding, matching cases 0 to 2 in onFieldChange.
        super(bindingComponent, root, 3
                , (Button) bindings[6]
                , (ProgressTextBinding) bindings[2]
                , (ButtonImageBinding) bindings[3]
                , (View) bindings[1]
                , (SearchBarLayout) bindings[5]
                , (ItemHeaderBinding2) bindings[4]
                , (RecyclerView) bindings[7]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each child is linked to this binding so its rebind requests are routed here; every child
        // passed to super needs this call.
        setContainedBinding(this.emptyLayout);
        setContainedBinding(this.listFooter);
        setContainedBinding(this.toolbarLayout);
        // Stores this binding on the root view for later lookup from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own mask first, then each child in turn; the first one with pending work returns true.
        if (emptyLayout.hasPendingBindings()) {
            return true;
        }
        if (listFooter.hasPendingBindings()) {
            return true;
        }
        if (toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the mask with 0x8, a bit none of the children uses, which drops any child
            // bits. executeBindings runs all three children regardless, so nothing pending is
            // skipped.
            mDirtyFlags = 0x8L;
        }
        // Children are invalidated before requestRebind, so the scheduled pass finds them dirty
        // too.
        emptyLayout.invalidateAll();
        listFooter.invalidateAll();
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarded to all three children so they share the owner set on this binding.
        super.setLifecycleOwner(lifecycleOwner);
        emptyLayout.setLifecycleOwner(lifecycleOwner);
        listFooter.setLifecycleOwner(lifecycleOwner);
        toolbarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared; returns true for any id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0, 1 and 2 map to the ButtonImageBinding, ItemHeaderBinding2 and ProgressTextBinding
        // children; any other id returns false.
        switch (localFieldId) {
            case 0:
                return onEmptyLayoutChanged((ButtonImageBinding) object, fieldId);
            case 1:
                return onNoSearchLayoutChanged((ItemHeaderBinding2) object, fieldId);
            case 2:
                return onFooterLayoutChanged((ProgressTextBinding) object, fieldId);
        }
        return false;
    }

    private boolean onEmptyLayoutChanged(ButtonImageBinding buttonImageBinding, int fieldId) {
        // Only a whole-object change counts. Example: the ButtonImageBinding reports BR._all after
        // invalidateAll, and the mask goes from 0x8 to 0x9.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onNoSearchLayoutChanged(ItemHeaderBinding2 itemHeaderBinding2, int fieldId) {
        // Sets this child's own bit, 0x2, so its change can be told apart from the other two.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onFooterLayoutChanged(ProgressTextBinding progressTextBinding, int fieldId) {
        // Sets 0x4 for the ProgressTextBinding child; any other field id leaves the mask
        // unchanged.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is cleared without being read, because every child is executed on each pass
        // anyway.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The children run in this fixed order on every pass, whichever bits were set.
        ViewDataBinding.executeBindingsOn(emptyLayout);
        ViewDataBinding.executeBindingsOn(listFooter);
        ViewDataBinding.executeBindingsOn(toolbarLayout);
    }
}
