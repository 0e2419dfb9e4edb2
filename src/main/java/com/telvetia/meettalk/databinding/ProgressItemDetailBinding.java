/*
 * Concrete ProgressItemBinding for a RelativeLayout-rooted item. mapBindings collects five slots:
 * the root in slot 0, then, by the ids in _sViewsWithIds, the progress bar, title text, subtitle
 * text and rootView in slots 1 to 4. These go to the parent constructor in that order. With no
 * variables, the only state is a dirty flag: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it without changing any view.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class ProgressItemDetailBinding extends ProgressItemBinding {
  private static final ViewDataBinding.IncludedLayouts _sIncludes = null;

  private static final SparseIntArray _sViewsWithIds;

  @NonNull
  private final RelativeLayout rootLayout;

  private long _dirtyFlags;

  public ProgressItemDetailBinding(@Nullable DataBindingComponent _bindingComponent,
      @NonNull View _root) {
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 5, _sIncludes, _sViewsWithIds));
  }

  private ProgressItemDetailBinding(DataBindingComponent _bindingComponent, View _root,
      Object[] _bindings) {
    // The slot order matches _sViewsWithIds: slot 2 is progressTitleText and slot 3 is
    // progressSubtitleText. Adding an id means updating both the map and the slot count of five.
    super(_bindingComponent, _root, 0, (ProgressBar)_bindings[1], (TextView)_bindings[2], (TextView)_bindings[3], (View)_bindings[4]);
    this._dirtyFlags = -1L;
    this.rootLayout = (RelativeLayout)_bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(_root);
    invalidateAll();
  }

  static {
    _sViewsWithIds = new SparseIntArray();
    _sViewsWithIds.put(R.id.progressBar, 1);
    _sViewsWithIds.put(R.id.progressTitleText, 2);
    _sViewsWithIds.put(R.id.progressSubtitleText, 3);
    _sViewsWithIds.put(R.id.rootView, 4);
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
      this._dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }
}
