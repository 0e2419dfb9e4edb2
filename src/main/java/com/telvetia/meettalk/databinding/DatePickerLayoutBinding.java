/*
 * Concrete binding that gathers ten id-tagged views plus the root into an array and passes them to
 * its superclass. It keeps only a dirty flag. invalidateAll sets the flag and schedules a rebind,
 * and executeBindings clears it without writing to any view. It declares no variables and tracks
 * no observable fields.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.mt.utils.widget.CustomDatePicker;
import com.telvetia.mt.utils.widget.NewTimePicker;

public class DatePickerLayoutBinding extends DateTimePickerLayoutBinding {
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view ids and values are slots in the array that mapBindings fills. Slot 0 holds the
     * root, so the ten entries use slots 1 to 10.
     */
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(2131363389, 1);
        sViewsWithIds.put(2131363388, 2);
        sViewsWithIds.put(2131362079, 3);
        sViewsWithIds.put(2131362586, 4);
        sViewsWithIds.put(2131362183, 5);
        sViewsWithIds.put(2131362010, 6);
        sViewsWithIds.put(2131362629, 7);
        sViewsWithIds.put(2131363329, 8);
        sViewsWithIds.put(2131361966, 9);
        sViewsWithIds.put(2131362019, 10);
    }

    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;
    /**
     * -1L has every bit set, so the binding reports pending work from construction until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public DatePickerLayoutBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 11 is the array length: ten mapped ids plus the root in slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private DatePickerLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the superclass parameter expects. For example, slot 9
        // holds the view whose id maps to 9 and becomes the first Button argument. A layout view
        // of another type fails here with ClassCastException.
        super(bindingComponent, root, 0, (Button) bindings[9], (Button) bindings[6], (Button) bindings[10],
                (ViewPager2) bindings[3], (CustomDatePicker) bindings[5], (RelativeLayout) bindings[4],
                (LinearLayout) bindings[7], (NewTimePicker) bindings[8], (TextView) bindings[2],
                (TextView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root view's tag before setRootTag stores this binding on it, so a later bind
        // on the same view finds this instance.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules a rebind, so hasPendingBindings returns true until that
        // rebind runs executeBindings.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the flag under the same lock that invalidateAll uses. No view is updated.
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
        // Stores nothing and returns true for any index and value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false. Zero local fields are passed to the superclass, so nothing
        // observable is tracked.
        return false;
    }
}
