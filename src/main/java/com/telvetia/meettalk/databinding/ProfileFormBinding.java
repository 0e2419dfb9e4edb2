/*
 * Binds a profile form layout onto the fields of ProfileEditBinding: a profile image, a camera
 * icon, a name input, and buttons for selecting, deleting, cancelling and saving. The public
 * constructor maps the inflated tree into a nine-slot array from the id table. The private
 * constructor then passes eight of those slots to the superclass, in the order its parameters
 * require. Slot 0, the root LinearLayout, is kept here. With no variables to track, the binding's
 * only state is a dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;

public class ProfileFormBinding extends ProfileEditBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Eight ids fill slots 1 to 8; slot 0 belongs to the root, which is why the array size passed
    // below is 9.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivProfile, 1);
    sViewsWithIds.put(R.id.cancelButton, 2);
    sViewsWithIds.put(R.id.saveButton, 3);
    sViewsWithIds.put(R.id.etUserName, 4);
    sViewsWithIds.put(R.id.functionButtonLayout, 5);
    sViewsWithIds.put(R.id.ivCameraIcon, 6);
    sViewsWithIds.put(R.id.deleteButton, 7);
    sViewsWithIds.put(R.id.btSelectProfileImage, 8);
  }

  @NonNull
  private final LinearLayout rootLayout9;

  public ProfileFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ProfileFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the superclass parameter order, not the slot order. For example, the
    // btSelectProfileImage view in slot 8 becomes the first argument, and the etUserName view in
    // slot 4 becomes the third.
    super(bindingComponent, root, 0
        , (Button) bindings[8]
        , (Button) bindings[5]
        , (EditText) bindings[4]
        , (TextView) bindings[6]
        , (Button) bindings[7]
        , (RoundedImageView) bindings[2]
        , (ImageView) bindings[3]
        , (RelativeLayout) bindings[1]
        );
    this.rootLayout9 = (LinearLayout) bindings[0];
    // Clears the root's plain tag before setRootTag stores this binding on the root view.
    this.rootLayout9.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is left set, so hasPendingBindings reports true until the scheduled
        // executeBindings runs.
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
    // Clearing the flag is all executing does, because nothing in this layout depends on a
    // variable.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
