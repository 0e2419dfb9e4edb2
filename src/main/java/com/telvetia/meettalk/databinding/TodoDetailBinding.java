/*
 * Concrete binding for the detail layout. mapBindings fills 14 slots: the root at 0, three text
 * views at 1 to 3, the two included layouts at 4 and 5, and eight id-mapped views at 6 to 13.
 * invalidateAll sets bit 2 and also invalidates both nested bindings. executeBindings takes a
 * snapshot of the flags under the lock and clears them. It then writes three formatted strings
 * into the text views if bit 2 was set, and always runs both nested bindings. The lifecycle owner
 * and pending checks are fanned out to both includes.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.telvetia.meettalk.BR;
import com.telvetia.meettalk.R;

public class TodoDetailBinding extends TodoDetailBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    static {
        // The size of 14 matches the slot count passed to mapBindings.
        includes = new ViewDataBinding.IncludedLayouts(14);
        // Index 0 places both includes inside the root. Their names and layouts are paired by
        // position with slots 4 and 5, so moreMenu is slot 4 and moreLayout is slot 5.
        includes.setIncludes(0
            , new String[] {"todo_write_more_menu", "todo_detail_more_layout"}
            , new int[] {4, 5}
            , new int[] {R.layout.todo_write_more_menu,
                R.layout.todo_detail_more_layout});
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.container, 6);
        viewsWithIds.put(R.id.close_button, 7);
        viewsWithIds.put(R.id.header_title, 8);
        viewsWithIds.put(R.id.detail_more_button, 9);
        viewsWithIds.put(R.id.divider, 10);
        viewsWithIds.put(R.id.place_text, 11);
        viewsWithIds.put(R.id.web_view, 12);
        viewsWithIds.put(R.id.date_text, 13);
    }
    @NonNull
    private final RelativeLayout moreRoot;

    // bit 0: more menu changed; bit 1: more layout changed; bit 2: static texts pending
    private long mDirtyFlags = -1L;


    public TodoDetailBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewsWithIds));
    }
    private TodoDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 observed slots match onFieldChange: id 0 is moreMenu and id 1 is moreLayout.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.Button) bindings[12]
            , (android.widget.ImageButton) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.telvetia.meettalk.databinding.ContentButtonsBinding) bindings[5]
            , (com.telvetia.meettalk.databinding.CheckableRowBinding) bindings[4]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (com.telvetia.mt.utils.widget.CommonWebView) bindings[13]
            );
        // The root RelativeLayout from slot 0 is kept privately and is not exposed by the base
        // class.
        this.moreRoot = (android.widget.RelativeLayout) bindings[0];
        this.moreRoot.setTag(null);
        // Both nested bindings are linked to this one before invalidateAll calls into them.
        setContainedBinding(this.moreLayout);
        setContainedBinding(this.moreMenu);
        // These three text views are the ones executeBindings writes, taken from slots 2, 1 and 3.
        this.titleText.setTag(null);
        this.dateText.setTag(null);
        this.countText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 2 is set here, because the nested bindings are invalidated directly on
                // the next lines rather than through bits 0 and 1.
                mDirtyFlags = 0x4L;
        }
        moreMenu.invalidateAll();
        moreLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending only inside an include still counts, so a caller that waits for no pending
        // bindings also waits for the nested ones.
        if (moreMenu.hasPendingBindings()) {
            return true;
        }
        if (moreLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id reports true and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding keeps the nested bindings on the same owner as this one.
        moreMenu.setLifecycleOwner(lifecycleOwner);
        moreLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 and 1 are the only observed slots; any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMoreMenu((com.telvetia.meettalk.databinding.CheckableRowBinding) object, fieldId);
            case 1 :
                return onChangeMoreLayout((com.telvetia.meettalk.databinding.ContentButtonsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMoreMenu(com.telvetia.meettalk.databinding.CheckableRowBinding MoreMenu, int fieldId) {
        // Only a whole-object change marks bit 0 and returns true; any other fieldId leaves the
        // flags unchanged and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMoreLayout(com.telvetia.meettalk.databinding.ContentButtonsBinding MoreLayout, int fieldId) {
        // Same rule as onChangeMoreMenu, but it marks bit 1 for moreLayout.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }




    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and then clearing under the lock means a change that arrives
            // during the work below sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 2 drives the text updates. Bits 0 and 1 are cleared with the rest, and the
        // nested bindings run below whatever the flags say.
        if ((dirtyFlags & 0x4L) != 0) {
            // Each string resource is formatted with an empty string as its argument before it is
            // applied.
            TextViewBindingAdapter.setText(this.titleText, this.titleText.getResources().getString(2131953367, ""));
            TextViewBindingAdapter.setText(this.dateText, this.dateText.getResources().getString(2131953368, ""));
            TextViewBindingAdapter.setText(this.countText, this.countText.getResources().getString(2131953369, ""));
        }
        // moreMenu runs before moreLayout on every pass.
        executeBindingsOn(moreMenu);
        executeBindingsOn(moreLayout);
    }
}
