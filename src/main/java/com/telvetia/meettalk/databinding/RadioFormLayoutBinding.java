/*
 * Binds a form rooted in a ConstraintLayout, holding buttons, image buttons, a radio group with
 * two radio buttons, containers and a title text, to the view fields of MainNavigationBinding. The
 * public constructor has mapBindings fill a 16-slot array. The private constructor casts each slot
 * to the type the superclass expects and keeps slot 0 as the root. The binding has no variables or
 * observed fields, so a single dirty flag is its only mutable state.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RadioFormLayoutBinding extends MainNavigationBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    // Fifteen ids fill slots 1 to 15 and slot 0 is the root, giving the count of 16 passed to
    // mapBindings.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(2131362630, 1);
    viewsWithIds.put(2131361962, 2);
    viewsWithIds.put(2131363484, 3);
    viewsWithIds.put(2131361975, 4);
    viewsWithIds.put(2131361977, 5);
    viewsWithIds.put(2131362584, 6);
    viewsWithIds.put(2131363040, 7);
    viewsWithIds.put(2131362944, 8);
    viewsWithIds.put(2131362943, 9);
    viewsWithIds.put(2131361988, 10);
    viewsWithIds.put(2131361990, 11);
    viewsWithIds.put(2131362559, 12);
    viewsWithIds.put(2131361976, 13);
    viewsWithIds.put(2131361867, 14);
    viewsWithIds.put(2131362074, 15);
  }

  public RadioFormLayoutBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includedLayouts, viewsWithIds));
  }

  private RadioFormLayoutBinding(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order. For example, the
    // FrameLayout comes from slot 14, the RadioGroup from slot 7, and its two RadioButtons from
    // slots 9 and 8, in that order.
    super(bindingComponent, root_, 0, (FrameLayout) bindings[14], (ImageButton) bindings[2], (Button) bindings[4], (Button) bindings[13], (ImageButton) bindings[5], (Button) bindings[10], (Button) bindings[11], (Button) bindings[15], (LinearLayout) bindings[12], (RelativeLayout) bindings[6], (ConstraintLayout) bindings[1], (RadioButton) bindings[9], (RadioButton) bindings[8], (RadioGroup) bindings[7], (TextView) bindings[3]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    // The root's tag is cleared before setRootTag stores this binding on the view passed in.
    this.rootLayout.setTag(null);
    setRootTag(root_);
    // Raises the dirty flag and schedules the first pass once every field is set.
    invalidateAll();
  }

   @Override
   protected void executeBindings() {
    synchronized(this) {
      // There is nothing to bind, so a pass only clears the flag under the lock that
      // hasPendingBindings also uses.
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
     // No variables exist, so any id is accepted and its value is ignored.
     return true;
  }

   @Override
   protected boolean onFieldChange(int localFieldId,  Object object,int fieldId)
  {
    return false;
  }
}
