/*
 * Concrete FilterOptionsBinding that walks an inflated tree once, collects fifteen views into an
 * array by id and passes them to the parent in its parameter order. It declares no variables and
 * observes no fields, so its binding pass only clears a dirty flag. invalidateAll, executeBindings
 * and hasPendingBindings share that flag under the object's lock.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FilterOptionsContentBinding extends FilterOptionsBinding {
  /**
   * Null tells mapBindings that no included layouts need their own sub-bindings.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Each id maps to an array slot from 1 to 14; slot 0 is not in the map and holds the root
   * layout, as the constructor's use of bindings[0] shows.
   */
  @Nullable
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  // view ids mapped to their indices in the bindings array
  static {
    viewsWithIds.put(2131363074, 1);
    viewsWithIds.put(2131362059, 2);
    viewsWithIds.put(2131362058, 3);
    viewsWithIds.put(2131362122, 4);
    viewsWithIds.put(2131362121, 5);
    viewsWithIds.put(2131362125, 6);
    viewsWithIds.put(2131362120, 7);
    viewsWithIds.put(2131362123, 8);
    viewsWithIds.put(2131362124, 9);
    viewsWithIds.put(2131362119, 10);
    viewsWithIds.put(2131363039, 11);
    viewsWithIds.put(2131362940, 12);
    viewsWithIds.put(2131362941, 13);
    viewsWithIds.put(2131362942, 14);
  }

  /**
   * All bits set, so hasPendingBindings reports true from initialization onward; the constructor's
   * invalidateAll then narrows the value to 1.
   */
  private long dirtyFlags = -1L;

  public FilterOptionsContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 15 slots, the root at 0 and the 14 mapped ids at 1 to 14; an id not found in
    // the tree leaves its slot null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includedLayouts, viewsWithIds));
  }

  private FilterOptionsContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered to match the parent constructor: the map sends 2131362058 to slot 3, so
    // bindings[3] becomes firstButton, while slot 2 becomes secondButton.
    super(bindingComponent, root, 0
        , (Button) bindings[3]
        , (Button) bindings[2]
        , (CheckBox) bindings[10]
        , (CheckBox) bindings[7]
        , (CheckBox) bindings[5]
        , (CheckBox) bindings[4]
        , (CheckBox) bindings[8]
        , (CheckBox) bindings[9]
        , (CheckBox) bindings[6]
        , (LinearLayout) bindings[0]
        , (RadioButton) bindings[12]
        , (RadioButton) bindings[13]
        , (RadioButton) bindings[14]
        , (RadioGroup) bindings[11]
        , (NestedScrollView) bindings[1]
        );
    // Clears the tag the root carried for mapping, now that the view is held in optionsLayout.
    this.optionsLayout.setTag(null);
    // Records this binding on the root view so it can be looked up from that view later.
    setRootTag(root);

    // Marks the binding dirty and asks for a rebind pass, which here only resets dirtyFlags.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // With no variables, nothing is written to the views; clearing the flag under the lock ends
    // the pending state.
    synchronized (this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads under the same lock that guards the writes in invalidateAll and executeBindings.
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
    // Accepts any variable id and value, stores nothing and reports true.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no field change ever triggers a rebind.
    return false;
  }
}
