/*
 * Concrete binding that gathers a ProgressBar and a TextView by id, plus the root LinearLayout,
 * and passes the first two to its superclass. Its only state is a dirty flag. invalidateAll sets
 * the flag and requests a rebind, and executeBindings resets it without changing any view.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ProgressLayoutBinding extends ProgressTextLayoutBinding {
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps two view ids to array slots 1 and 2. Slot 0 holds the root.
     */
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // view ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(2131363446, 1);
        sViewsWithIds.put(2131362903, 2);
    }

    @androidx.annotation.NonNull
    private final LinearLayout containerLayout;
    /**
     * All bits set, so work stays pending from construction until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public ProgressLayoutBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 3 is the array length: two mapped ids plus the root in slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ProgressLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 must be a ProgressBar and slot 1 a TextView, or the casts throw
        // ClassCastException at construction.
        super(bindingComponent, root, 0, (ProgressBar) bindings[2], (TextView) bindings[1]);
        this.containerLayout = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to the root view.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Called last, after every field is set, to mark the binding dirty and schedule its first
        // rebind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the flag under the lock that invalidateAll also takes. No view is written.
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
        // Keeps nothing and returns true for every index.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero tracked local fields, there is no change to handle, so this returns false.
        return false;
    }
}
