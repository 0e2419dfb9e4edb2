/*
 * Base binding for a tab-bar layout that gives callers typed access to its header, buttons, a
 * RadioGroup with two RadioButton fields, a title and a FrameLayout container. The protected
 * constructor stores whatever views a subclass maps, in parameter order. Every inflate overload
 * ends in inflateInternal with one fixed layout id and casts the result to this type. The bind
 * overloads attach the same binding type to a view that was already inflated. Calls without a
 * component argument use DataBindingUtil.getDefaultComponent.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class TabBarBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  /**
   * Typed ImageButton, unlike the neighbouring Button fields, so Button text setters are not
   * available on it.
   */
  @NonNull
  public final ImageButton thirdButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RadioButton radioOne;

  @NonNull
  public final RadioButton radioTwo;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView titleText;

  /**
   * Arguments are assigned one to one, so swapping two parameters of the same type, such as the
   * Button ones, still compiles but stores the wrong view.
   */
  protected TabBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, ImageButton menuButton, Button firstButton, Button secondButton,
      ImageButton thirdButton, Button fourthButton, LinearLayout tabContainer,
      RelativeLayout headerLayout, ConstraintLayout rootView, RadioButton radioOne,
      RadioButton radioTwo, RadioGroup radioGroup, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.menuButton = menuButton;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.tabContainer = tabContainer;
    this.headerLayout = headerLayout;
    this.rootView = rootView;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioGroup = radioGroup;
    this.titleText = titleText;
  }

  @NonNull
  public static TabBarBinding inflateTabBar(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the two-argument overload.
    return inflateTabBar(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TabBarBinding inflateTabBar(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach flag and adds only the default component.
    return inflateTabBar(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TabBarBinding inflateTabBar(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The layout id is fixed, so the cast expects that layout's binding.
    return (TabBarBinding)inflateInternal(inflater, 2131558515, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static TabBarBinding inflateTabBar(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (TabBarBinding)inflateInternal(inflater, 2131558515, null, false, bindingComponent);
  }

  public static TabBarBinding bindTabBar(@NonNull View view) {
    return bindTabBar(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabBarBinding bindTabBar(@NonNull View view, @Nullable Object bindingComponent) {
    // Wraps a view inflated earlier from the same layout.
    return (TabBarBinding)ViewDataBinding.bind(bindingComponent, view, 2131558515);
  }
}
