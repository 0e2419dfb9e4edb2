/*
 * Connects a layout of fourteen view slots (the root plus thirteen views found by ID) to
 * TabBarBinding's typed fields, with no variables or expressions. mapBindings fills an array of
 * views by slot, and the constructor casts each slot into the superclass. The dirty-flag methods
 * let the data binding library schedule a pass and report when it is done. executeBindings sets no
 * view values and only clears the single flag.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class RadioSettingsBindingImpl extends TabBarBinding {
  @androidx.annotation.Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Maps each view ID to its slot in the bindings array. Slot 0 is reserved for the root, so IDs
   * start at 1, and the highest slot, 13, is why the array size 14 is passed to mapBindings.
   */
  @androidx.annotation.Nullable
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.toolbar, 1);
    viewIdMap.put(R.id.back_button, 2);
    viewIdMap.put(R.id.title_text, 3);
    viewIdMap.put(R.id.bottom, 4);
    viewIdMap.put(R.id.cancel_button, 5);
    viewIdMap.put(R.id.close_button, 6);
    viewIdMap.put(R.id.container, 7);
    viewIdMap.put(R.id.radio_group, 8);
    viewIdMap.put(R.id.radioBtn3, 9);
    viewIdMap.put(R.id.radioBtn2, 10);
    viewIdMap.put(R.id.restore_button, 11);
    viewIdMap.put(R.id.save_button, 12);
    viewIdMap.put(R.id.updated_at_text, 13);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public RadioSettingsBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewIdMap));
  }
  private RadioSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed to TabBarBinding in that constructor's parameter order, not in slot order.
    // Changing the map or that constructor means re-checking every cast, because a mismatched type
    // throws ClassCastException when the binding is built.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[12]
        , (android.widget.ImageButton) bindings[2]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[11]
        , (android.widget.ImageButton) bindings[5]
        , (android.widget.Button) bindings[13]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.RelativeLayout) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.RadioButton) bindings[9]
        , (android.widget.RadioButton) bindings[8]
        , (android.widget.RadioGroup) bindings[7]
        , (android.widget.TextView) bindings[3]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // mapBindings placed the root view at slot 0. Its plain tag is cleared here, and setRootTag
    // then records this binding on the root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
  public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
      // Reports every variable id as accepted but stores nothing, since this class has no variable
      // fields.
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
