/*
 * Concrete binding for the home layout that finds its views by slot index and forwards each
 * data-binding step to one included toolbar layout. The static tables tell mapBindings which slot
 * each id-bearing view and the included layout occupy, and the private constructor hands those
 * slots to HomeBinding by position. A dirty mask guarded by the instance lock records pending
 * work: invalidateAll sets 0x2, a whole-object change reported by the toolbar sets 0x1, and
 * executeBindings clears the mask and executes the toolbar. No variables are bound, so setVariable
 * stores nothing.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.meettalk.BR;
import com.telvetia.meettalk.R;

public class InboxMenuPagerBinding extends HomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * The mask starts at -1 (all bits set), so hasPendingBindings is true before any pass runs;
     * the constructor's invalidateAll then replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    static {
        // 12 is the slot count, matching the count given to mapBindings; slot 0 is the root view.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The layout included inside the view in slot 1 (leftPanel) is placed in slot 2, which the
        // constructor casts to ImageToolbarBinding.
        sIncludes.setIncludes(1,
                new String[]{"inbox_offline_file_menu_layout"},
                new int[]{2},
                new int[]{R.layout.inbox_offline_file_menu_layout});
        // Each entry maps a view id to a slot from 3 to 11. The constructor must read the same
        // slots, for example slot 5 becomes backButton and slot 3 becomes viewPager.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362853, 3);
        sViewsWithIds.put(2131362634, 4);
        sViewsWithIds.put(2131361962, 5);
        sViewsWithIds.put(2131363486, 6);
        sViewsWithIds.put(2131363485, 7);
        sViewsWithIds.put(2131362001, 8);
        sViewsWithIds.put(2131362628, 9);
        sViewsWithIds.put(2131363325, 10);
        sViewsWithIds.put(2131363482, 11);
    }

    public InboxMenuPagerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns a 12-element array filled according to both
        // static tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private InboxMenuPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (Button) bindings[5]
                , (ImageButton) bindings[8]
                , (LinearLayout) bindings[1]
                , (ImageToolbarBinding) bindings[2]
                , (LinearLayout) bindings[9]
                , (LinearLayout) bindings[4]
                , (ViewPager2) bindings[3]
                , (Gallery) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[7]
                , (TextView) bindings[6]
        );
        // Slots 0 and 1 have no entry in sViewsWithIds, so their views were found by their binding
        // tags; the tags are cleared once the views are resolved.
        this.leftPanel.setTag(null);
        // Links the toolbar binding to this one so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.includedMenu);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so a later lookup on the same view returns this
        // instance.
        setRootTag(root);
        // Marks everything dirty once, so the first executeBindings passes the bound flag to the
        // toolbar.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The own mask is read under the lock and the toolbar is checked afterwards, so pending
        // work in either one makes this return true.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This overwrites the mask instead of OR-ing into it, so a pending 0x1 is dropped; 0x2
            // alone already makes executeBindings take its full branch.
            mDirtyFlags = 0x2L;
        }
        includedMenu.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included toolbar uses the same lifecycle owner as this binding.
        includedMenu.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the toolbar binding, the only field counted by the 1 passed to super;
        // any other id returns false.
        switch (localFieldId) {
            case 0:
                return onInboxMenuChanged((ImageToolbarBinding) object, fieldId);
        }
        return false;
    }

    private boolean onInboxMenuChanged(ImageToolbarBinding imageToolbarBinding, int fieldId) {
        // Only a whole-object change (BR._all) marks this binding dirty; any other field id
        // returns false and leaves the mask unchanged.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared in one locked step, so changes that arrive during the
        // pass set fresh bits for the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: right after invalidateAll the mask is 0x2, so the toolbar gets Boolean.TRUE. If
        // only the toolbar reported a change (0x1), this step is skipped, but the toolbar is still
        // executed below.
        if ((dirtyFlags & 0x2L) != 0) {
            includedMenu.setBoundFlag(Boolean.TRUE);
        }
        // The toolbar's own pending bindings run on every pass, whatever bits were set.
        ViewDataBinding.executeBindingsOn(includedMenu);
    }

}
