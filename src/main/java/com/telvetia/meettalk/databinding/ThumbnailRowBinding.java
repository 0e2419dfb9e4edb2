/*
 * Binds a header layout with seven id-mapped views plus the root, handing all eight into the
 * ToolbarBinding constructor. Slots come from mapBindings, and the constructor casts each one to
 * the type the superclass expects. A single dirty flag is set by invalidateAll and cleared by
 * executeBindings. No variables or observed fields exist, so binding does nothing beyond clearing
 * that flag.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class ThumbnailRowBinding extends ToolbarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new android.util.SparseIntArray();
        // Ids take slots 1 to 7 and the root takes slot 0, giving the count of 8 passed to
        // mapBindings.
        viewsWithIds.put(R.id.logo, 1);
        viewsWithIds.put(R.id.title_text, 2);
        viewsWithIds.put(R.id.sub_title_text, 3);
        viewsWithIds.put(R.id.left_button, 4);
        viewsWithIds.put(R.id.right_button, 5);
        viewsWithIds.put(R.id.more_button, 6);
        viewsWithIds.put(R.id.toolbar, 7);
    }

    /**
     * All bits set at first, so the binding reads as pending until the constructor's invalidateAll
     * sets it to bit 0.
     */
    private long mDirtyFlags = -1L;


    public ThumbnailRowBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }
    private ThumbnailRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter list rather than slot order. For example,
        // slot 7 is passed first and the root LinearLayout from slot 0 is passed sixth.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.headerLayout.setTag(null);
        // Ties the root view to this binding, then invalidateAll schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, and there are no nested bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so every change notice is reported as irrelevant.
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flag without reading it, because there is no view state to update.
            mDirtyFlags = 0;
        }
    }
}
