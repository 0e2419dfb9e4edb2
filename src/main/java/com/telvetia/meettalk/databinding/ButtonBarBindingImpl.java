/*
 * Concrete binding that finds the layout's root LinearLayout and four views that have ids, hands
 * the four views to the abstract base, and tracks only a dirty flag because nothing is bound to
 * data. mapBindings fills a five-slot array: slot 0 is the root, and slots 1 to 4 come from
 * sViewsWithIds, which maps each view id to its slot. The constructor ends in invalidateAll, so a
 * rebind is requested, and executeBindings only clears the flag.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ButtonBarBindingImpl extends ButtonBarBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The slot numbers here are the indexes read in the private constructor; changing one without
    // the other hands the wrong view to a field.
    sViewsWithIds.put(2131363082, 1);
    sViewsWithIds.put(2131362092, 2);
    sViewsWithIds.put(2131362094, 3);
    sViewsWithIds.put(2131363085, 4);
  }

  /**
   * Starts with every bit set, so the binding counts as pending until its first executeBindings.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout rootLayout;

  public ButtonBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 5 is the root slot plus the four mapped ids and must grow with sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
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

  private ButtonBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order, not slot order: slot 2 becomes leftPanel, 3
    // titleText, 1 rightPanel and 4 actionButton. A local field count of 0 means no observable is
    // watched, which agrees with onFieldChange always returning false.
    super(bindingComponent, root, 0, (LinearLayout)bindings[2], (TextView)bindings[3], (LinearLayout)bindings[1], (Button)bindings[4]);
    this.rootLayout = (LinearLayout)bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
