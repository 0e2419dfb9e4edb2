/*
 * Binds a ConstraintLayout-rooted list screen that includes a child layout. The child's
 * ActionItemBinding is wired into ListScreenBinding's actionRow, alongside the search bar,
 * container, list and swipe-refresh views. The parent forwards invalidation, pending-binding
 * checks, the lifecycle owner and execution to actionRow, so the two rebind together. The one
 * observed local field is the included binding: when it reports field 0 it sets bit 0x1 of the
 * dirty flags, while invalidateAll sets bit 0x2.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.telvetia.mt.utils.widget.TouchRecyclerView;

public class ProjectListBinding4 extends ListScreenBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Six slots: slot 0 is the root, slot 1 is the included layout named in setIncludes, and slots
    // 2 to 5 are the ids listed below.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, 
            new String[] {"project_list_empty_layout"},
            new int[] {1},
            new int[] {2131558664});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131362630, 2);
    sViewsWithIds.put(2131362617, 3);
    sViewsWithIds.put(2131363242, 4);
    sViewsWithIds.put(2131363025, 5);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ProjectListBinding4(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ProjectListBinding4(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (com.telvetia.meettalk.databinding.ActionItemBinding) bindings[1]
        , (SearchBarLayout) bindings[3]
        , (ConstraintLayout) bindings[2]
        , (TouchRecyclerView) bindings[5]
        , (SwipeRefreshLayout) bindings[4]
        );
    // Makes actionRow report to this binding, so a rebind the child requests is routed through the
    // parent.
    setContainedBinding(this.actionRow);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    // Invalidates the child too. Otherwise hasPendingBindings and executeBindings would see a
    // clean child after a full invalidate.
    actionRow.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Checked only when the parent itself is clean, and a pending child alone is enough to return
    // true.
    if (actionRow.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    this.actionRow.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeProjectListEmptyLayout((com.telvetia.meettalk.databinding.ActionItemBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeProjectListEmptyLayout(ActionItemBinding ProjectListEmptyLayout, int fieldId) {
    // Only field 0 counts. Any other fieldId leaves the flags unchanged and returns false, so no
    // rebind is requested.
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
    synchronized(this) {
        // The flags are cleared before the child runs, so a change that arrives during the child's
        // pass marks the parent dirty again instead of being lost.
        mDirtyFlags = 0;
    }
    executeBindingsOn(actionRow);
  }
  // dirty flag
  private  long mDirtyFlags = 0xFFFFFFFFFFFFFFFFL;
}
