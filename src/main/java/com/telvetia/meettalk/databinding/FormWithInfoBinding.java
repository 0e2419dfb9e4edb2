/*
 * Concrete binding for the form layout. It walks the inflated view tree once, puts each view into
 * a fixed-size array, and passes array entries to ContentFormBinding in that constructor's
 * parameter order. It also keeps one included sub-layout as a nested binding and forwards
 * invalidation, pending checks, the lifecycle owner and execution to it, so parent and child stay
 * in step. No variables or observable fields are declared, so the single dirty flag only records
 * that a full rebind was requested.
 */
package com.telvetia.meettalk.databinding;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FormWithInfoBinding extends ContentFormBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array has 21 slots: 0 and 1 are the two layouts kept here, 2 is the include, and the
        // id table below fills 3 to 20, so every slot has an owner.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        // The include sits inside the view at slot 1, bottomLayout2, and its binding is stored in
        // slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"info_desk"},
            new int[] {2},
            new int[] {2131558499});
        // Each entry maps a view id to a slot number. The constructor reads slots by these
        // numbers, so changing one here means changing the matching cast below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131362580, 3);
        sViewsWithIds.put(2131362574, 4);
        sViewsWithIds.put(2131362481, 5);
        sViewsWithIds.put(2131362439, 6);
        sViewsWithIds.put(2131362440, 7);
        sViewsWithIds.put(2131362876, 8);
        sViewsWithIds.put(2131362861, 9);
        sViewsWithIds.put(2131362862, 10);
        sViewsWithIds.put(2131363167, 11);
        sViewsWithIds.put(2131362488, 12);
        sViewsWithIds.put(2131362260, 13);
        sViewsWithIds.put(2131362261, 14);
        sViewsWithIds.put(2131362054, 15);
        sViewsWithIds.put(2131362443, 16);
        sViewsWithIds.put(2131362110, 17);
        sViewsWithIds.put(2131362442, 18);
        sViewsWithIds.put(2131362675, 19);
        sViewsWithIds.put(2131362541, 20);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout topLayout;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout bottomLayout2;
    @androidx.annotation.Nullable
    private final com.telvetia.meettalk.databinding.ItemHeaderBinding infoDesk;

    public FormWithInfoBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        // mapBindings scans root once and returns the 21-slot array that the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FormWithInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Passing 0 declares no observable local fields, which matches onFieldChange returning
        // false for every call.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[15]
            , (android.widget.CheckBox) bindings[17]
            , (android.widget.EditText) bindings[13]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Button) bindings[19]
            , (android.widget.EditText) bindings[9]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[11]
            );
        this.topLayout = (android.widget.LinearLayout) bindings[0];
        this.topLayout.setTag(null);
        this.bottomLayout2 = (android.widget.LinearLayout) bindings[1];
        this.bottomLayout2.setTag(null);
        this.infoDesk = (com.telvetia.meettalk.databinding.ItemHeaderBinding) bindings[2];
        // Marks infoDesk as contained by this binding, so the library routes a rebind that
        // infoDesk requests to this binding.
        setContainedBinding(this.infoDesk);
        setRootTag(root);
        // Field initializers have already run after super, setting mDirtyFlags to all ones.
        // invalidateAll narrows it to 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x1 is the only flag and means everything is
                // stale.
                mDirtyFlags = 0x1L;
        }
        // The child is invalidated as well, so the next pass reruns its bindings too.
        infoDesk.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock, so a pending child reports true even when this binding's own
        // flags are clear.
        if (infoDesk.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            // No variables exist, so any id is ignored and true is still returned.
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so both observe on one lifecycle.
        infoDesk.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions here to evaluate, so clearing the flags leaves the child's
            // work as the only step.
            mDirtyFlags = 0;
        }
        // Runs infoDesk's pending bindings as part of this pass instead of leaving them to a
        // separate one.
        ViewDataBinding.executeBindingsOn(infoDesk);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
