/*
 * Concrete binding for the search panel. mapBindings walks the inflated tree and places twelve
 * views found by id into slots 1 to 12 and the root linear layout into slot 0, and the constructor
 * casts each slot into a base-class field. Nothing is bound by expression, so after the first pass
 * sets and then clears the single dirty bit, the binding stays idle.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class SearchPanelBindingImpl extends SearchPanelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a fixed slot, and the casts in the private constructor read these same
        // slot numbers, so changing one here requires changing the matching cast.
        sViewsWithIds.put(R.id.root_layout, 1);
        sViewsWithIds.put(R.id.back_button, 2);
        sViewsWithIds.put(R.id.stored_count, 3);
        sViewsWithIds.put(R.id.confirm_button, 4);
        sViewsWithIds.put(R.id.searchButton, 5);
        sViewsWithIds.put(R.id.toggleSwitch, 6);
        sViewsWithIds.put(R.id.leftPanel, 7);
        sViewsWithIds.put(R.id.rightPanel, 8);
        sViewsWithIds.put(R.id.clear_button, 9);
        sViewsWithIds.put(R.id.searchInput, 10);
        sViewsWithIds.put(R.id.include_buttonIconImageView_section, 11);
        sViewsWithIds.put(R.id.btn_done, 12);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SearchPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots are the root at slot 0 plus the twelve ids; with no includes, sIncludes
        // stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SearchPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.Button) bindings[5]
            , (android.widget.EditText) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ToggleButton) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's binding tag once it has been mapped.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues the first, empty pass through the 0x1 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending flags with the single full-rebind bit and schedules a pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no views to update; zeroing the flags is all it takes for hasPendingBindings
        // to report false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // Dirty bit 0x1 requests a full rebind.
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
