/*
 * Concrete binding that locates seven id-tagged views and the root ConstraintLayout, and passes
 * the seven to its superclass. These are two Buttons, an EditText, a RoundedImageView and three
 * TextViews. Its only state is a dirty flag, which invalidateAll sets before requesting a rebind
 * and executeBindings clears. No view is changed when bindings run.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;

public class RoundedProfileBinding extends ProfileImageLayoutBinding {
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view ids and values are slots 1 to 7 in the mapped array. Slot 0 is the root.
     */
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(2131362470, 1);
        sViewsWithIds.put(2131363438, 2);
        sViewsWithIds.put(2131363501, 3);
        sViewsWithIds.put(2131363436, 4);
        sViewsWithIds.put(2131362273, 5);
        sViewsWithIds.put(2131361972, 6);
        sViewsWithIds.put(2131361992, 7);
    }

    @androidx.annotation.NonNull
    private final ConstraintLayout rootLayout;
    /**
     * -1L marks everything dirty until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public RoundedProfileBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 8 is the array length: seven ids plus the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private RoundedProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed out of numeric order to match the superclass parameters. Slots 6 and 7
        // go first as the two Buttons, then slot 5 as the EditText and slot 1 as the
        // RoundedImageView. A view of the wrong type fails at construction with
        // ClassCastException.
        super(bindingComponent, root, 0, (Button) bindings[6], (Button) bindings[7], (EditText) bindings[5],
                (RoundedImageView) bindings[1], (TextView) bindings[4], (TextView) bindings[2], (TextView) bindings[3]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after all fields are assigned, so a rebind never sees a half-built binding.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only resets the flag under the lock. No view is updated.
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
        // Accepts any variable without storing it and returns true.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no local fields are tracked.
        return false;
    }
}
