/*
 * Resolves two text views into a 3-slot array and hands them to TwoTextBinding. The binding holds
 * no variables, so its only state is a dirty flag that invalidateAll sets and executeBindings
 * clears.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class TwoTextBindingImpl extends TwoTextBinding {
    @Nullable
    private static final IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // Slot 1 becomes leftText and slot 2 rightText; slot 0 is the root LinearLayout.
        viewsWithIds.put(2131363400, 1);
        viewsWithIds.put(2131363455, 2);
    }

    public TwoTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private TwoTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView)bindings[1], (TextView)bindings[2]);
        // Starts with every bit set; the invalidateAll call at the end of the constructor replaces
        // this with 1L.
        dirtyFlags = -1L;
        rootLayout = (LinearLayout)bindings[0];
        // Drops the layout tag that marked the root during mapping; setRootTag then records this
        // binding on the root view.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
