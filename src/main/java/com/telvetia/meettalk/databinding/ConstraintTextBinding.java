/*
 * Hands the views under a ConstraintLayout root to the EightViewTextBinding fields, with one dirty
 * bit and no variables. The constructor maps the views, clears the root's tag and calls
 * invalidateAll. The rebind that follows only clears the bit, because no view is set from data.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ConstraintTextBinding extends EightViewTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mboundView0;

    public ConstraintTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Eight ids fill slots 1 to 8. mapBindings is asked for 9 slots so that slot 0 can hold
        // the root.
        sViewsWithIds.put(2131362430, 1);
        sViewsWithIds.put(2131362413, 2);
        sViewsWithIds.put(2131363484, 3);
        sViewsWithIds.put(2131362407, 4);
        sViewsWithIds.put(2131363420, 5);
        sViewsWithIds.put(2131363445, 6);
        sViewsWithIds.put(2131363400, 7);
        sViewsWithIds.put(2131362222, 8);
    }

    private ConstraintTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Mapping from slot to superclass field: slot 8 is primaryView, 4 is secondaryView, 2 is
        // titleText, 1 is tertiaryView, 7 is subtitleText, 5 is captionText, 6 is footerText and 3
        // is badgeText. Swapping two entries binds the wrong view without any error, or throws a
        // ClassCastException if the types differ.
        super(bindingComponent, root, 0
            , (View) bindings[8]
            , (View) bindings[4]
            , (TextView) bindings[2]
            , (View) bindings[1]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and ignored, and true is returned.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to views. Clearing the flag is the only thing that makes
            // hasPendingBindings report false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
