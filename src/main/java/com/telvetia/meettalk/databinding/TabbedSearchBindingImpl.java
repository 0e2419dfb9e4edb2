/*
 * Connects a fifteen-slot layout, the root plus fourteen views found by ID, to
 * TabbedSearchBinding's fields. It has no variables or expressions, so its dirty flag only tracks
 * whether the pass after creation or after invalidateAll has run. The constructor casts each slot
 * in the superclass's parameter order, records the binding on the root and schedules that pass.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class TabbedSearchBindingImpl extends TabbedSearchBinding {
  @androidx.annotation.Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  @androidx.annotation.Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    // The slot numbers here are the indexes the constructor reads. Adding a view means adding a
    // new slot and raising the size 15 passed to mapBindings.
    viewIdMap.put(R.id.toolbar, 1);
    viewIdMap.put(R.id.back_button, 2);
    viewIdMap.put(R.id.title_text, 3);
    viewIdMap.put(R.id.menu_button, 4);
    viewIdMap.put(R.id.confirm_button, 5);
    viewIdMap.put(R.id.filter_button, 6);
    viewIdMap.put(R.id.tab_layout, 7);
    viewIdMap.put(R.id.first_tab, 8);
    viewIdMap.put(R.id.fourth_tab, 9);
    viewIdMap.put(R.id.second_tab, 10);
    viewIdMap.put(R.id.third_tab, 11);
    viewIdMap.put(R.id.fifth_tab, 12);
    viewIdMap.put(R.id.search_bar, 13);
    viewIdMap.put(R.id.viewPager, 14);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout3;

  public TabbedSearchBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewIdMap));
  }
  private TabbedSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are matched to the superclass by parameter position, not by slot number. For example,
    // slot 14, the view with ID viewPager, is cast to ViewPager2 and passed as the viewPager
    // argument.
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[5]
        , (android.widget.ImageButton) bindings[2]
        , (android.widget.ImageButton) bindings[4]
        , (android.widget.Button) bindings[6]
        , (com.telvetia.mt.utils.widget.SearchBarLayout) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.viewpager2.widget.ViewPager2) bindings[14]
        , (com.google.android.material.tabs.TabItem) bindings[8]
        , (com.google.android.material.tabs.TabItem) bindings[12]
        , (com.google.android.material.tabs.TabItem) bindings[9]
        , (com.google.android.material.tabs.TabItem) bindings[11]
        , (com.google.android.material.tabs.TabLayout) bindings[7]
        , (com.google.android.material.tabs.TabItem) bindings[10]
        , (android.widget.TextView) bindings[3]
        );
    // rootLayout3 keeps the slot 0 root apart from the superclass's rootLayout field, which is
    // filled from slot 1.
    this.rootLayout3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout3.setTag(null);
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
  public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
      // Reports every variable id as set while storing nothing, because this class declares no
      // variable fields.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the mask, with no view updates, ends the pass. hasPendingBindings then returns
      // false until invalidateAll sets 0x1 again.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
