/*
 * Concrete binding for a ConstraintLayout root that holds one included layout and two views with
 * ids, keeping the included ActionItemBinding in step with itself. mapBindings fills four slots:
 * slot 0 is the root, slot 1 the included binding as declared in sIncludes, and slots 2 and 3 the
 * views from sViewsWithIds. The included binding is registered as local field 0, so its changes
 * reach onFieldChange and set dirty bit 0x1, while invalidateAll sets bit 0x2. Each lifecycle,
 * execute, pending and invalidate call on this binding is also applied to emptyLayout.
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
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;

public class ProjectListBindingImpl2 extends ProjectListBinding2 {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The size 4 matches the slot count passed to mapBindings.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // An include found under slot 0 (the root) is stored in slot 1 and built for the given layout
    // id.
    sIncludes.setIncludes(0, new String[] {"project_list_empty_layout"}, new int[] {1}, new int[] {2131558664});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131363242, 2);
    sViewsWithIds.put(2131363025, 3);
  }

  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout rootLayout;

  public ProjectListBindingImpl2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: root, included binding and the two mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  /**
   * Only fieldId 0 marks bit 0x1 and reports a change; any other id is ignored and returns false.
   */
  private boolean onChangeEmptyLayout(ActionItemBinding object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0, the included binding registered in the constructor, is watched; every
    // other id returns false.
    if (localFieldId != 0)
      return false;
    return onChangeEmptyLayout((ActionItemBinding)object, fieldId);
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarding the owner means the included binding's own lifecycle-aware observers follow the
    // same owner as this one.
    this.emptyLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.mDirtyFlags = 0L;
    }
    // The flags are cleared first, then the included binding runs its pending work, so one
    // executeBindings call settles both.
    ViewDataBinding.executeBindingsOn(this.emptyLayout);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (this.mDirtyFlags != 0L)
        return true;
    }
    // A clean parent can still report pending work when the included binding has pending work of
    // its own.
    if (this.emptyLayout.hasPendingBindings())
      return true;
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 is the invalidate-all bit; bit 0x1 belongs to onChangeEmptyLayout.
      this.mDirtyFlags = 2L;
    }
    this.emptyLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  private ProjectListBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count 1 reserves slot 0 for the included binding. Slot 3 becomes
    // recyclerView and slot 2 refreshLayout, not in slot order.
    super(bindingComponent, root, 1, (ActionItemBinding)bindings[1], (RecyclerView)bindings[3], (SwipeRefreshLayout)bindings[2]);
    // Registers emptyLayout as a contained binding, which connects its changes and lifecycle to
    // this binding.
    setContainedBinding(this.emptyLayout);
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
