/*
 * Binds a layout made of a top layout, a back image button, a title and a border onto the typed
 * fields of ToolbarBinding3. The public constructor first maps the inflated view tree into a
 * five-slot array using the id table. The private constructor then passes slots 1 to 4 to the
 * superclass and keeps slot 0 as the root LinearLayout. The layout declares no variables or
 * observed fields, so binding amounts to one dirty flag: construction sets it through
 * invalidateAll, requestRebind schedules executeBindings, and executeBindings clears it.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

//이미지버튼 패널바인딩클래스
public class ImageButtonPanelBinding extends ToolbarBinding3 {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Each view id gets its own slot in the bindings array; slot 0 is kept for the root view, so
    // the ids start at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.topLayout, 1);
    sViewsWithIds.put(R.id.btnBack, 2);
    sViewsWithIds.put(R.id.titleView, 3);
    sViewsWithIds.put(R.id.baseBorder, 4);
  }

  @NonNull
  private final LinearLayout rootLayout11;

  public ImageButtonPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 5 is the array length: the root plus the four ids in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ImageButtonPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageButton) bindings[2]
        , (LinearLayout) bindings[4]
        , (ConstraintLayout) bindings[1]
        , (TextView) bindings[3]
        );
    this.rootLayout11 = (LinearLayout) bindings[0];
    // Clears the plain tag on the root view; setRootTag then stores this binding on the root so a
    // later lookup from that view finds it.
    this.rootLayout11.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning rather than OR-ing leaves only bit 0 set, which keeps hasPendingBindings true
        // until executeBindings runs.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // With nothing to push into the views, executing bindings only resets the flag to zero.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
