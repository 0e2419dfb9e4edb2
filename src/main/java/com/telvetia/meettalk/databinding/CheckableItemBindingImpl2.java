/*
 * Drives one bindable Boolean, checked, into the background color of the root LinearLayout in a
 * four-view layout. setChecked stores the value, sets bit 0x1 and schedules a rebind.
 * invalidateAll sets bit 0x2 instead. executeBindings takes a snapshot of the bits, clears them,
 * and repaints whenever either bit was set. All access to mDirtyFlags happens under
 * synchronized(this), so a set that arrives after the snapshot leaves a bit for the next pass.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class CheckableItemBindingImpl2 extends CheckableItemBinding2  {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 are found by view id. Slot 0 is the root, which is kept as container2.
        sViewsWithIds.put(2131363386, 1);
        sViewsWithIds.put(2131361955, 2);
        sViewsWithIds.put(2131362538, 3);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout container2;

    public CheckableItemBindingImpl2(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CheckableItemBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        // The ImageButton, container and label come from slots 2, 3 and 1, matching the base
        // constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.container2 = (android.widget.LinearLayout) bindings[0];
        this.container2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with only the invalidate bit. This bit alone
                // still passes the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only id accepted. A value that is not a Boolean throws ClassCastException at
        // the cast, and any other id returns false.
        if (1 == variableId) {
            setChecked((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void setChecked(@androidx.annotation.Nullable Boolean Checked) {
        // The field is written before the flag is set, so a pass that sees bit 0x1 also reads the
        // new value.
        this.checked = Checked;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 1 before the rebind is queued.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them in the same locked step, so nothing
            // set later is lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean checked = this.checked;
        boolean isChecked = false;
        int backgroundColor = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(checked)
            isChecked = androidx.databinding.ViewDataBinding.safeUnbox(checked);
            if((dirtyFlags & 0x3L) != 0) {
                if(isChecked) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // background color of the root depends on the checked state
            backgroundColor = isChecked ? androidx.databinding.ViewDataBinding.getColorFromResource(container2, 2131099891) : androidx.databinding.ViewDataBinding.getColorFromResource(container2, 2131100815);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The color is wrapped in a drawable and set as the background of the root view.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.container2, androidx.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): checked
        flag 1 (0x2L): null
    flag mapping end*/
}
