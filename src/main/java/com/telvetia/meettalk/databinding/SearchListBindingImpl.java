/*
 * Concrete SearchListBinding4 for a tree rooted at a LinearLayout. The public constructor calls
 * mapBindings with an eight-slot array: slot 0 is the root and slots 1 to 7 are the ids in
 * sViewsWithIds. The private constructor casts those slots into the superclass fields. The class
 * declares no variables or observed fields, so binding only sets and clears mDirtyFlags.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SearchListBindingImpl extends SearchListBinding4 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout5;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers are what the private constructor reads, and slot 1 becomes the
        // superclass rootLayout.
        sViewsWithIds.put(com.telvetia.meettalk.R.id.dummyBar, 1);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.imageButton, 2);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.textView_title, 3);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.textView_info, 4);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.searchBar, 5);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.recyclerView, 6);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.textView_empty, 7);
    }

    public SearchListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 8 = root slot 0 plus seven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private SearchListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // Arguments follow SearchListBinding4's parameter order, so the slot in each cast decides
        // the field: slot 4 goes to titleText, slot 7 to subtitleText and slot 3 to emptyText.
        super(bindingComponent, root, 0, (android.widget.ImageButton) bindings[2]
                , (com.telvetia.mt.utils.widget.SearchBarLayout) bindings[5]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[3]
        );
        // The actual root is kept here, apart from the superclass rootLayout, which holds slot 1.
        this.rootLayout5 = (android.widget.LinearLayout) bindings[0];
        this.rootLayout5.setTag(null);
        setRootTag(root);
        // Sets the flag to 1, so hasPendingBindings stays true until the first executeBindings.
        invalidateAll();
    }



    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and reports success without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound; clearing the flag ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = -1L;
}
