/*
 * Gives typed access to the views of a settings layout: buttons, check boxes, an input field,
 * radio buttons with their group, several layouts, and text views. The static factories either
 * inflate that layout or attach to an existing tree. Each passes the same layout constant to
 * ViewDataBinding, and when no component is given, DataBindingUtil's default is used. The class
 * holds only final view references, so all state, such as checked flags or typed text, lives in
 * the views themselves.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsBinding extends ViewDataBinding {
  @NonNull
  public final Button saveButton;

  @NonNull
  public final ImageButton homeButton;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final ImageButton copyButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final CheckBox notifyCheckBox;

  @NonNull
  public final CheckBox alarmCheckBox;

  /**
   * This is a live EditText; its current text must be read from the view each time, because the
   * binding keeps no copy of it.
   */
  @NonNull
  public final EditText inputText;

  @NonNull
  public final LinearLayout passwordLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final LinearLayout sectionLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final ConstraintLayout formLayout;

  /**
   * The two radio buttons and the group are stored as separate references; any check state has to
   * be read from these views.
   */
  @NonNull
  public final RadioButton onRadio;

  @NonNull
  public final RadioButton offRadio;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView errorText;

  protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button saveButton, ImageButton homeButton, ImageButton deleteButton, ImageButton moreButton,
      ImageButton copyButton, Button confirmButton, CheckBox notifyCheckBox, CheckBox alarmCheckBox,
      EditText inputText, LinearLayout passwordLayout, ImageView avatarImage,
      LinearLayout sectionLayout, LinearLayout footerLayout, LinearLayout optionLayout,
      LinearLayout statusLayout, ConstraintLayout formLayout, RadioButton onRadio,
      RadioButton offRadio, RadioGroup radioGroup, TextView labelText, TextView hintText,
      TextView valueText, TextView detailText, TextView errorText) {
    // The references are stored in declaration order. Several parameters share a type: two
    // Buttons, four ImageButtons, two CheckBoxes, five LinearLayouts, two RadioButtons and five
    // TextViews. A subclass that swaps two of the same type still compiles but points fields at
    // the wrong views.
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = saveButton;
    this.homeButton = homeButton;
    this.deleteButton = deleteButton;
    this.moreButton = moreButton;
    this.copyButton = copyButton;
    this.confirmButton = confirmButton;
    this.notifyCheckBox = notifyCheckBox;
    this.alarmCheckBox = alarmCheckBox;
    this.inputText = inputText;
    this.passwordLayout = passwordLayout;
    this.avatarImage = avatarImage;
    this.sectionLayout = sectionLayout;
    this.footerLayout = footerLayout;
    this.optionLayout = optionLayout;
    this.statusLayout = statusLayout;
    this.formLayout = formLayout;
    this.onRadio = onRadio;
    this.offRadio = offRadio;
    this.radioGroup = radioGroup;
    this.labelText = labelText;
    this.hintText = hintText;
    this.valueText = valueText;
    this.detailText = detailText;
    this.errorText = errorText;
  }

  public static SettingsBinding bind(@NonNull View view) {
    // The view must root a tree inflated from this same layout; the default component is used.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // This is marked deprecated. The caller supplies the component, which may be null.
    return (SettingsBinding)ViewDataBinding.bind(component, view, 2131558837);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // A non-null root with attachToRoot false only contributes layout parameters, and the view
    // comes back unattached. With attachToRoot true, LayoutInflater adds the view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the two-argument variant, and both pass the same
    // layout constant used by bind.
    return (SettingsBinding)ViewDataBinding.inflateInternal(inflater, 2131558837, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Here there is no parent, so the returned root is detached and its layout parameters are not
    // built from a container.
    return (SettingsBinding)ViewDataBinding.inflateInternal(inflater, 2131558837, null, false, component);
  }
}
