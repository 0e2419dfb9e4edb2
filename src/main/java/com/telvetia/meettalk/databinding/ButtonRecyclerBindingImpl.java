/*
 * Finds the layout's views by id and passes them to ButtonRecyclerBinding. No variables or
 * observables are bound, so the only state is a dirty flag that records whether a rebind is
 * pending. The constructor maps the views, tags the root and calls invalidateAll, which sets the
 * flag and requests a rebind; executeBindings later just clears it.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

public class ButtonRecyclerBindingImpl extends ButtonRecyclerBinding {
    @Nullable
    private static final IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    private final RelativeLayout rootLayout;

    private long dirtyFlags;

    static {
        includes = null;
        // Maps each view id to a slot in the bindings array; for example the view put at slot 2
        // becomes firstButton and the one at slot 5 becomes secondButton.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131362631, 1);
        viewsWithIds.put(2131361913, 2);
        viewsWithIds.put(2131363336, 3);
        viewsWithIds.put(2131363025, 4);
        viewsWithIds.put(2131362044, 5);
    }

    public ButtonRecyclerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Requests 6 slots: slot 0 holds the root and slots 1 to 5 come from viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private ButtonRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button)bindings[2], (Button)bindings[5], (RelativeLayout)bindings[1], (RecyclerView)bindings[4], (TextView)bindings[3]);
        dirtyFlags = -1L;
        rootLayout = (RelativeLayout)bindings[0];
        // Drops the layout tag that marked the root during mapping; setRootTag then records this
        // binding on the root view.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // dirtyFlags is only read or written under this lock; requestRebind is called after
            // the lock is released.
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
