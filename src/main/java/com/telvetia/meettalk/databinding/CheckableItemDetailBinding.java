/*
 * Concrete CheckableItemBinding3 for a LinearLayout root. mapBindings fills nine slots from the
 * root's tree: slot 0 becomes the private root layout, and the other slots are cast and passed to
 * the parent constructor. No variables or observable fields are declared, so the only state is one
 * pending-rebind flag. invalidateAll sets that flag, and executeBindings clears it without
 * updating any view.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class CheckableItemDetailBinding extends CheckableItemBinding3 {
  private static final ViewDataBinding.IncludedLayouts _sIncludes = null;

  private static final SparseIntArray _sViewsWithIds;

  @NonNull
  private final LinearLayout rootLayout;

  private long _dirtyFlags;

  public CheckableItemDetailBinding(@Nullable DataBindingComponent _bindingComponent,
      @NonNull View _root) {
    // Nine slots: one for the root plus the eight ids entered in _sViewsWithIds.
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 9, _sIncludes, _sViewsWithIds));
  }

  private CheckableItemDetailBinding(DataBindingComponent _bindingComponent, View _root,
      Object[] _bindings) {
    super(_bindingComponent, _root, 0, (CheckBox)_bindings[1], (View)_bindings[8], (View)_bindings[4], (View)_bindings[3], (LinearLayout)_bindings[2], (TextView)_bindings[6], (TextView)_bindings[7], (TextView)_bindings[5]);
    this._dirtyFlags = -1L;
    this.rootLayout = (LinearLayout)_bindings[0];
    // Clears the root layout's tag once mapBindings has read it; setRootTag on the next line then
    // records this binding on _root.
    this.rootLayout.setTag(null);
    setRootTag(_root);
    invalidateAll();
  }

  static {
    _sViewsWithIds = new SparseIntArray();
    _sViewsWithIds.put(R.id.checkBox, 1);
    _sViewsWithIds.put(R.id.secondView, 2);
    _sViewsWithIds.put(R.id.leftView, 3);
    _sViewsWithIds.put(R.id.firstView, 4);
    _sViewsWithIds.put(R.id.contentLayout, 5);
    _sViewsWithIds.put(R.id.titleText, 6);
    _sViewsWithIds.put(R.id.subtitleText, 7);
    _sViewsWithIds.put(R.id.timeText, 8);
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
      return (this._dirtyFlags != 0L);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // requestRebind runs outside the lock, so scheduling a rebind does not hold this binding's
      // monitor.
      this._dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }
}
