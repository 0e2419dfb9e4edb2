/*
 * Holds typed references to the fifteen views of one layout: two buttons, seven check boxes, three
 * radio buttons with their radio group, a linear layout and a nested scroll view. A subclass maps
 * the inflated tree and passes each view to the protected constructor, which stores it in a public
 * final field so callers reach widgets without lookups. The static bind and inflate overloads all
 * end in the data binding library's bind or inflateInternal with one fixed layout id. The
 * overloads without a component argument fill in DataBindingUtil's default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so every instance comes through a subclass constructor such as
 * FilterOptionsContentBinding's; the view fields are set once there and cannot be reassigned.
 */
public abstract class FilterOptionsBinding extends ViewDataBinding {
  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final CheckBox firstCheckBox;

  @NonNull
  public final CheckBox secondCheckBox;

  @NonNull
  public final CheckBox thirdCheckBox;

  @NonNull
  public final CheckBox fourthCheckBox;

  @NonNull
  public final CheckBox fifthCheckBox;

  @NonNull
  public final CheckBox sixthCheckBox;

  @NonNull
  public final CheckBox seventhCheckBox;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final RadioButton firstRadioButton;

  @NonNull
  public final RadioButton secondRadioButton;

  @NonNull
  public final RadioButton thirdRadioButton;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final NestedScrollView scrollView;

  protected FilterOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, CheckBox firstCheckBox, CheckBox secondCheckBox,
      CheckBox thirdCheckBox, CheckBox fourthCheckBox, CheckBox fifthCheckBox,
      CheckBox sixthCheckBox, CheckBox seventhCheckBox, LinearLayout optionsLayout,
      RadioButton firstRadioButton, RadioButton secondRadioButton, RadioButton thirdRadioButton,
      RadioGroup radioGroup, NestedScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.thirdCheckBox = thirdCheckBox;
    this.fourthCheckBox = fourthCheckBox;
    this.fifthCheckBox = fifthCheckBox;
    this.sixthCheckBox = sixthCheckBox;
    this.seventhCheckBox = seventhCheckBox;
    this.optionsLayout = optionsLayout;
    this.firstRadioButton = firstRadioButton;
    this.secondRadioButton = secondRadioButton;
    this.thirdRadioButton = thirdRadioButton;
    this.radioGroup = radioGroup;
    this.scrollView = scrollView;
  }

  public static FilterOptionsBinding bind(@NonNull View view) {
    // The default component may be null if none was ever set on DataBindingUtil; it is forwarded
    // unchanged.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FilterOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for a view already inflated from this layout id; the cast throws
    // ClassCastException if the result is not a FilterOptionsBinding.
    return (FilterOptionsBinding)bind(component, view, 2131558608);
  }

  @NonNull
  public static FilterOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in the two-argument overload, which passes a null parent and false, so the returned
    // root is detached and has no parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FilterOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // params, following LayoutInflater's rules.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FilterOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the same layout id as bind, so a view inflated here can later be wrapped again with
    // bind.
    return (FilterOptionsBinding)inflateInternal(inflater, 2131558608, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FilterOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FilterOptionsBinding)inflateInternal(inflater, 2131558608, null, false, component);
  }
}
