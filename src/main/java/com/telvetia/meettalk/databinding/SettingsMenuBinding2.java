/*
 * Concrete AbstractMenuBinding that maps twenty id-tagged views plus the root into an array. It
 * passes the twenty to the superclass, which stores them as public fields. The root LinearLayout
 * is kept privately. Its state is one dirty flag: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it without updating any view.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SettingsMenuBinding2 extends AbstractMenuBinding {
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 to 20 in the bindings array. Slot 0 is the root.
     */
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(2131362630, 1);
        sViewsWithIds.put(2131361962, 2);
        sViewsWithIds.put(2131363484, 3);
        sViewsWithIds.put(2131362508, 4);
        sViewsWithIds.put(2131362608, 5);
        sViewsWithIds.put(2131363461, 6);
        sViewsWithIds.put(2131362594, 7);
        sViewsWithIds.put(2131363450, 8);
        sViewsWithIds.put(2131362597, 9);
        sViewsWithIds.put(2131363453, 10);
        sViewsWithIds.put(2131363508, 11);
        sViewsWithIds.put(2131362564, 12);
        sViewsWithIds.put(2131363409, 13);
        sViewsWithIds.put(2131362495, 14);
        sViewsWithIds.put(2131363505, 15);
        sViewsWithIds.put(2131362543, 16);
        sViewsWithIds.put(2131362070, 17);
        sViewsWithIds.put(2131362072, 18);
        sViewsWithIds.put(2131362071, 19);
        sViewsWithIds.put(2131363392, 20);
    }

    @androidx.annotation.NonNull
    private final LinearLayout rootLayout8;
    /**
     * All bits set, so pending work is reported until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public SettingsMenuBinding2(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 21 is the array length: twenty mapped ids plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private SettingsMenuBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow AbstractMenuBinding's parameter order. Slot 2 becomes backButton, 17
        // saveButton, 19 cancelButton and 18 confirmButton. Slot 1 becomes the superclass's
        // rootLayout, and slots 13, 8, 10, 6, 3, 15 and 11 become titleText through valueText.
        // Moving any index changes which view a public field holds.
        super(bindingComponent, root, 0, (ImageButton) bindings[2], (Button) bindings[17],
                (Button) bindings[19], (Button) bindings[18], (LinearLayout) bindings[14],
                (ImageView) bindings[4], (LinearLayout) bindings[16], (LinearLayout) bindings[12],
                (LinearLayout) bindings[7], (LinearLayout) bindings[9], (LinearLayout) bindings[5],
                (ConstraintLayout) bindings[1], (Button) bindings[20], (TextView) bindings[13],
                (TextView) bindings[8], (TextView) bindings[10], (TextView) bindings[6],
                (TextView) bindings[3], (TextView) bindings[15], (TextView) bindings[11]);
        // Slot 0 is the actual root view, a LinearLayout. It is distinct from the superclass's
        // rootLayout, which is the ConstraintLayout in slot 1.
        this.rootLayout8 = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view.
        this.rootLayout8.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind, once every field is set.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets the flag under the same lock invalidateAll uses. No view is written.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int index, @androidx.annotation.Nullable Object object) {
        // Returns true for any index without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, because zero local fields are passed to the superclass, so this
        // returns false.
        return false;
    }
}
