/*
 * Concrete binding for R.layout.abstract_profile. mapBindings collects six views, with slot 0
 * holding the root LinearLayout. The private constructor hands slots 1 to 5 to
 * AbstractProfileBinding. Invalidation only toggles a single dirty flag, since executeBindings
 * writes nothing to the views.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class ProfileBindingImpl extends AbstractProfileBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final LinearLayout rootLayout;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots follow this table, not the field names: slot 5 (R.id.right_icon3) becomes leftIcon,
    // and slot 1 (R.id.title_text) becomes profileText in the constructor below.
    sViewsWithIds.put(R.id.title_text, 1);
    sViewsWithIds.put(R.id.profile_name, 2);
    sViewsWithIds.put(R.id.right_icon1, 3);
    sViewsWithIds.put(R.id.right_icon2, 4);
    sViewsWithIds.put(R.id.right_icon3, 5);
  }

  /**
   * -1 marks everything dirty until invalidateAll sets 1 and executeBindings sets 0.
   */
  private long mDirtyFlags = -1L;

  public ProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if(mDirtyFlags != 0L)
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts any id without storing the value.
    return true;
  }

  private ProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView)bindings[5], (ImageView)bindings[4], (ImageView)bindings[3], (TextView)bindings[2], (TextView)bindings[1]);
    this.rootLayout = (LinearLayout)bindings[0];
    // Removes the tag that marked this view for mapBindings.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object objectValue, int fieldId) {
    return false;
  }
}
