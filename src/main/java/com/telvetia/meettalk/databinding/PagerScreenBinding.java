/*
 * Binds a screen made of a top layout, a title and a ViewPager2 onto the fields of
 * ViewPagerBinding. The public constructor maps the view tree into a four-slot array. The private
 * constructor then gives slots 1 to 3 to the superclass and keeps slot 0 as the root LinearLayout.
 * The screen has no variables, so the only binding state is one dirty flag. invalidateAll sets the
 * flag, hasPendingBindings reads it, and executeBindings clears it.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.meettalk.R;

//페이저 화면 바인딩 클래스
public class PagerScreenBinding extends ViewPagerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers start at 1 because mapBindings puts the root view in slot 0.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.topLayout, 1);
    sViewsWithIds.put(R.id.titleView, 2);
    sViewsWithIds.put(R.id.view_pager, 3);
  }

  @NonNull
  private final LinearLayout rootLayout10;

  public PagerScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root and the three ids registered above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private PagerScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass takes the pager first, so the slots are passed in the order 3, 1, 2 rather
    // than in slot order.
    super(bindingComponent, root, 0
        , (ViewPager2) bindings[3]
        , (ConstraintLayout) bindings[1]
        , (TextView) bindings[2]
        );
    this.rootLayout10 = (LinearLayout) bindings[0];
    this.rootLayout10.setTag(null);
    setRootTag(root);
    // Marks the new binding dirty and asks for a rebind, so executeBindings runs at least once
    // after construction.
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
        // The check and the read of mDirtyFlags share the same lock that invalidateAll and
        // executeBindings use when they write it.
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
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
