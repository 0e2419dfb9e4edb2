/*
 * Binds a grid form rooted in a ConstraintLayout to GridFormBinding, and also owns a nested
 * ItemHeaderBinding brought in through an include. The nested binding is observed as local field
 * 0. Lifecycle owner, invalidation, pending checks and execution are all forwarded to it, and a
 * change it reports sets bit 0x1 of dirtyFlags. invalidateAll sets bit 0x2 instead, and
 * executeBindings clears every bit before running the header's own pass.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class InfoDeskIncludeLayoutBinding extends GridFormBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  @Nullable
  private static final SparseIntArray viewsWithIds;

  private long dirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout rootLayout;

  static {
    // Six slots in all: slot 0 is the root, slot 1 is the included header, and slots 2 to 5 are
    // the views listed in viewsWithIds.
    includedLayouts = new ViewDataBinding.IncludedLayouts(6);

    // Registers one include under the root (index 0), tagged "info_desk", which lands in slot 1
    // and is inflated from the given layout id.
    includedLayouts.setIncludes(0, new String[] {"info_desk"}, new int[] {1}, new int[] {2131558499});

    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(2131362721, 2);
    viewsWithIds.put(2131362717, 3);
    viewsWithIds.put(2131362718, 4);
    viewsWithIds.put(2131362719, 5);
  }

  public InfoDeskIncludeLayoutBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
  }

  private InfoDeskIncludeLayoutBinding(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
    // The local field count of 1 reserves the single observed field that onFieldChange sees as
    // localFieldId 0, the header binding.
    super(bindingComponent, root_, 1, (ItemHeaderBinding) bindings[1], (LinearLayout) bindings[3], (LinearLayout) bindings[4], (LinearLayout) bindings[5], (GridLayout)bindings[2]);
    // Registers the header as a child binding of this one.
    setContainedBinding(this.header);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root_);
    invalidateAll();
  }

   @Override
   public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The header receives the same owner as this binding, so the two are always set together.
    this.header.setLifecycleOwner(lifecycleOwner);
  }

   @Override
   protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
     // The parent clears its own flag first, then makes the header run any pending work at once,
     // during the same pass.
     ViewDataBinding.executeBindingsOn(this.header);
  }

   @Override
   public void invalidateAll() {
    synchronized(this) {
        // Worked example: invalidateAll leaves dirtyFlags at 2. A header change with fieldId 0
        // then ORs in 1, giving 3, and the next executeBindings resets it to 0.
        this.dirtyFlags = 2;
    }
     this.header.invalidateAll();
    requestRebind();
  }

   @Override
   public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the nested header also counts, even when this binding's own flags are all
    // clear.
    if (this.header.hasPendingBindings()) {
        return true;
    }
    return false;
  }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable) {
     return true;
  }

   @Override
   protected boolean onFieldChange(int localFieldId,  Object object,int fieldId)
  {
    switch(localFieldId) {
      case 0 :
        // Slot 0 is the only observed field, so every other id falls through to false.
        return markInfoDeskDirty((ItemHeaderBinding) object, fieldId);
    }
    return false;
  }

  private boolean markInfoDeskDirty(ItemHeaderBinding object, int fieldId) {
    // field id 0 stands for a change of every property
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
        }
      return true;
    }
    return false;
  }
}
