/*
 * Resolves the inbox layout's views in one walk of the inflated tree, then keeps the included
 * offline file menu binding in step with this one. The only mutable state is a 64-bit dirty mask,
 * guarded by the object's lock. invalidateAll and the included binding's change callback write it,
 * and executeBindings reads and clears it before forwarding the pass to the included binding. The
 * constructor ends by calling invalidateAll, so a first rebind is scheduled as soon as the binding
 * exists.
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

public class InboxFragmentBindingImpl extends InboxFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  /**
   * The mask starts with every bit set, but the constructor's invalidateAll overwrites it with 0x2
   * before any pass runs. Bit 0x1 marks a change reported by the included binding.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout mboundView0;

  static {
    // There are eight slots: the include under slot 0 puts its nested binding in slot 1, and the
    // entries below map view ids to slots 2 to 7.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(0, new String[] {"inbox_offline_file_menu_layout"}, new int[] {1}, new int[] {2131558494});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131362634, 2);
    sViewsWithIds.put(2131361962, 3);
    sViewsWithIds.put(2131363486, 4);
    sViewsWithIds.put(2131363485, 5);
    sViewsWithIds.put(2131362001, 6);
    sViewsWithIds.put(2131362853, 7);
  }

  public InboxFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private InboxFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast slot must agree with the mapping tables; for example, the view id mapped to 3
    // becomes actionButton, and slot 1 is the nested binding. The 1 is the count of observed local
    // fields.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[3]
        , (android.widget.ImageButton) bindings[6]
        , (com.telvetia.meettalk.databinding.ImageToolbarBinding) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (androidx.viewpager.widget.ViewPager) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        );
    // This registers the nested binding as local field 0, which is how its changes reach
    // onFieldChange. It has to follow the super call that assigns offlineFileMenu.
    setContainedBinding(this.offlineFileMenu);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int bindingId) {
    switch (localFieldId) {
      case 0 : {
        return onChangeOfflineFileMenu((com.telvetia.meettalk.databinding.ImageToolbarBinding) variable, bindingId);
      }
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included binding gets the same owner, so its observers follow the same lifecycle as this
    // one.
    this.offlineFileMenu.setLifecycleOwner(lifecycleOwner);
  }

  private boolean onChangeOfflineFileMenu(ImageToolbarBinding OfflineFileMenu, int fieldId) {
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
    long dirtyFlags = 0;
    // The mask is copied and cleared under the lock, so bits set during the pass are kept for the
    // next one. For example, after construction it is 0x2; a nested change makes it 0x3; the pass
    // sees 0x2 and marks the nested binding bound; then the mask is 0.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // 0x2 is set when everything has been invalidated
    if ((dirtyFlags & 0x2L) != 0) {
      offlineFileMenu.setBoundFlag(Boolean.TRUE);
    }
    ViewDataBinding.executeBindingsOn(offlineFileMenu);
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (offlineFileMenu.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This assigns rather than ORs, so a pending 0x1 bit is replaced by the full-invalidation
      // bit.
      mDirtyFlags = 0x2L;
    }
    offlineFileMenu.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int bindingId, @Nullable Object data) {
    return true;
  }
}
