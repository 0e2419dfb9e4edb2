/*
 * Binds a ConstraintLayout-rooted tabbed screen to the fields of TabPagerBinding2: three image
 * buttons, a submit button, a container, a ViewPager2, a TabLayout with two TabItems, and a title.
 * One mapBindings pass fills an 11-slot array, and the private constructor casts each slot into
 * the superclass. The layout has no variables, so the only state is mDirtyFlags2, which is set to
 * 0x1 on invalidate and cleared on execute.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

public class TabMainBinding extends TabPagerBinding2 {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes2 = null;

  /**
   * Ten ids take slots 1 to 10, with slot 0 for the root. For example, the ViewPager2's id maps to
   * slot 10.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds2 = new SparseIntArray();
  static {
    sViewsWithIds2.put(2131362630, 1);
    sViewsWithIds2.put(2131361962, 2);
    sViewsWithIds2.put(2131363484, 3);
    sViewsWithIds2.put(2131361954, 4);
    sViewsWithIds2.put(2131362051, 5);
    sViewsWithIds2.put(2131362052, 6);
    sViewsWithIds2.put(2131363255, 7);
    sViewsWithIds2.put(2131363251, 8);
    sViewsWithIds2.put(2131363253, 9);
    sViewsWithIds2.put(2131362853, 10);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public TabMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes2, sViewsWithIds2));
  }
  private TabMainBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are cast in the superclass's parameter order. If a slot's view does not match its cast
    // type, construction fails with ClassCastException.
    super(bindingComponent, root, 0
        , (ImageButton) bindings[4]
        , (ImageButton) bindings[2]
        , (ImageButton) bindings[5]
        , (Button) bindings[6]
        , (ConstraintLayout) bindings[1]
        , (ViewPager2) bindings[10]
        , (TabItem) bindings[8]
        , (TabItem) bindings[9]
        , (TabLayout) bindings[7]
        , (TextView) bindings[3]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags2 = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags2 != 0) {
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
        mDirtyFlags2 = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags2 = 0xFFFFFFFFFFFFFFFFL;
}
