package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.telvetia.mt.utils.widget.AutoMultiLayout;

public class WebViewAttachBinding extends TodoListBinding {
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks a toolbar change and bit 2 a full invalidation. Neither bit is tested on its
     * own; only the non-zero check in hasPendingBindings reads them.
     */
    private long mDirtyFlags = -1L;
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // The layout_attach include sits inside slot 1 and fills slot 3. View ids fill slot 2 and
        // slots 4 to 16, and slot 0 is the root.
        sIncludes.setIncludes(1, new String[]{"layout_attach"}, new int[]{3}, new int[]{2131558503});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363335, 2);
        sViewsWithIds.put(2131363551, 4);
        sViewsWithIds.put(2131363480, 5);
        sViewsWithIds.put(2131363016, 6);
        sViewsWithIds.put(2131363456, 7);
        sViewsWithIds.put(2131362030, 8);
        sViewsWithIds.put(2131362553, 9);
        sViewsWithIds.put(2131362098, 10);
        sViewsWithIds.put(2131363391, 11);
        sViewsWithIds.put(2131361968, 12);
        sViewsWithIds.put(2131362223, 13);
        sViewsWithIds.put(2131362392, 14);
        sViewsWithIds.put(2131363378, 15);
        sViewsWithIds.put(2131363400, 16);
    }

    public WebViewAttachBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 17, sIncludes, sViewsWithIds));
    }

    private boolean onAttachChanged(AbstractToolbarBinding abstractToolbarBinding, int fieldId) {
        // Only field id 0 counts as a change; other ids return false without touching the flags.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the toolbar, is handled, matching the 1 passed as localFieldCount.
        if (localFieldId != 0) {
            return false;
        }
        return this.onAttachChanged((AbstractToolbarBinding) object, fieldId);
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // toolbar is the child the superclass received from slot 3, the same one registered in the
        // constructor.
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending toolbar bit; since executeBindings reads no single bit, the
            // outcome is the same.
            this.mDirtyFlags = 2L;
        }
        this.toolbar.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object object) {
        return true;
    }

    private WebViewAttachBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The superclass receives slot 3 as its toolbar binding and slot 4 as the web view, in
        // that superclass's argument order rather than slot order.
        super(bindingComponent, view, 1, (ImageButton) bindings[12], (ImageButton) bindings[8], (AutoMultiLayout) bindings[10], (View) bindings[13], (ImageView) bindings[14], (AbstractToolbarBinding) bindings[3], (LinearLayout) bindings[9], (LinearLayout) bindings[1], (AutoMultiLayout) bindings[6], (View) bindings[2], (TextView) bindings[11], (TextView) bindings[16], (TextView) bindings[7], (TextView) bindings[15], (TextView) bindings[5], (WebView) bindings[4]);
        this.setContainedBinding(this.toolbar);
        this.rightPanel.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        // Called last, so the toolbar field is already set when invalidateAll reaches it.
        this.invalidateAll();
    }
}
