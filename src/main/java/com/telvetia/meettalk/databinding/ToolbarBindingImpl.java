/*
 * Concrete binding for a LinearLayout root with five views that have ids, which it hands to the
 * abstract base; nothing is bound to data, so only a dirty flag is tracked. mapBindings fills six
 * slots, slot 0 being the root and slots 1 to 5 the views that sViewsWithIds assigns by id. The
 * constructor ends in invalidateAll, which requests a rebind, and executeBindings simply clears
 * the flag.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ToolbarBindingImpl extends ToolbarBinding2 {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Each put pairs a view id with the slot read in the private constructor; the two must change
    // together.
    sViewsWithIds.put(2131362720, 1);
    sViewsWithIds.put(2131362655, 2);
    sViewsWithIds.put(2131363044, 3);
    sViewsWithIds.put(2131362654, 4);
    sViewsWithIds.put(2131362020, 5);
  }

  /**
   * All bits set at first, so the binding reports pending work until its first executeBindings.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout rootLayout;

  public ToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root plus the five mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (this.mDirtyFlags == 0L)
        return false;
    }
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  private ToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order does not match argument order: slot 5 becomes backButton, 4 titleText, 2
    // subtitleText, 1 leftIcon and 3 rightIcon. Zero local fields means nothing is observed,
    // matching onFieldChange always returning false.
    super(bindingComponent, root, 0, (ImageButton)bindings[5], (TextView)bindings[4], (TextView)bindings[2], (ImageView)bindings[1], (ImageView)bindings[3]);
    this.rootLayout = (LinearLayout)bindings[0];
    // Clears the root view's plain tag before setRootTag stores this binding on the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
