/*
 * Binding whose whole layout is one Button. With no id map, mapBindings fills a single slot
 * holding the root, which is kept as the private button field, while PlainViewBinding receives no
 * views. The binding has no variables, so invalidateAll, hasPendingBindings and executeBindings
 * only set, read and clear one dirty flag.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleButtonItemBinding extends PlainViewBinding {
  private static final ViewDataBinding.IncludedLayouts _sIncludes = null;

  /**
   * Null because no view other than the root needs a slot.
   */
  private static final SparseIntArray _sViewsWithIds = null;

  @NonNull
  private final Button button;

  private long _dirtyFlags;

  public SingleButtonItemBinding(@Nullable DataBindingComponent _bindingComponent, @NonNull View _root) {
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 1, _sIncludes, _sViewsWithIds));
  }

  private SingleButtonItemBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
    super(_bindingComponent, _root, 0);
    this._dirtyFlags = -1L;
    this.button = (Button)_bindings[0];
    this.button.setTag(null);
    setRootTag(_root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this._dirtyFlags = 0L;
      return;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the first executeBindings clears the flag.
      return (this._dirtyFlags != 0L);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      this._dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }
}
