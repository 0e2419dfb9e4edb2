/*
 * Connects the screen-lock settings layout, which includes four copies of one row layout, and
 * drives their binding passes. The static tables tell mapBindings how to fill twelve slots: slot 0
 * is the root, slots 1 to 4 are the included row bindings, and slots 5 to 11 are views found by
 * ID. After the constructor links each row to this binding, invalidateAll and onFieldChange set
 * bits in a five-bit dirty mask and hasPendingBindings reads it. executeBindings gives each row
 * its tag and title on a full invalidation, then runs each row's own pending bindings.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.telvetia.meettalk.BR;
import com.telvetia.meettalk.R;

public class ScreenLockSettingsBindingImpl extends ScreenLockSettingsBinding {
  @androidx.annotation.Nullable
  private static final ViewDataBinding.IncludedLayouts includes;

  @androidx.annotation.Nullable
  private static final SparseIntArray viewIdMap;

  static {
    // The includes table has the same 12 slots. setIncludes(0, ...) states that the four row
    // includes sit inside the view at slot 0 and that their bindings go to slots 1, 2, 3 and 4.
    includes = new ViewDataBinding.IncludedLayouts(12);
    includes.setIncludes(0, 
            new String[] {
                "settings_screen_lock_row", 
                "settings_screen_lock_row", 
                "settings_screen_lock_row", 
                "settings_screen_lock_row"},
            new int[] {1, 2, 3, 4},
            new int[] {
                R.layout.settings_screen_lock_row, 
                R.layout.settings_screen_lock_row, 
                R.layout.settings_screen_lock_row, 
                R.layout.settings_screen_lock_row});
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.toolbar, 5);
    viewIdMap.put(R.id.back_button, 6);
    viewIdMap.put(R.id.title_text, 7);
    viewIdMap.put(R.id.description_text, 8);
    viewIdMap.put(R.id.footer_layout, 9);
    viewIdMap.put(R.id.help_button, 10);
    viewIdMap.put(R.id.subtitle_text, 11);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;

  public ScreenLockSettingsBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewIdMap));
  }
  private ScreenLockSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passing 4 as the local field count gives the base class one observed-field slot per row,
    // matching ids 0 to 3 in onFieldChange.
    super(bindingComponent, root, 4
        , (android.widget.ImageButton) bindings[6]
        , (CheckableItemBinding) bindings[2]
        , (CheckableItemBinding) bindings[1]
        , (CheckableItemBinding) bindings[4]
        , (CheckableItemBinding) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (android.widget.TextView) bindings[9]
        , (android.widget.ImageButton) bindings[11]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[7]
        );
    // Links each row binding to this parent, so this binding coordinates the rows' rebinding.
    setContainedBinding(this.bioRow);
    setContainedBinding(this.noneRow);
    setContainedBinding(this.patternRow);
    setContainedBinding(this.pinRow);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns only the full-invalidation bit 0x10. Row bits dropped here matter only to
        // hasPendingBindings, since executeBindings reads just 0x10. Each row is invalidated too,
        // so its own values are redone when executeBindingsOn reaches it.
        mDirtyFlags = 0x10L;
    }
    this.noneRow.invalidateAll();
    this.bioRow.invalidateAll();
    this.pinRow.invalidateAll();
    this.patternRow.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Returns true if this binding or any row still has work. The checks stop at the first pending
    // one, in the order none, bio, pin, pattern.
    if (noneRow.hasPendingBindings()) {
        return true;
    }
    if (bioRow.hasPendingBindings()) {
        return true;
    }
    if (pinRow.hasPendingBindings()) {
        return true;
    }
    if (patternRow.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // A true result makes the base class request a rebind. An unknown id returns false, and
    // nothing is scheduled.
    switch (localFieldId) {
        case 0 :
            return onChangeBioRow((CheckableItemBinding) object, fieldId);
        case 1 :
            return onChangeNoneRow((CheckableItemBinding) object, fieldId);
        case 2 :
            return onChangePatternRow((CheckableItemBinding) object, fieldId);
        case 3 :
            return onChangePinRow((CheckableItemBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBioRow(CheckableItemBinding object, int fieldId) {
    // Only fieldId BR._all sets this row's bit, and any other fieldId leaves the mask alone. For
    // example, a mask of 0x0 becomes 0x1 after such a call for bioRow.
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
          return true;
    }
      return false;
  }
  private boolean onChangeNoneRow(CheckableItemBinding object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
          }
          return true;
    }
      return false;
  }
  private boolean onChangePatternRow(CheckableItemBinding object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x4L;
          }
          return true;
    }
      return false;
  }
  private boolean onChangePinRow(CheckableItemBinding object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x8L;
          }
          return true;
    }
      return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Gives each row the same owner, so the rows follow this binding's lifecycle when they rebind.
    super.setLifecycleOwner(lifecycleOwner);
    this.noneRow.setLifecycleOwner(lifecycleOwner);
    this.bioRow.setLifecycleOwner(lifecycleOwner);
    this.pinRow.setLifecycleOwner(lifecycleOwner);
    this.patternRow.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Reads and clears the mask in one locked step, so a bit set while the pass is running
      // survives to the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The rows' lock types and titles are fixed, so they are only set on a full invalidation
    if ((dirtyFlags & 0x10L) != 0) {
      this.bioRow.setTag("bio");
      this.bioRow.setText(getRoot().getResources().getString(2131952957));
      this.noneRow.setTag("none");
      this.noneRow.setText(getRoot().getResources().getString(2131952958));
      this.patternRow.setTag("pattern");
      this.patternRow.setText(getRoot().getResources().getString(2131952959));
      this.pinRow.setTag("pin");
      this.pinRow.setText(getRoot().getResources().getString(2131952960));
    }
    // These calls run after the tags and titles above are set, so a row binds with the new values
    // in this same pass. With only a row bit such as 0x1 set, the block above is skipped and only
    // these calls do work.
    executeBindingsOn(noneRow);
    executeBindingsOn(bioRow);
    executeBindingsOn(pinRow);
    executeBindingsOn(patternRow);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): bioRow
      flag 1 (0x2L): noneRow
      flag 2 (0x4L): patternRow
      flag 3 (0x8L): pinRow
      flag 4 (0x10L): null
    flag mapping end*/
}
