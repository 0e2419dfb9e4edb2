/*
 * Abstract binding for a search panel layout that exposes twelve views as final fields: image
 * buttons, buttons, an edit text, a toggle button, two linear panels, a constraint layout and
 * three text views. No bindable variables are declared, so the class gives typed access to views
 * and nothing is set by expression. The static inflate and bind methods pass one fixed layout
 * number with the default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SearchPanelBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ToggleButton toggleSwitch;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView counterText;

  /**
   * Several parameters share a type (two ImageButtons, two Buttons, two LinearLayouts, three
   * TextViews), so a subclass that swaps arguments within one of these groups still compiles and
   * points the field at a different view.
   */
  protected SearchPanelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton backButton, Button confirmButton, ImageButton clearButton,
      Button searchButton, EditText searchInput, LinearLayout leftPanel,
      LinearLayout rightPanel, ConstraintLayout rootLayout, ToggleButton toggleSwitch,
      TextView titleText, TextView subtitleText, TextView counterText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.confirmButton = confirmButton;
    this.clearButton = clearButton;
    this.searchButton = searchButton;
    this.searchInput = searchInput;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.rootLayout = rootLayout;
    this.toggleSwitch = toggleSwitch;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.counterText = counterText;
  }

  @NonNull
  public static SearchPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in DataBindingUtil's default component and defers to the component overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SearchPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both component overloads call inflateInternal with the same number that bind uses, and all
    // of them must stay in agreement.
    return ViewDataBinding.<SearchPanelBinding>inflateInternal(inflater, 2131558816, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SearchPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SearchPanelBinding>inflateInternal(inflater, 2131558816, null, false, component);
  }

  /**
   * Binds a view that is already inflated, with the default component.
   */
  public static SearchPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this same layout number.
    return (SearchPanelBinding)bind(component, view, 2131558816);
  }
}
