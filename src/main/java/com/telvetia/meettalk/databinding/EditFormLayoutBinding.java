/*
 * Binds a form rooted in a LinearLayout to the view fields of ContactFormBinding, in two steps.
 * The public constructor has mapBindings fill a 13-slot array, and the private constructor casts
 * each slot to the type the superclass expects. There are no variables or observed fields, so one
 * dirty flag is the only mutable state.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class EditFormLayoutBinding extends ContactFormBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewsWithIds;

  @NonNull
  private final LinearLayout rootLayout;

  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    // Twelve ids fill slots 1 through 12 and slot 0 is the root, which gives the slot count of 13
    // passed to mapBindings.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(2131362630, 1);
    viewsWithIds.put(2131361962, 2);
    viewsWithIds.put(2131363484, 3);
    viewsWithIds.put(2131362048, 4);
    viewsWithIds.put(2131363473, 5);
    viewsWithIds.put(2131362267, 6);
    viewsWithIds.put(2131362225, 7);
    viewsWithIds.put(2131362270, 8);
    viewsWithIds.put(2131362227, 9);
    viewsWithIds.put(2131362271, 10);
    viewsWithIds.put(2131362228, 11);
    viewsWithIds.put(2131362152, 12);
  }

  public EditFormLayoutBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewsWithIds));
  }

  private EditFormLayoutBinding(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order. For example, the
    // ImageButton is slot 2, the Button is slot 4 and the FrameLayout is slot 12, while slots 7, 9
    // and 11 are passed as plain View.
    super(bindingComponent, root_, 0, (ImageButton) bindings[2], (Button) bindings[4], (FrameLayout) bindings[12], (View) bindings[7], (View) bindings[9], (View) bindings[11], (EditText) bindings[6], (EditText) bindings[8], (EditText) bindings[10], (ConstraintLayout) bindings[1], (TextView) bindings[5], (TextView) bindings[3]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Stores this binding on the root view, after the root's own tag has been cleared.
    setRootTag(root_);
    invalidateAll();
  }

   @Override
   protected void executeBindings() {
    synchronized(this) {
      // The flag is cleared under the same lock that hasPendingBindings reads it with, so a check
      // made after this pass reports nothing pending.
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
     return true;
  }

   @Override
   protected boolean onFieldChange(int localFieldId,  Object object,int fieldId)
  {
    return false;
  }
}
