/*
 * Binds the search list layout together with its included empty-state layout,
 * project_list_empty_layout. The empty state appears as an ActionItemBinding in slot 1, next to
 * the search bar, swipe-refresh layout and RecyclerView in slots 2 to 4. The constructor links the
 * included binding as a child. Invalidation, pending checks, lifecycle owner and execution are
 * forwarded to it, so the parent and child bind as one unit. Two dirty bits are kept: bit 1 marks
 * a full invalidation, and bit 0 marks a change reported by the empty layout through onFieldChange
 * with local field 0.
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

import com.telvetia.meettalk.BR;
import com.telvetia.meettalk.R;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;

//빈 목록 레이아웃을 포함한 검색 목록 바인딩 클래스
public class SearchListBinding7 extends SearchListBaseBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  static {
    // Five slots in all. The include is declared under the root in slot 0, and its binding goes
    // into slot 1, inflated from project_list_empty_layout.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
        new String[] {"project_list_empty_layout"},
        new int[] {1},
        new int[] {R.layout.project_list_empty_layout});
  }

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // These ids start at 2 because slot 0 holds the root and slot 1 holds the included layout.
    sViewsWithIds.put(R.id.searchTopLayout, 2);
    sViewsWithIds.put(R.id.swipeRefreshLayout, 3);
    sViewsWithIds.put(R.id.recyclerView, 4);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  public SearchListBinding7(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private SearchListBinding7(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 1 because the included empty layout is the one observed field, and
    // it maps to local field id 0.
    super(bindingComponent, root, 1
        , (ActionItemBinding) bindings[1]
        , (SearchBarLayout) bindings[2]
        , (RecyclerView) bindings[4]
        , (SwipeRefreshLayout) bindings[3]
        );
    // Links the included binding to this one so that its rebind requests go through this binding
    // instead of running separately.
    setContainedBinding(this.emptyLayout);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Only a change to the whole object, BR._all, marks flag 0x1 and returns true; any other field
   * id returns false and leaves the flags as they are.
   */
  private boolean onEmptyLayoutChanged(ActionItemBinding EmptyLayout, int fieldId) {
    switch (fieldId) {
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
  public void invalidateAll() {
    synchronized(this) {
        // Sets bit 1, not bit 0, to mark a full invalidation. If the empty layout then reports a
        // change, bit 0 is OR-ed in and the flags become 0x3.
        mDirtyFlags = 0x2L;
    }
    // The child is invalidated too, so a full refresh also rebinds the empty-state views.
    emptyLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the included binding counts as pending here, even when this binding's own
    // flags are zero.
    if (emptyLayout.hasPendingBindings()) {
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
    // Forwards the owner so that the included layout follows the same lifecycle as this binding.
    emptyLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // Local field 0 is the included empty layout, so its change notifications are routed to
      // onEmptyLayoutChanged.
      case 0 :
        return onEmptyLayoutChanged((ActionItemBinding) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Runs the child's bindings after clearing this binding's flags, so both finish in one pass.
    executeBindingsOn(emptyLayout);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): emptyLayout
    flag mapping end*/
}
