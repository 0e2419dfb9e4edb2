/*
 * Concrete binding for a RelativeLayout-rooted tree with two title TextViews, a PatternLockView
 * and a LinearLayout group of four Buttons. mapBindings fills a nine-slot array from the ids in
 * sViewsWithIds, with slot 0 holding the root. The private constructor casts each slot and passes
 * it to PatternLockBinding in that class's parameter order. The class has no variables or observed
 * fields, so rebinding touches no view; only mDirtyFlags changes.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class PatternLockBindingImpl extends PatternLockBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These indexes are what the private constructor reads. The buttons go to the super
        // constructor in slot order 5, 7, 6, 8, so adding a view means updating this table, the
        // casts and the array size.
        sViewsWithIds.put(com.telvetia.meettalk.R.id.patternLockTextTitleTop, 1);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.patternLockTextTitleBottom, 2);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.patternLockView, 3);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.button_menu_group, 4);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.button1_change_password, 5);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.button2_reset_password, 6);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.button3_cancel, 7);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.button4_logout, 8);
    }

    public PatternLockBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 = root slot 0 plus the eight mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so nothing can report a change here.
        return false;
    }

    private PatternLockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                   Object[] bindings) {
        // The 0 is the local field count, since this binding observes nothing.
        super(bindingComponent, root, 0, (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[7]
                , (android.widget.Button) bindings[6]
                , (android.widget.Button) bindings[8]
                , (android.widget.LinearLayout) bindings[4]
                , (com.andrognito.patternlockview.PatternLockView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the flag at 1 and requests a rebind, so the first executeBindings pass runs once.
        invalidateAll();
    }



    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and reports it as set without storing it.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true until executeBindings has run, because the flag starts at -1 and
            // invalidateAll sets it to 1.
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
            // Clearing the flag is the only work, and it is what makes hasPendingBindings return
            // false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = -1L;
}
