/*
 * Hands the 22 views of a form screen under a ConstraintLayout root to the WriteFormBinding2
 * fields. These include image and plain buttons, a CustomEditText, images, a
 * CommonWriteFileLayout, scroll and linear containers and text views. mapBindings finds views
 * through the id table in the static block. The constructor then casts each one, passes them to
 * the superclass, clears the root's tag and calls invalidateAll. There are no variables and only
 * one dirty bit, so executeBindings does nothing but clear that bit.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.utils.widget.CommonWriteFileLayout;

public class FormScreenBinding extends WriteFormBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mboundView0;

    public FormScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots 1 through 21, and the constructor uses each of these slots exactly
        // once. Slot 0 is the root, which is why mapBindings is asked for 22 slots.
        sViewsWithIds.put(2131362630, 1);
        sViewsWithIds.put(2131361962, 2);
        sViewsWithIds.put(2131363484, 3);
        sViewsWithIds.put(2131362048, 4);
        sViewsWithIds.put(2131361975, 5);
        sViewsWithIds.put(2131362012, 6);
        sViewsWithIds.put(2131362606, 7);
        sViewsWithIds.put(2131363395, 8);
        sViewsWithIds.put(2131363394, 9);
        sViewsWithIds.put(2131362615, 10);
        sViewsWithIds.put(2131362608, 11);
        sViewsWithIds.put(2131362506, 12);
        sViewsWithIds.put(2131363461, 13);
        sViewsWithIds.put(2131362034, 14);
        sViewsWithIds.put(2131362625, 15);
        sViewsWithIds.put(2131363459, 16);
        sViewsWithIds.put(2131362605, 17);
        sViewsWithIds.put(2131363460, 18);
        sViewsWithIds.put(2131362421, 19);
        sViewsWithIds.put(2131362565, 20);
        sViewsWithIds.put(2131362266, 21);
    }

    private FormScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must match the WriteFormBinding2 constructor, not the slot numbers: it starts
        // with the ImageButton in slot 2 and ends with the TextView in slot 3. The casts fix the
        // expected widget types, including CustomEditText, RoundedImageView and
        // CommonWriteFileLayout. If the layout uses another type in any slot, construction fails
        // with a ClassCastException.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[2]
            , (Button) bindings[5]
            , (ImageButton) bindings[6]
            , (Button) bindings[14]
            , (Button) bindings[4]
            , (CustomEditText) bindings[21]
            , (ImageView) bindings[19]
            , (RoundedImageView) bindings[12]
            , (CommonWriteFileLayout) bindings[20]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[11]
            , (ScrollView) bindings[10]
            , (LinearLayout) bindings[15]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (TextView) bindings[16]
            , (TextView) bindings[18]
            , (TextView) bindings[13]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules the first binding pass, which has no views to update.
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
        // The lock pairs with the ones in invalidateAll and executeBindings, so this check never
        // reads a partly written long value.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
