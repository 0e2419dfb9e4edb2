/*
 * Binds a view tree rooted in a LinearLayout to the view fields of ButtonProgressBinding. The
 * public constructor collects the views into a five-slot array, and the private constructor hands
 * four of them to the superclass and keeps slot 0 as the root. The binding has no variables, so
 * its only mutable state is a dirty flag that invalidateAll raises and executeBindings clears.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ButtonProgressLayoutBinding extends ButtonProgressBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewsWithIds;

  @NonNull
  private final LinearLayout rootLayout;

  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    // Each entry pairs a view id with the slot mapBindings fills for it, while slot 0 is kept for
    // the root; that is why five slots are requested below.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(2131363396, 1);
    viewsWithIds.put(2131363446, 2);
    viewsWithIds.put(2131362904, 3);
    viewsWithIds.put(2131361972, 4);
  }

  public ButtonProgressLayoutBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
  }

  private ButtonProgressLayoutBinding(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order: the Button comes from slot
    // 4, the ProgressBar from slot 3, and the two TextViews from slots 1 and 2.
    super(bindingComponent, root_, 0, (Button) bindings[4], (ProgressBar) bindings[3], (TextView) bindings[1], (TextView) bindings[2]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root_);
    // Marks the binding dirty and schedules a first pass as soon as it is built.
    invalidateAll();
  }

   @Override
   protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

   @Override
   public void invalidateAll() {
    synchronized(this) {
        this.dirtyFlags = 1;
    }
    requestRebind();
  }

   @Override
   public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable) {
     // There are no variables, so any id is accepted, its value is ignored and true is returned.
     return true;
  }

   @Override
   protected boolean onFieldChange(int localFieldId,  Object object,int fieldId)
  {
    return false;
  }
}
