/*
 * Concrete FormBinding for the write form. mapBindings fills 26 slots: the root at 0, a row
 * container at 1, two instances of the same row layout at 2 and 3 placed inside the container, and
 * 22 id-mapped views at 4 to 25. Bits 0 and 1 are set by change notices from the two rows, and bit
 * 2 is set by invalidateAll. executeBindings clears every bit and runs both rows, since this
 * binding has no expressions of its own. Invalidation, the pending check and the lifecycle owner
 * are all passed on to both rows.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.BR;
import com.telvetia.meettalk.R;

public class TodoWriteBinding extends FormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    static {
        // 26 slots: 1 root, 1 container, 2 included rows and 22 mapped ids.
        includes = new ViewDataBinding.IncludedLayouts(26);
        // Index 1 places the includes inside the row container, not the root. Both entries name
        // the same layout, so only their slots, 2 and 3, tell them apart.
        includes.setIncludes(1
            , new String[] {"todo_write_row", "todo_write_row"}
            , new int[] {2, 3}
            , new int[] {R.layout.todo_write_row,
                R.layout.todo_write_row});
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.container, 4);
        viewsWithIds.put(R.id.close_button, 5);
        viewsWithIds.put(R.id.header_title, 6);
        viewsWithIds.put(R.id.date_layout, 7);
        viewsWithIds.put(R.id.cancel_date_button, 8);
        viewsWithIds.put(R.id.line_bottom, 9);
        viewsWithIds.put(R.id.start_date_toggle, 10);
        viewsWithIds.put(R.id.end_date_toggle, 11);
        viewsWithIds.put(R.id.date_select_layout, 12);
        viewsWithIds.put(R.id.start_date_title, 13);
        viewsWithIds.put(R.id.start_date_text, 14);
        viewsWithIds.put(R.id.start_time_text, 15);
        viewsWithIds.put(R.id.date_change_button, 16);
        viewsWithIds.put(R.id.end_date_title, 17);
        viewsWithIds.put(R.id.end_date_text, 18);
        viewsWithIds.put(R.id.end_time_text, 19);
        viewsWithIds.put(R.id.add_tag_button, 20);
        viewsWithIds.put(R.id.tag_search_layout, 21);
        viewsWithIds.put(R.id.input_layout, 22);
        viewsWithIds.put(R.id.tag_layout, 23);
        viewsWithIds.put(R.id.location_layout, 24);
        viewsWithIds.put(R.id.image_layout, 25);
    }
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout rowContainer;

    // bits 0 and 1: an included row changed; bit 2: full rebind
    private long mDirtyFlags = -1L;


    public TodoWriteBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, includes, viewsWithIds));
    }
    private TodoWriteBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 observed slots match onFieldChange ids 0 and 1. The arguments follow FormBinding's
        // parameter list, not slot order, so slot 3's row binding is passed before slot 2's.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[17]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageButton) bindings[23]
            , (android.view.View) bindings[24]
            , (android.widget.EditText) bindings[25]
            , (android.widget.EditText) bindings[18]
            , (android.widget.EditText) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[21]
            , (com.telvetia.meettalk.databinding.SelectableListItemBinding) bindings[3]
            , (com.telvetia.meettalk.databinding.SelectableListItemBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ToggleButton) bindings[11]
            , (android.widget.ToggleButton) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            );
        // Both rows are linked to this binding before invalidateAll calls into them.
        setContainedBinding(this.secondInclude);
        setContainedBinding(this.firstInclude);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 1 is the container that holds the two included rows.
        this.rowContainer = (LinearLayout) bindings[1];
        this.rowContainer.setTag(null);
        setRootTag(root);
        // This call must come last because it touches firstInclude and secondInclude, which super has only
        // just assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 2 is set, because both rows are invalidated directly just below.
                mDirtyFlags = 0x4L;
        }
        firstInclude.invalidateAll();
        secondInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either row makes the whole form report pending.
        if (firstInclude.hasPendingBindings()) {
            return true;
        }
        if (secondInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both rows get the same owner as the form.
        firstInclude.setLifecycleOwner(lifecycleOwner);
        secondInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Id 0 goes to the first-row handler and id 1 to the second; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeFirstRow((com.telvetia.meettalk.databinding.SelectableListItemBinding) object, fieldId);
            case 1 :
                return onChangeSecondRow((com.telvetia.meettalk.databinding.SelectableListItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFirstRow(com.telvetia.meettalk.databinding.SelectableListItemBinding row, int fieldId) {
        // Only a whole-object change marks bit 0. The true result tells the caller the change
        // matters, while other field ids return false and leave the flags alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondRow(com.telvetia.meettalk.databinding.SelectableListItemBinding row, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Marks bit 1 for the second row under the same rule as the first.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }




    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every bit without reading any of them, because no views of this binding
            // depend on the flags.
            mDirtyFlags = 0;
        }
        // The rows are run on every pass, first then second, whatever the flags were.
        executeBindingsOn(firstInclude);
        executeBindingsOn(secondInclude);
    }
}
