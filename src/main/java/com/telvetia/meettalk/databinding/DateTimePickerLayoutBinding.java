/*
 * Declares typed handles for the views of one layout holding three buttons, a ViewPager2, a date
 * picker, a time picker, two containers and two text views. It also provides static factories that
 * either inflate that layout or bind to a view already inflated from it. Each short overload fills
 * in the default component from DataBindingUtil and delegates to a longer overload, so every path
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id. The
 * concrete subclass returned is chosen by the data binding library, and that subclass supplies the
 * views through the protected constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.mt.utils.widget.CustomDatePicker;
import com.telvetia.mt.utils.widget.NewTimePicker;

public abstract class DateTimePickerLayoutBinding extends ViewDataBinding {

  /**
   * Stores each view passed in by a subclass; the fields are final, so they keep the same views
   * for the life of the binding.
   */
  protected DateTimePickerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, Button thirdButton, ViewPager2 pager,
      CustomDatePicker datePicker, RelativeLayout relativeContainer, LinearLayout linearContainer,
      NewTimePicker timePicker, TextView firstTextView, TextView secondTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.pager = pager;
    this.datePicker = datePicker;
    this.relativeContainer = relativeContainer;
    this.linearContainer = linearContainer;
    this.timePicker = timePicker;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @NonNull
  public static DateTimePickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, the same as the two-argument component overload below with a null
    // root and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DateTimePickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, LayoutInflater uses root only to build layout
    // parameters and does not add the new view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DateTimePickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, so this layout id is the single place that ties the class
    // to its layout.
    return ViewDataBinding.<DateTimePickerLayoutBinding>inflateInternal(inflater, 2131558597, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DateTimePickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DateTimePickerLayoutBinding>inflateInternal(inflater, 2131558597, null, false, component);
  }

  public static DateTimePickerLayoutBinding bind(@NonNull View view) {
    // Binds to a view that is already inflated, which avoids a second inflation when the layout
    // came from elsewhere.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DateTimePickerLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of the layout with this id, because the library
    // chooses the binding class from that id.
    return (DateTimePickerLayoutBinding)bind(component, view, 2131558597);
  }

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final CustomDatePicker datePicker;

  @NonNull
  public final RelativeLayout relativeContainer;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final NewTimePicker timePicker;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;
}
