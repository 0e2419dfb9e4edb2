/*
 * Concrete binding for tab_pager with a LinearLayout root. It maps five child views by id and
 * passes them to TabPagerBinding in that class's argument order. No variables or observed fields
 * exist, so one dirty flag is the only state. invalidateAll sets the flag and requests a rebind,
 * and executeBindings clears it again.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.meettalk.R;
import com.telvetia.mt.utils.widget.tab.ReactionScrollableTabBar;

public class TabPagerWithListBinding extends TabPagerBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        // The toolbar id takes slot 1, and the constructor passes that slot up as the
        // ConstraintLayout tab container.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.back_button, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.tab_bar, 4);
        sViewsWithIds.put(R.id.view_pager, 5);
    }

    public TabPagerWithListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 6 is slot 0 for the root plus the five id slots.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag stays nonzero from construction until the first executeBindings.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing the value.
        return true;
    }

    private TabPagerWithListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast and reordered to match the parent's argument list: 2, 1, 5, 4, 3. A
        // change to the id table must be matched by a change here.
        super(bindingComponent, root, 0, (ImageButton) bindings[2], (ConstraintLayout) bindings[1], (ViewPager2) bindings[5], (ReactionScrollableTabBar) bindings[4], (TextView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Leaves the binding dirty, so a rebind runs on the next frame.
        this.invalidateAll();
    }
}
