/*
 * Concrete ToggleTextBinding that maps a three-slot tree, the root linear layout plus two views by
 * id, and passes the toggle button and text view to the parent. It keeps the root privately. It
 * declares no variables and observes no fields, so executeBindings only resets the dirty flag set
 * by invalidateAll and read by hasPendingBindings.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ToggleRowBinding extends ToggleTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Sends two ids to slots 1 and 2; slot 0 holds the root.
   */
  @Nullable
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  // view ids mapped to their indices in the bindings array
  static {
    viewsWithIds.put(2131363484, 1);
    viewsWithIds.put(2131363286, 2);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * All bits set, so bindings show as pending until the first pass.
   */
  private long dirtyFlags = -1L;

  public ToggleRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 slots, one for the root and one for each mapped id; an id absent from the tree leaves its
    // slot null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
  }

  private ToggleRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The map sends 2131363286 to slot 2, so bindings[2] becomes the ToggleButton, and slot 1
    // becomes the TextView.
    super(bindingComponent, root, 0
        , (ToggleButton) bindings[2]
        , (TextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the root's mapping tag once the view is held in rootLayout.
    this.rootLayout.setTag(null);
    // Records this binding on the root view so it can be looked up from it.
    setRootTag(root);

    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
