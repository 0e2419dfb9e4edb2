package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TodoWriteBindingImpl extends TodoWriteBinding3 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout6;

    static {
        // Sized to 11 to match the binding array mapBindings fills.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.telvetia.meettalk.R.id.dummyBar, 3);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.imageButton, 4);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.textView_title, 5);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.button_save, 6);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.imageView, 7);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.edit_description, 8);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.button_close, 9);
        sViewsWithIds.put(com.telvetia.meettalk.R.id.webView, 10);
        sIncludes.setIncludes(0, new String[]{"todo_write_more_menu", "todo_write_more_layout"}, new int[]{1, 2}, new int[]{com.telvetia.meettalk.R.layout.todo_write_more_menu, com.telvetia.meettalk.R.layout.todo_write_more_layout});
    }

    public TodoWriteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 11 = the root, two included bindings and eight mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private TodoWriteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
        // The 2 is the local field count: one id each for the menu binding (0) and the layout
        // binding (1) that onFieldChange dispatches on.
        super(bindingComponent, root, 2, (android.widget.ImageButton) bindings[4]
                , (android.widget.Button) bindings[7]
                , (android.widget.EditText) bindings[9]
                , (android.widget.ImageView) bindings[6]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (com.telvetia.meettalk.databinding.DialogPanelBinding) bindings[2]
                , (com.telvetia.meettalk.databinding.CheckableRowBinding) bindings[1]
                , (android.view.View) bindings[8]
                , (android.widget.TextView) bindings[5]
                , (com.telvetia.mt.utils.widget.CommonWebView) bindings[10]
        );
        this.rootLayout6 = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout6.setTag(null);
        // Links each nested binding to this one as its containing binding, so their rebind
        // requests are routed through this object.
        setContainedBinding(this.todoWriteMoreLayout);
        setContainedBinding(this.todoWriteMoreMenu);

        setRootTag(root);
        // Runs after both nested bindings are linked, because invalidateAll also invalidates them.
        invalidateAll();
    }

    /**
     * Returns true only for fieldId 0, after OR-ing in 0x1. For example, flags of 0x4 become 0x5.
     * Any other fieldId changes nothing and returns false.
     */
    private boolean onChangeTodoWriteMoreMenu(com.telvetia.meettalk.databinding.CheckableRowBinding TodoWriteMoreMenu, int fieldId) {
        // field id 0 means the whole included binding changed
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule with bit 0x2: if the menu already set 0x1, the flags become 0x3.
     */
    private boolean onChangeTodoWriteMoreLayout(com.telvetia.meettalk.databinding.DialogPanelBinding TodoWriteMoreLayout, int fieldId) {
        // field id 0 means the whole included binding changed
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the menu and 1 is the layout, matching the count 2 given to the
        // superclass. Any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeTodoWriteMoreMenu((com.telvetia.meettalk.databinding.CheckableRowBinding) object, fieldId);
            case 1:
                return onChangeTodoWriteMoreLayout((com.telvetia.meettalk.databinding.DialogPanelBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Gives each nested binding the same owner as this one; without these calls they would
        // keep whatever owner they had before.
        super.setLifecycleOwner(lifecycleOwner);
        todoWriteMoreMenu.setLifecycleOwner(lifecycleOwner);
        todoWriteMoreLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared before the nested passes run, so a change reported during
            // those passes sets a new bit that hasPendingBindings will still see.
            mDirtyFlags = 0;
        }
        // Runs each nested binding's pending pass now as part of this one.
        ViewDataBinding.executeBindingsOn(this.todoWriteMoreMenu);
        ViewDataBinding.executeBindingsOn(this.todoWriteMoreLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either nested binding counts as pending here, even when this object's
        // own flags are 0.
        if (todoWriteMoreMenu.hasPendingBindings()) {
            return true;
        }
        if (todoWriteMoreLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier 0x1 or 0x2 bits are replaced.
            mDirtyFlags = 0x4L;
        }
        // The nested bindings are marked dirty before requestRebind, so the next pass finds them
        // pending too.
        todoWriteMoreMenu.invalidateAll();
        todoWriteMoreLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and reports it as set without storing the value.
        boolean variableSet = true;
        return variableSet;
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): todoWriteMoreMenu
        flag 1 (0x2L): todoWriteMoreLayout
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
