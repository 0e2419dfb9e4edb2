/*
 * Concrete binding for a dialog layout that holds a title text and a close button inside a
 * LinearLayout root. It has no variables or observed fields, so its only state is one dirty flag.
 * The public constructor collects the views with mapBindings and hands them to the parent. It then
 * calls invalidateAll, which marks the binding dirty and schedules a rebind; executeBindings only
 * clears the flag.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class ActionButtonsBinding extends ConfirmDialogBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Starting at -1 sets every bit, so hasPendingBindings reports true before the first
     * executeBindings runs.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Maps each view id to its slot in the array that mapBindings returns. Slot 0 is always
        // the root, so the title goes to 1 and the close button to 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_title_text, 1);
        sViewsWithIds.put(R.id.close_button, 2);
    }

    public ActionButtonsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 3 covers slot 0 plus the two id slots; a smaller size would leave
        // indexes 1 and 2 outside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    private ActionButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes in as the button and slot 1 as the text, following the parent's argument
        // order rather than slot order.
        super(bindingComponent, root, 0, (Button) bindings[2], (TextView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags the root with this binding so it can be looked up again from the view.
        this.setRootTag(root);
        this.invalidateAll();
    }
}
