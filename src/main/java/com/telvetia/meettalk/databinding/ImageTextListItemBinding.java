/*
 * Concrete ListItemBinding2 over a RelativeLayout root, which mapBindings splits into five slots.
 * Slot 0 is kept here as the root layout. Slots 1 to 4 are placed by the ids in _sViewsWithIds and
 * cast to a list, an image, a text view and a layout for the parent constructor. The class holds
 * no variables, so its only state is the dirty flag that invalidateAll raises and executeBindings
 * drops.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.R;

public class ImageTextListItemBinding extends ListItemBinding2 {
  private static final ViewDataBinding.IncludedLayouts _sIncludes = null;

  private static final SparseIntArray _sViewsWithIds;

  @NonNull
  private final RelativeLayout rootLayout;

  private long _dirtyFlags;

  public ImageTextListItemBinding(@Nullable DataBindingComponent _bindingComponent, @NonNull View _root) {
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 5, _sIncludes, _sViewsWithIds));
  }

  private ImageTextListItemBinding(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
    super(_bindingComponent, _root, 0, (LinearLayout)_bindings[2], (ImageView)_bindings[3], (TextView)_bindings[4], (RecyclerView)_bindings[1]);
    // -1 marks every bit dirty until invalidateAll, two lines below, narrows it to 1.
    this._dirtyFlags = -1L;
    this.rootLayout = (RelativeLayout)_bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(_root);
    invalidateAll();
  }

  static {
    _sViewsWithIds = new SparseIntArray();
    _sViewsWithIds.put(R.id.bottomLayout, 1);
    _sViewsWithIds.put(R.id.badgeImage, 2);
    _sViewsWithIds.put(R.id.contentCountText, 3);
    _sViewsWithIds.put(R.id.subContentText, 4);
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
    // This layout has no variable ids, so any id and value are accepted, nothing is stored, and
    // the method returns true.
    return true;
  }
}
