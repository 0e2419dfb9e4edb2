/*
 * Concrete AbstractToolbarBinding that maps a four-slot tree, the root linear layout plus three
 * views found by id, and passes an image button, a linear layout and a text view to the parent
 * constructor. It keeps the root in a private field. It declares no variables and observes no
 * fields, so its binding pass only resets a dirty flag shared with invalidateAll and
 * hasPendingBindings.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageButtonRowBinding extends AbstractToolbarBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Slots 1 to 3 come from these ids; slot 0 is the root, reached without an id.
   */
  @Nullable
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  // view ids mapped to their indices in the bindings array
  static {
    viewsWithIds.put(2131363386, 1);
    viewsWithIds.put(2131361955, 2);
    viewsWithIds.put(2131362538, 3);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * All bits set so pending bindings show until the first pass resets the value to 0.
   */
  private long dirtyFlags = -1L;

  public ImageButtonRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the root slot plus the three mapped ids; an id missing from the tree leaves its slot
    // null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
  }

  private ImageButtonRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The map sends 2131361955 to slot 2, so bindings[2] becomes the ImageButton argument,
    // followed by slot 3 and then slot 1.
    super(bindingComponent, root, 0
        , (ImageButton) bindings[2]
        , (LinearLayout) bindings[3]
        , (TextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the root's mapping tag once the view is held in rootLayout.
    this.rootLayout.setTag(null);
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
