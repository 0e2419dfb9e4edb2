/*
 * Concrete binding for a LinearLayout-rooted screen with three buttons, a recycler list and a text
 * view, which are handed to ListActionBinding as typed references. The public constructor has
 * mapBindings walk the inflated tree into six slots, using _sViewsWithIds to place each id. The
 * private constructor then casts those slots. The binding declares no variables, so
 * executeBindings clears the dirty flag set during construction without touching any view.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.R;

public class ButtonRecyclerBinding3 extends ListActionBinding {
  private static final ViewDataBinding.IncludedLayouts _sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings returns; slot 0 is left for the
   * root layout.
   */
  private static final SparseIntArray _sViewsWithIds;

  @NonNull
  private final LinearLayout mainLayout;

  /**
   * A nonzero value means a rebind is pending: invalidateAll sets it to 1 and executeBindings
   * resets it to 0.
   */
  private long _dirtyFlags;

  public ButtonRecyclerBinding3(@Nullable DataBindingComponent _bindingComponent,
      @NonNull View _root) {
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 6, _sIncludes, _sViewsWithIds));
  }

  private ButtonRecyclerBinding3(DataBindingComponent _bindingComponent, View _root,
      Object[] _bindings) {
    super(_bindingComponent, _root, 0, (Button)_bindings[3], (Button)_bindings[1], (RecyclerView)_bindings[5], (Button)_bindings[4], (TextView)_bindings[2]);
    this._dirtyFlags = -1L;
    this.mainLayout = (LinearLayout)_bindings[0];
    this.mainLayout.setTag(null);
    setRootTag(_root);
    invalidateAll();
  }

  static {
    _sViewsWithIds = new SparseIntArray();
    _sViewsWithIds.put(R.id.leftButton, 1);
    _sViewsWithIds.put(R.id.rightButton, 2);
    _sViewsWithIds.put(R.id.listButton, 3);
    _sViewsWithIds.put(R.id.bottomButton, 4);
    _sViewsWithIds.put(R.id.recyclerView, 5);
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
