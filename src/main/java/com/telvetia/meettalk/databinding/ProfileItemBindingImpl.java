/*
 * Builds ProfileItemBinding2 from an inflated view tree. mapBindings fills a 13-slot array using
 * viewsWithIds, and the private constructor casts each slot to its field type, keeping the root
 * LinearLayout separately. No variables or observed fields exist, so binding state is a single
 * dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;

public class ProfileItemBindingImpl extends ProfileItemBinding2 {
    @Nullable
    private static final IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags;

    static {
        includes = null;
        // Ids map to slots 1 to 12, leaving slot 0 for the root; for example the view at slot 1
        // becomes topDivider and the one at slot 12 becomes bottomDivider.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131362197, 1);
        viewsWithIds.put(2131362110, 2);
        viewsWithIds.put(2131362458, 3);
        viewsWithIds.put(2131363375, 4);
        viewsWithIds.put(2131363380, 5);
        viewsWithIds.put(2131362530, 6);
        viewsWithIds.put(2131362397, 7);
        viewsWithIds.put(2131361950, 8);
        viewsWithIds.put(2131362393, 9);
        viewsWithIds.put(2131363374, 10);
        viewsWithIds.put(2131362395, 11);
        viewsWithIds.put(2131362222, 12);
    }

    public ProfileItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }

    private ProfileItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 registers no observable fields, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0, (ImageButton)bindings[8], (CheckBox)bindings[2], (View)bindings[1], (View)bindings[12], (ImageView)bindings[9], (ImageView)bindings[11], (ImageView)bindings[7], (RoundedImageView)bindings[3], (LinearLayout)bindings[6], (TextView)bindings[10], (TextView)bindings[4], (TextView)bindings[5]);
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
            // Reports pending work whenever the flag is non-zero, including right after
            // construction, until executeBindings runs.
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
        // Accepts any variable id, ignores the value and returns true.
        return true;
    }
}
