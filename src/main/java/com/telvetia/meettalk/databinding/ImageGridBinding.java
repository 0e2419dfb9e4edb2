/*
 * Connects a FrameLayout-rooted grid layout to the fields of MainLayoutBinding. One mapBindings
 * pass fills a 15-slot array, and the private constructor passes each slot to the superclass cast
 * to its view type. The layout declares no variables and no observed fields, so invalidateAll only
 * marks the binding dirty and executeBindings only clears that mark.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageGridBinding extends MainLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Fourteen ids occupy slots 1 to 14 and slot 0 holds the FrameLayout root, which gives the array
   * size of 15 used below.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(2131362582, 1);
    sViewsWithIds.put(2131362468, 2);
    sViewsWithIds.put(2131363431, 3);
    sViewsWithIds.put(2131362560, 4);
    sViewsWithIds.put(2131362463, 5);
    sViewsWithIds.put(2131363403, 6);
    sViewsWithIds.put(2131362571, 7);
    sViewsWithIds.put(2131362467, 8);
    sViewsWithIds.put(2131362469, 9);
    sViewsWithIds.put(2131362637, 10);
    sViewsWithIds.put(2131362472, 11);
    sViewsWithIds.put(2131362473, 12);
    sViewsWithIds.put(2131362903, 13);
    sViewsWithIds.put(2131363301, 14);
  }
  @NonNull
  private final FrameLayout mboundView0;

  public ImageGridBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ImageGridBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The arguments follow the superclass's parameter order, so the slot numbers jump around: the
    // first ImageView comes from slot 5 and the ProgressBar from slot 13. Changing the layout ids
    // means updating both the map and these indices.
    super(bindingComponent, root, 0
        , (ImageView) bindings[5]
        , (ImageView) bindings[8]
        , (ImageView) bindings[2]
        , (ImageView) bindings[9]
        , (ImageView) bindings[11]
        , (ImageView) bindings[12]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[7]
        , (LinearLayout) bindings[1]
        , (RelativeLayout) bindings[10]
        , (ProgressBar) bindings[13]
        , (TextView) bindings[14]
        , (TextView) bindings[6]
        , (TextView) bindings[3]
        );
    this.mboundView0 = (FrameLayout) bindings[0];
    // Removes the layout tag the inflater placed on the root. setRootTag then attaches this
    // binding to the root so it can be found from the view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xFFFFFFFFFFFFFFFFL;
}
