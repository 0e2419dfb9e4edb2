/*
 * Concrete binding for a LinearLayout root with twenty-one views that have ids, which it passes to
 * the WriteFileBinding base; nothing is bound to data, so only a dirty flag is kept. mapBindings
 * fills twenty-two slots, slot 0 for the root and slots 1 to 21 for the views that sViewsWithIds
 * places by id. Construction ends in invalidateAll, which requests a rebind that executeBindings
 * answers by clearing the flag.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.utils.widget.AutoMultiLayout;
import com.telvetia.mt.utils.widget.CommonWriteFileLayout;

public class WriteFileBinding2 extends WriteFileBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Each put pairs a view id with the slot the private constructor reads. Adding a view means
    // adding an entry here, raising the count in mapBindings and passing the new slot to the base.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131361962, 1);
    sViewsWithIds.put(2131363336, 2);
    sViewsWithIds.put(2131362001, 3);
    sViewsWithIds.put(2131361975, 4);
    sViewsWithIds.put(2131363551, 5);
    sViewsWithIds.put(2131362569, 6);
    sViewsWithIds.put(2131362426, 7);
    sViewsWithIds.put(2131363480, 8);
    sViewsWithIds.put(2131363344, 9);
    sViewsWithIds.put(2131363487, 10);
    sViewsWithIds.put(2131362064, 11);
    sViewsWithIds.put(2131362553, 12);
    sViewsWithIds.put(2131362098, 13);
    sViewsWithIds.put(2131363391, 14);
    sViewsWithIds.put(2131361968, 15);
    sViewsWithIds.put(2131362223, 16);
    sViewsWithIds.put(2131362392, 17);
    sViewsWithIds.put(2131363378, 18);
    sViewsWithIds.put(2131363400, 19);
    sViewsWithIds.put(2131362396, 20);
    sViewsWithIds.put(2131362565, 21);
  }

  /**
   * Every bit is set at first, so hasPendingBindings is true until executeBindings runs.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout rootLayout;

  public WriteFileBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Twenty-two slots: the root plus the twenty-one mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any non-zero flag, including the initial -1 or the 1 set by invalidateAll, counts as
      // pending.
      if (this.mDirtyFlags == 0L)
        return false;
    }
    return true;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  private WriteFileBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order, not slot order. The first is slot 1, a
    // Button; the second is slot 15, an ImageButton; the last is slot 5, a WebView. Each cast must
    // match the view type at that slot, or construction throws ClassCastException.
    super(bindingComponent, root, 0, (Button)bindings[1], (ImageButton)bindings[15], (Button)bindings[4], (Button)bindings[3], (ImageButton)bindings[11], (AutoMultiLayout)bindings[13], (View)bindings[16], (ImageView)bindings[17], (ImageView)bindings[20], (ImageView)bindings[7], (LinearLayout)bindings[12], (CommonWriteFileLayout)bindings[21], (LinearLayout)bindings[6], (TextView)bindings[2], (AutoMultiLayout)bindings[9], (TextView)bindings[14], (TextView)bindings[19], (TextView)bindings[18], (TextView)bindings[8], (TextView)bindings[10], (WebView)bindings[5]);
    this.rootLayout = (LinearLayout)bindings[0];
    // Clears the root's plain tag, and setRootTag then records this binding on the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
