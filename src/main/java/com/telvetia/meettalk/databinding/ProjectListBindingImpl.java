/*
 * Concrete binding for R.layout.abstract_project_list that also owns the binding of the included
 * project_list_empty_layout. mapBindings fills nine slots and, from the sIncludes table, creates
 * the included ActionItemBinding at slot 1. The constructor registers that child with
 * setContainedBinding. Invalidation, pending checks, execution and the lifecycle owner are all
 * forwarded to the child, and a change the child reports comes back through onFieldChange as local
 * field 0.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.telvetia.meettalk.BR;
import com.telvetia.meettalk.R;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.telvetia.mt.utils.widget.TouchRecyclerView;

public class ProjectListBindingImpl extends AbstractProjectListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final ConstraintLayout rootLayout;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    // Index 0 is the view that contains the include tag, and the included layout's binding goes
    // into slot 1.
    sIncludes.setIncludes(0, new String[] {"project_list_empty_layout"}, new int[] {1}, new int[] {R.layout.project_list_empty_layout});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_layout, 2);
    sViewsWithIds.put(R.id.search_btn, 3);
    sViewsWithIds.put(R.id.title_text, 4);
    sViewsWithIds.put(R.id.back_btn, 5);
    sViewsWithIds.put(R.id.search_bar_layout, 6);
    sViewsWithIds.put(R.id.list_layout, 7);
    sViewsWithIds.put(R.id.recycler, 8);
  }

  private long mDirtyFlags = -1L;

  public ProjectListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  @Override
  protected boolean onFieldChange(int index, Object variable, int variableId) {
    switch (index) {
      case 0 :
        return onIncludedLayoutChanged((ActionItemBinding) variable, variableId);
    }
    return false;
  }

  private boolean onIncludedLayoutChanged(ActionItemBinding variable, int variableId) {
    switch (variableId) {
      // BR._all means the child reported a change to all its properties. The flag is set, and
      // returning true makes the base class request a rebind.
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner on so LiveData in the included layout follows the same lifecycle.
    this.emptyLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
    // Runs the child's pending bindings right after this one's, within the same pass.
    ViewDataBinding.executeBindingsOn(this.emptyLayout);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if(mDirtyFlags != 0L)
        return true;
    }
    // The pair counts as pending if either this binding or the included one still has work.
    if(this.emptyLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // mDirtyFlags becomes 2, so hasPendingBindings turns true. The child is invalidated too, so
      // both rebind.
      mDirtyFlags = 2L;
    }
    this.emptyLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  private ProjectListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves field 0 for observing the included binding.
    super(bindingComponent, root, 1, (ImageButton)bindings[5], (ImageButton)bindings[3], (ActionItemBinding)bindings[1], (SearchBarLayout)bindings[6], (ConstraintLayout)bindings[2], (TouchRecyclerView)bindings[8], (SwipeRefreshLayout)bindings[7], (TextView)bindings[4]);
    // Links the child to this binding, so its rebind requests go through this binding.
    setContainedBinding(this.emptyLayout);
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
