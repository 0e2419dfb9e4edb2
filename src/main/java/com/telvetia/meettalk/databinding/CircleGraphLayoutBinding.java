/*
 * Binds a layout of three CircleGraphView widgets with their LinearLayout and TextView neighbours
 * to the fields of StatisticsBinding. The public constructor has mapBindings walk the view tree
 * into a 19-slot array, using the id-to-slot table built in the static block. The private
 * constructor then casts each slot into the superclass constructor. The binding has no variables
 * or observed fields, so its lifecycle reduces to one dirty flag that invalidateAll sets and
 * executeBindings clears.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class CircleGraphLayoutBinding extends StatisticsBinding {

    /**
     * There are no included layouts, so mapBindings receives null for this table.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array. Slot 0 is kept for the root
        // view, which mapBindings stores without an id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.donut_layout, 1);
        sViewsWithIds.put(R.id.text_donut_zero, 2);
        sViewsWithIds.put(R.id.donut_one, 3);
        sViewsWithIds.put(R.id.donut_two, 4);
        sViewsWithIds.put(R.id.text_donut_two, 5);
        sViewsWithIds.put(R.id.text_donut_one, 6);
        sViewsWithIds.put(R.id.donut_three, 7);
        sViewsWithIds.put(R.id.text_donut_three, 8);
        sViewsWithIds.put(R.id.text_donut_one_date, 9);
        sViewsWithIds.put(R.id.donut_three_layout, 10);
        sViewsWithIds.put(R.id.text_donut_two_date, 11);
        sViewsWithIds.put(R.id.donut_layout_shadow, 12);
        sViewsWithIds.put(R.id.donut_two_layout, 13);
        sViewsWithIds.put(R.id.text_donut_three_date, 14);
        sViewsWithIds.put(R.id.donut_layout_bg, 15);
        sViewsWithIds.put(R.id.donut_three_layout_shadow, 16);
        sViewsWithIds.put(R.id.text_donut_zero_date, 17);
        sViewsWithIds.put(R.id.donut_three_layout_bg, 18);
    }

    /**
     * Starts at -1 so every bit reads as dirty before the constructor's invalidateAll narrows it
     * to 1.
     */
    private long mDirtyFlags = -1;

    public CircleGraphLayoutBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 19 is one more than the highest slot in the table, 18, so every index fits the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private CircleGraphLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers in these casts must match the table. For example, R.id.donut_layout was put
        // at 1, so bindings[1] is cast to CircleGraphView. A mismatch throws ClassCastException or
        // hands the superclass the wrong view.
        super(bindingComponent, root, 0
              , (android.widget.LinearLayout) bindings[12]
              , (android.widget.LinearLayout) bindings[15]
              , (android.widget.LinearLayout) bindings[18]
              , (com.telvetia.mt.utils.widget.CircleGraphView) bindings[1]
              , (com.telvetia.mt.utils.widget.CircleGraphView) bindings[4]
              , (com.telvetia.mt.utils.widget.CircleGraphView) bindings[7]
              , (android.widget.LinearLayout) bindings[10]
              , (android.widget.LinearLayout) bindings[13]
              , (android.widget.LinearLayout) bindings[16]
              , (com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout) bindings[0]
              , (android.widget.TextView) bindings[3]
              , (android.widget.TextView) bindings[2]
              , (android.widget.TextView) bindings[11]
              , (android.widget.TextView) bindings[6]
              , (android.widget.TextView) bindings[5]
              , (android.widget.TextView) bindings[14]
              , (android.widget.TextView) bindings[9]
              , (android.widget.TextView) bindings[8]
              , (android.widget.TextView) bindings[17]
            );
        // Clears the tag that mapBindings read from this view, so a later pass does not treat it
        // as a binding tag.
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound from data here; clearing the flag only ends the pending state, so 1
            // after invalidateAll becomes 0.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        // Reports every variable id as accepted and keeps nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
