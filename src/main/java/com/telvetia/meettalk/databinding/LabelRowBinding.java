/*
 * Concrete SingleTextBinding whose mapBindings call fills two slots: the root linear layout at 0
 * and, at 1, the view carrying the map's only id, which becomes the parent's textView. With no
 * variables or observed fields, executeBindings only clears the dirty flag that invalidateAll sets
 * and hasPendingBindings reads.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LabelRowBinding extends SingleTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  @Nullable
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  // view ids mapped to their indices in the bindings array
  static {
    // Sends the only mapped id to slot 1; slot 0 holds the root.
    viewsWithIds.put(2131363393, 1);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Starts with all bits set, then becomes 1 when the constructor calls invalidateAll.
   */
  private long dirtyFlags = -1L;

  public LabelRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 2 slots, one for the root and one for the mapped id; a missing id leaves slot 1 null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
  }

  private LabelRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the root's mapping tag now that the view is kept in rootLayout.
    this.rootLayout.setTag(null);
    // Records this binding on the root so it can be found from that view.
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
