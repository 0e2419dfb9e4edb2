/*
 * Resolves the main activity layout's views in one walk of the tree and keeps the included side
 * menu binding in step with this one. A dirty mask guarded by the object's lock records
 * invalidation (0x2) and side-menu changes (0x1). invalidateAll and the change callback write it,
 * and executeBindings clears it and forwards the pass to the side menu binding. The constructor's
 * final invalidateAll schedules the first rebind.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class MainActivityBindingImpl extends MainActivityBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout mboundView0;

  static {
    // There are thirteen slots: the include inside the view at slot 1 puts its nested binding at
    // slot 2, and the id entries below fill slots 3 to 12.
    sIncludes = new ViewDataBinding.IncludedLayouts(13);
    sIncludes.setIncludes(1, new String[] {"n_schedule_side_menu"}, new int[] {2}, new int[] {2131558608});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131362630, 3);
    sViewsWithIds.put(2131361962, 4);
    sViewsWithIds.put(2131363484, 5);
    sViewsWithIds.put(2131362508, 6);
    sViewsWithIds.put(2131362051, 7);
    sViewsWithIds.put(2131362057, 8);
    sViewsWithIds.put(2131362079, 9);
    sViewsWithIds.put(2131362544, 10);
    sViewsWithIds.put(2131362065, 11);
    sViewsWithIds.put(2131361974, 12);
  }

  public MainActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 0 is the tree root and becomes drawerLayout. The LinearLayout at slot 1 that holds the
    // include is kept privately as mboundView0.
    super(bindingComponent, root, 1
        , (android.widget.ImageButton) bindings[4]
        , (android.widget.Button) bindings[12]
        , (android.widget.ImageButton) bindings[7]
        , (android.widget.ImageButton) bindings[8]
        , (android.widget.Button) bindings[11]
        , (androidx.viewpager2.widget.ViewPager2) bindings[9]
        , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.LinearLayout) bindings[10]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (com.telvetia.meettalk.databinding.FilterOptionsBinding) bindings[2]
        , (android.widget.TextView) bindings[5]
        );
    this.drawerLayout.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[1];
    this.mboundView0.setTag(null);
    // This has to follow the super call that assigns sideMenu. It registers that binding as local
    // field 0, so its changes arrive in onFieldChange.
    setContainedBinding(this.sideMenu);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int bindingId) {
    switch (localFieldId) {
      case 0 : {
        return onChangeSideMenu((com.telvetia.meettalk.databinding.FilterOptionsBinding) variable, bindingId);
      }
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The side menu binding gets the same lifecycle owner, so its observers start and stop
    // together with this binding's.
    this.sideMenu.setLifecycleOwner(lifecycleOwner);
  }

  private boolean onChangeSideMenu(FilterOptionsBinding SideMenu, int fieldId) {
    // A change with field id 0 sets bit 0x1 and reports the change as handled; any other id is
    // ignored.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The mask is cleared without being read, so a pass here only forwards pending work to the
    // side menu binding.
    synchronized(this) {
      mDirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(sideMenu);
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (sideMenu.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This assignment replaces any pending 0x1 bit with the full-invalidation bit before the
      // side menu is invalidated and a rebind is scheduled.
      mDirtyFlags = 0x2L;
    }
    sideMenu.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int bindingId, @Nullable Object data) {
    return true;
  }
}
