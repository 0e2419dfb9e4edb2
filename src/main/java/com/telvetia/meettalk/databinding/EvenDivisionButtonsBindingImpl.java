/*
 * Binds a layout whose root is an EvenDivisionLayout holding four ImageButtons to the
 * ImageToolbarBinding fields. The layout has no binding expressions. The public constructor walks
 * the view tree once through mapBindings, and the private one casts the views it found into the
 * superclass. invalidateAll then schedules a first executeBindings pass, which only clears the
 * dirty flags. One Boolean variable can be set through setVariable.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class EvenDivisionButtonsBindingImpl extends ImageToolbarBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(2131361978, 1);
        sViewsWithIds.put(2131362000, 2);
        sViewsWithIds.put(2131362043, 3);
        sViewsWithIds.put(2131361975, 4);
    }
    // views
    @androidx.annotation.NonNull
    private final com.telvetia.mt.utils.widget.EvenDivisionLayout evenDivisionLayout;

    public EvenDivisionButtonsBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EvenDivisionButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not passed in number order: slot 4 goes to the first ImageButton parameter and
        // slots 1 to 3 to the next three. Any change to the id table must keep this list in step.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            );
        this.evenDivisionLayout = (com.telvetia.mt.utils.widget.EvenDivisionLayout) bindings[0];
        // Clears the tag that mapBindings matched on this view; setRootTag then ties the root to
        // this binding.
        this.evenDivisionLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the invalidate-all bit. It replaces the initial all-ones value, so
            // hasPendingBindings stays true until executeBindings runs.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        switch (variableId) {
            // Variable id 2 is the only id accepted. Any other id falls through to false, so the
            // caller knows it was not handled.
            case 2 :
                setBoundFlag((java.lang.Boolean) variable);
                return true;
            default:
        }
        return false;
    }

    @Override
    public void setBoundFlag(@androidx.annotation.Nullable java.lang.Boolean BoundFlag) {
        this.boundFlag = BoundFlag;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view here reads a variable, so running the bindings amounts to marking the
            // binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
