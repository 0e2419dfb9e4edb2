/*
 * Concrete binding for the check box item, which maps the container, a text view and the check box
 * out of the inflated tree. It pushes tag onto the container as its view tag and text into the
 * text view. Each setter stores its value, sets a dirty bit, notifies observers and requests a
 * rebind; executeBindings later reads and clears the bits under a lock and updates only the views
 * whose bits are set.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class CheckableItemBindingImpl extends CheckableItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the check box is looked up by id, into slot 2; slots 0 and 1, the container and the
        // text view, are found by mapBindings through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkbox, 2);
    }
    @NonNull
    private final android.widget.TextView mboundView1;

    public CheckableItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the container, 1 the text view and 2 the check box.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CheckableItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Clears the binding tag mapBindings relied on, so the container's view tag is free for
        // executeBindings to hold the tag string.
        this.container.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit, so the first executeBindings writes both views even if no
        // setter has run yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment rather than an OR, so any pending bits are replaced by
                // 0x4, which both masks in executeBindings include.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 5 and 4 match the numbers these setters pass to notifyPropertyChanged; any other id
        // yields false.
        if (5 == variableId) {
            setTag((String) variable);
        }
        else if (4 == variableId) {
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTag(@Nullable String Tag) {
        this.tag = Tag;
        synchronized(this) {
            // Taken under the same lock executeBindings uses to read and zero the flags, so a bit
            // set here is never wiped without being seen.
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 5 are told before the rebind happens; requestRebind only schedules
        // executeBindings.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setText(@Nullable String Text) {
        this.text = Text;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered (the local field count is 0), so there is nothing to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so a setter that runs during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tag = this.tag;
        java.lang.String text = this.text;
        // 0x5 is the tag bit 0x1 plus the full bit 0x4; for example, after only setText the flags
        // are 0x2, so this is skipped and only the text view updates.
        if ((dirtyFlags & 0x5L) != 0) {
            this.container.setTag(tag);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Goes through the library adapter, which leaves the TextView untouched when the
            // content has not changed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, text);
        }
    }
    // Dirty bits: 0x1 tag, 0x2 text, 0x4 full rebind.
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
