/*
 * Binds a row whose root LinearLayout background switches between two color resources according to
 * a nullable Boolean checked variable. The constructor maps the inflated views into a six-slot
 * array and hands slots 1 to 5 to the ToolbarButtonsBinding base. It then calls invalidateAll so
 * the first pass paints the background. setChecked and invalidateAll set dirty bits under the
 * instance lock and request a rebind. executeBindings takes and clears the bits and recolors the
 * root when bit 1 or bit 2 is set.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SelectableRowBinding extends ToolbarButtonsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0, the root, has no entry in this ID map, so mapBindings finds it through its
        // binding tag.
        sViewsWithIds.put(2131363055, 1);
        sViewsWithIds.put(2131363386, 2);
        sViewsWithIds.put(2131361955, 3);
        sViewsWithIds.put(2131361989, 4);
        sViewsWithIds.put(2131362538, 5);
    }
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 2 before the
     * first pass.
     */
    private long mDirtyFlags = -1L;

    public SelectableRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SelectableRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageButton) bindings[3], (ImageButton) bindings[4], (LinearLayout) bindings[5], (LinearLayout) bindings[1], (TextView) bindings[2]);
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under the lock ensures that a setChecked arriving
            // during the pass sets a new bit and schedules another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Boolean checked = this.mChecked;
        int backgroundColor = 0;
        // For example, after invalidateAll the copy is 2, 3 & 2 is 2, and the color is recomputed
        // from the current mChecked. After setChecked the copy is 1 and the same path runs.
        if ((3 & dirtyFlags) != 0) {
            // safeUnbox treats a null checked value as false, so a null value shows the unchecked
            // color.
            boolean isChecked = ViewDataBinding.safeUnbox(checked);
            if ((3 & dirtyFlags) != 0) {
                if (isChecked) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            // The root background color follows the checked state.
            if (isChecked) {
                backgroundColor = ViewDataBinding.getColorFromResource(this.mboundView0, 2131099891);
            } else {
                backgroundColor = ViewDataBinding.getColorFromResource(this.mboundView0, 2131100815);
            }
        }
        if ((3 & dirtyFlags) != 0) {
            // convertColorToDrawable wraps the int color in a ColorDrawable, which setBackground
            // applies to the root.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full-invalidate bit and falls inside the mask of 3 that executeBindings
            // tests.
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
        // Only variable ID 1, the checked flag, is accepted, and other IDs return false. A
        // non-Boolean value for ID 1 throws ClassCastException at the cast.
        if (1 != variableId) {
            return false;
        }
        setChecked((Boolean) variable);
        return true;
    }

    @Override
    public void setChecked(@Nullable Boolean Checked) {
        // The value is written before the dirty bit is set, so the scheduled pass reads it.
        // notifyPropertyChanged(1) tells registered observers about the change.
        this.mChecked = Checked;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed field by field, so field changes never trigger a rebind.
        return false;
    }
}
