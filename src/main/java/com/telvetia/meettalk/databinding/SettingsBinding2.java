/*
 * Concrete binding for a settings layout with twenty-five slots and no observed fields, included
 * layouts or variables, so it only resolves views and hands them to SettingsBinding. mapBindings
 * fills the slot array using sViewsWithIds, and the private constructor casts each slot to the
 * type expected at its position in the parent constructor. It then tags the root and invalidates.
 * The dirty mask only records whether a pass is pending, because executeBindings has nothing to
 * apply beyond clearing it.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SettingsBinding2 extends SettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starting at -1 means hasPendingBindings is true until the first executeBindings; the
     * constructor's invalidateAll then sets 0x1.
     */
    private long mDirtyFlags = -1L;

    static {
        // There are no included layouts, so null is passed on to mapBindings.
        sIncludes = null;
        // Slots 1 to 24 each appear once; slot 0 is the root. The constructor reads the same
        // slots, for example slot 24 becomes the first Button and slot 2 the first ImageButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362630, 1);
        sViewsWithIds.put(2131361962, 2);
        sViewsWithIds.put(2131363484, 3);
        sViewsWithIds.put(2131362508, 4);
        sViewsWithIds.put(2131362048, 5);
        sViewsWithIds.put(2131363038, 6);
        sViewsWithIds.put(2131362939, 7);
        sViewsWithIds.put(2131362938, 8);
        sViewsWithIds.put(2131362608, 9);
        sViewsWithIds.put(2131363461, 10);
        sViewsWithIds.put(2131362038, 11);
        sViewsWithIds.put(2131362594, 12);
        sViewsWithIds.put(2131363450, 13);
        sViewsWithIds.put(2131362023, 14);
        sViewsWithIds.put(2131362597, 15);
        sViewsWithIds.put(2131363453, 16);
        sViewsWithIds.put(2131362027, 17);
        sViewsWithIds.put(2131362278, 18);
        sViewsWithIds.put(2131362564, 19);
        sViewsWithIds.put(2131363409, 20);
        sViewsWithIds.put(2131362126, 21);
        sViewsWithIds.put(2131362118, 22);
        sViewsWithIds.put(2131362495, 23);
        sViewsWithIds.put(2131361956, 24);
    }

    public SettingsBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is one more than the highest slot index, 24, so every table entry fits in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private SettingsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: nothing is observed, which matches onFieldChange always returning false.
        // A mismatch between a slot and the cast applied to it fails here with a
        // ClassCastException.
        super(bindingComponent, root, 0
                , (Button) bindings[24]
                , (ImageButton) bindings[2]
                , (ImageButton) bindings[14]
                , (ImageButton) bindings[17]
                , (ImageButton) bindings[11]
                , (Button) bindings[5]
                , (CheckBox) bindings[22]
                , (CheckBox) bindings[21]
                , (EditText) bindings[18]
                , (LinearLayout) bindings[23]
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[19]
                , (LinearLayout) bindings[12]
                , (LinearLayout) bindings[15]
                , (LinearLayout) bindings[9]
                , (ConstraintLayout) bindings[1]
                , (RadioButton) bindings[8]
                , (RadioButton) bindings[7]
                , (RadioGroup) bindings[6]
                , (TextView) bindings[20]
                , (TextView) bindings[13]
                , (TextView) bindings[16]
                , (TextView) bindings[10]
                , (TextView) bindings[3]
        );
        // The root LinearLayout sits in slot 0 with no table entry, so it was found by its binding
        // tag, which is cleared here.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so later lookups on that view return this instance.
        setRootTag(root);
        // Sets the mask to 0x1, so a rebind is requested and a pass is pending right after
        // construction.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads the mask under the same lock that executeBindings uses to clear it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough here because there is no child binding or field to tell
            // apart.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Declares no variables and returns true for any id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the mask, so hasPendingBindings returns false after the first pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
