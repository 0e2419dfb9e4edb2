/*
 * Binds a layout whose root is itself a single TextView, as a SimpleLayoutBinding2. The public
 * constructor has mapBindings fill a one-slot array, and the private constructor keeps that slot
 * as the root. With no variables, a dirty flag raised by invalidateAll and cleared by
 * executeBindings is the only mutable state.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TextOnlyLayoutBinding extends SimpleLayoutBinding2 {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewsWithIds;

  @NonNull
  private final TextView textView;

  private long dirtyFlags = -1L;

  static {
    includedLayouts = null;
    // No other view needs an id lookup, so both tables stay null and the slot count below is 1.
    viewsWithIds = null;
  }

  public TextOnlyLayoutBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includedLayouts, viewsWithIds));
  }

  private TextOnlyLayoutBinding(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
    super(bindingComponent, root_, 0);
    // Slot 0 is the root, which here is the TextView itself.
    this.textView = (TextView) bindings[0];
    this.textView.setTag(null);
    setRootTag(root_);
    // Raises the flag and schedules the first pass right after construction.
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
     // There are no variables, so any id is accepted and its value is ignored.
     return true;
  }

   @Override
   protected boolean onFieldChange(int localFieldId,  Object object,int fieldId)
  {
    return false;
  }
}
