/*
 * Shows a list item whose RelativeLayout background switches between two color resources according
 * to a nullable Boolean checked variable. The constructor maps the inflated views into an 11-slot
 * array, hands most of them to the SelectableListItemBinding base, and calls invalidateAll so that
 * the first pass paints the background. setChecked and invalidateAll set bits in mDirtyFlags under
 * the instance lock and request a rebind. executeBindings then takes and clears those bits and
 * applies the color when bit 1 or bit 2 is set.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.utils.widget.AutoMultiLayout;

public class AutoLayoutItemBinding extends SelectableListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Maps view IDs to their slots in the bindings array. Slots 0 and 1 have no entry here, so
        // mapBindings finds those views through their binding tags instead.
        sViewsWithIds.put(2131362501, 2);
        sViewsWithIds.put(2131363475, 3);
        sViewsWithIds.put(2131362096, 4);
        sViewsWithIds.put(2131362029, 5);
        sViewsWithIds.put(2131362152, 6);
        sViewsWithIds.put(2131363221, 7);
        sViewsWithIds.put(2131363016, 8);
        sViewsWithIds.put(2131363456, 9);
        sViewsWithIds.put(2131363476, 10);
    }
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 2 before any
     * binding pass runs.
     */
    private long mDirtyFlags = -1L;

    public AutoLayoutItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private AutoLayoutItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // layoutRow is the root: the todo write screen adds it to its list as the attachment's row.
        super(bindingComponent, root, 0, (ImageButton) bindings[5], (CheckBox) bindings[4], (LinearLayout) bindings[0], (ImageView) bindings[2], (AutoMultiLayout) bindings[8], (AutoMultiLayout) bindings[7], (TextView) bindings[9], (TextView) bindings[3], (TextView) bindings[10]);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (RelativeLayout) bindings[1];
        mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a setChecked call that races with this
            // pass sets a fresh bit and triggers another pass, so the change is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean checked = this.mChecked;
        int backgroundColor = 0;
        // Mask 3 covers bit 1 from setChecked and bit 2 from invalidateAll. After setChecked(true)
        // the copy is 1, 3 & 1 is nonzero, and the first color resource is applied.
        if ((3 & dirtyFlags) != 0) {
            // safeUnbox turns a null checked value into false, so null shows the unchecked color.
            boolean isChecked = ViewDataBinding.safeUnbox(checked);
            if ((3 & dirtyFlags) != 0) {
                if (isChecked) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            // The item background color follows the checked state.
            if (isChecked) {
                backgroundColor = ViewDataBinding.getColorFromResource(this.mboundView1, 2131099891);
            } else {
                backgroundColor = ViewDataBinding.getColorFromResource(this.mboundView1, 2131100815);
            }
        }
        if ((3 & dirtyFlags) != 0) {
            // convertColorToDrawable wraps the int color in a ColorDrawable before it is set as
            // the background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable ID 1, the checked flag, is accepted. Other IDs return false so the caller
        // knows the value was not taken. A non-Boolean value for ID 1 throws ClassCastException at
        // the cast.
        if (1 != variableId) {
            return false;
        }
        setChecked((Boolean) variable);
        return true;
    }

    @Override
    public void setChecked(@Nullable Boolean Checked) {
        // The field is written outside the lock and only the dirty bit is set under it.
        // requestRebind then schedules executeBindings, which reads the new value.
        this.mChecked = Checked;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the constructor passes zero local fields to the
        // base.
        return false;
    }
}
