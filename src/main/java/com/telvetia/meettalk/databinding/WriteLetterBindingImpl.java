/*
 * Resolves the layout's views and one included layout into a 16-slot array, passes them to
 * WriteLetterBinding and keeps the nested binding in step with this one. Invalidating, checking
 * for pending bindings, executing bindings and setting the lifecycle owner each act on this
 * binding and then on moreLetterLayout. Changes reported by the included binding arrive through
 * onFieldChange and set a bit in dirtyFlags. executeBindings clears the bits and runs the nested
 * binding's pending work.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.telvetia.mt.utils.widget.CommonWebView;
import com.telvetia.mt.utils.widget.CommonWriteUserBoxLayout;

public class WriteLetterBindingImpl extends WriteLetterBinding {
    @Nullable
    private static final IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    private final RelativeLayout rootLayout;

    private long dirtyFlags;

    static {
        includes = new IncludedLayouts(16);
        // The root (slot 0) contains one included layout, whose binding is placed in slot 1 and
        // becomes moreLetterLayout; the name and layout id in the arrays identify it.
        includes.setIncludes(0, new String[] {"letter_write_more_layout"}, new int[] {1}, new int[] {2131558520});
        // Slots 2 to 15 come from view ids; for example slot 3 becomes backButton and slot 15
        // becomes webView.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131362630, 2);
        viewsWithIds.put(2131361962, 3);
        viewsWithIds.put(2131363484, 4);
        viewsWithIds.put(2131362508, 5);
        viewsWithIds.put(2131362063, 6);
        viewsWithIds.put(2131362033, 7);
        viewsWithIds.put(2131362074, 8);
        viewsWithIds.put(2131362634, 9);
        viewsWithIds.put(2131362632, 10);
        viewsWithIds.put(2131362096, 11);
        viewsWithIds.put(2131362278, 12);
        viewsWithIds.put(2131362426, 13);
        viewsWithIds.put(2131362427, 14);
        viewsWithIds.put(2131363552, 15);
    }

    public WriteLetterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }

    private WriteLetterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for the included binding, which is the only
        // source onFieldChange reacts to.
        super(bindingComponent, root, 1, (ImageButton)bindings[3], (ImageButton)bindings[7], (ImageButton)bindings[6], (ImageButton)bindings[8], (CheckBox)bindings[11], (EditText)bindings[12], (ImageView)bindings[13], (ImageView)bindings[14], (ImageView)bindings[5], (ConstraintLayout)bindings[2], (CommonWriteUserBoxLayout)bindings[10], (LinearLayout)bindings[9], (CommonWriteLayoutBinding)bindings[1], (TextView)bindings[4], (CommonWebView)bindings[15]);
        dirtyFlags = -1L;
        rootLayout = (RelativeLayout)bindings[0];
        rootLayout.setTag(null);
        // Links the nested binding to this one, so that its rebind requests are routed through
        // this binding.
        setContainedBinding(moreLetterLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit value 2 marks a full invalidation. It is distinct from bit value 1, which
            // onChangeIncludedLayout sets when the included binding changes.
            dirtyFlags = 2L;
        }
        moreLetterLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // Checked after this binding's lock is released, so the nested binding is queried without
        // holding it.
        if (moreLetterLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeIncludedLayout((CommonWriteLayoutBinding)object, fieldId);
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
        // Runs the nested binding's pending bindings after this binding's own flags are cleared.
        executeBindingsOn(moreLetterLayout);
    }

    private boolean onChangeIncludedLayout(CommonWriteLayoutBinding includedLayout, int fieldId) {
        // fieldId 0 sets bit value 1 and reports the change; every other fieldId returns false and
        // leaves dirtyFlags untouched.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 1L;
                }
                return true;
            }
            default:
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ignores any variable id and value and returns true.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included layout observes the same lifecycle as this one.
        moreLetterLayout.setLifecycleOwner(lifecycleOwner);
    }
}
