/*
 * Binds the info desk page layout. It maps 24 slots: the root, an inner LinearLayout holding one
 * included info_desk layout, that include's binding, and 21 views with ids. These views go to
 * WriteFormBinding. The include's binding, mboundView2, follows every step: invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each forward to it after handling this
 * binding's single dirty bit. There are no variables or observed fields, so a rebind only clears
 * state and runs the included binding's pending work.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.telvetia.meettalk.R;

public class InfoDeskPageBinding extends WriteFormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @Nullable
    private final ItemHeaderBinding mboundView2;
    /**
     * The initial -1 makes the binding count as pending until the first executeBindings sets it to
     * zero.
     */
    private long mDirtyFlags = -1L;

    static {
        // 24 is the total slot count and must match the count passed to mapBindings below. The
        // include sits inside view slot 1, and its binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(1, new String[]{"info_desk"}, new int[]{2}, new int[]{R.layout.info_desk});
        // Slots 3 through 23 take the views that carry ids, in this order. Adding an id means
        // extending this table and raising both slot counts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linearLayout, 3);
        sViewsWithIds.put(R.id.linearlayout_policy, 4);
        sViewsWithIds.put(R.id.linearlayout_policyText, 5);
        sViewsWithIds.put(R.id.editText_policyTitle, 6);
        sViewsWithIds.put(R.id.button_addBtn, 7);
        sViewsWithIds.put(R.id.linearlayout_textFile, 8);
        sViewsWithIds.put(R.id.imageView_clip, 9);
        sViewsWithIds.put(R.id.editText_textTitle, 10);
        sViewsWithIds.put(R.id.imageButton_textClose, 11);
        sViewsWithIds.put(R.id.editText_textContents, 12);
        sViewsWithIds.put(R.id.linearlayout_use, 13);
        sViewsWithIds.put(R.id.textView_useDate, 14);
        sViewsWithIds.put(R.id.textView_start, 15);
        sViewsWithIds.put(R.id.textView_end, 16);
        sViewsWithIds.put(R.id.textView_useTime, 17);
        sViewsWithIds.put(R.id.button_openHtml, 18);
        sViewsWithIds.put(R.id.linearlayout_openCancel, 19);
        sViewsWithIds.put(R.id.imageButton_openCancel, 20);
        sViewsWithIds.put(R.id.button_article, 21);
        sViewsWithIds.put(R.id.button_notice, 22);
        sViewsWithIds.put(R.id.button_information, 23);
    }

    public InfoDeskPageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    /**
     * Every index read here must stay in step with the static tables, because a slot number that
     * moves changes which view each cast receives.
     */
    private InfoDeskPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[18]
                , (android.widget.Button) bindings[13]
                , (android.widget.CheckBox) bindings[20]
                , (android.widget.EditText) bindings[16]
                , (android.widget.ImageButton) bindings[17]
                , (android.widget.EditText) bindings[6]
                , (android.widget.ImageButton) bindings[7]
                , (android.widget.TextView) bindings[21]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.TextView) bindings[5]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.Button) bindings[22]
                , (android.widget.EditText) bindings[9]
                , (android.widget.ImageButton) bindings[10]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.RelativeLayout) bindings[14]
                , (android.widget.EditText) bindings[11]
                , (android.widget.TextView) bindings[12]
        );
        // Slots 0 and 1 are the root and the include's container. They have their lookup tags
        // cleared after capture.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // The include's binding is created by mapBindings. setContainedBinding links it to this
        // binding, so the include's rebind requests go through this one.
        this.mboundView2 = (ItemHeaderBinding) bindings[2];
        setContainedBinding(this.mboundView2);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Invalidating the included binding as well means a full rebind also refreshes the
        // included layout.
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the included binding counts as pending here too, so a caller that
        // waits on this method also waits for the include.
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            default:
                return true;
        }
    }

    /**
     * Forwards the owner so the included binding observes on the same lifecycle as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // After clearing its own flags, this binding runs the included binding's pending bindings.
        ViewDataBinding.executeBindingsOn(mboundView2);
    }
}
