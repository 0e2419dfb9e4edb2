/*
 * Attaches the view fields of ProfileBinding to an inflated profile-row layout. A nine-slot array
 * from ViewDataBinding.mapBindings supplies them: slot 0 is the root LinearLayout, kept in
 * rootLayout, and slots 1 to 8 are the views keyed in sViewsWithIds. Nothing is observed and no
 * variable is held, so the single dirty bit set by invalidateAll only schedules executeBindings,
 * which clears it without touching any view.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ProfileItemBinding extends ProfileBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // view ids mapped to their binding slots
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131363053, 1);
        sViewsWithIds.put(2131362898, 2);
        sViewsWithIds.put(2131362470, 3);
        sViewsWithIds.put(2131363438, 4);
        sViewsWithIds.put(2131363402, 5);
        sViewsWithIds.put(2131363534, 6);
        sViewsWithIds.put(2131363532, 7);
        sViewsWithIds.put(2131363536, 8);
    }
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;

    public ProfileItemBinding(@Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Nine slots hold the root at 0 plus the eight entries of sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ProfileItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0. The arguments follow the parent's parameter order, not slot
        // order, so slot 3 comes first.
        super(bindingComponent, root, 0
            , (com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int localFieldId, @Nullable Object variable) {
            {
                return true;
            }
            }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slot is observed, so every change is ignored and false is returned.
        switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                dirtyFlags = 0;
        }
    }
    private long dirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction until the first executeBindings resets the flags to
            // 0.
            if (dirtyFlags != 0) {
                return true;
            }
            }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it at once.
        requestRebind();
    }
}
