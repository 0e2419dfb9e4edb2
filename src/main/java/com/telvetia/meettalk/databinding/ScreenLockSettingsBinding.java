/*
 * Declares typed references for the screen-lock settings layout, plus static factories that
 * inflate that layout or bind an existing view to it through the data binding library. A subclass
 * constructor hands in the views and included row bindings, already found and cast, and this class
 * stores them in final fields. Each factory without a component argument forwards
 * DataBindingUtil's default component to the overload that takes one.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ScreenLockSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  /**
   * bioRow, noneRow, patternRow and pinRow are bindings of included layouts, not views, so their
   * inner views are reached through those bindings.
   */
  @NonNull
  public final CheckableItemBinding bioRow;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final CheckableItemBinding noneRow;

  @NonNull
  public final CheckableItemBinding patternRow;

  @NonNull
  public final CheckableItemBinding pinRow;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters come in a different order from the field declarations, so a subclass must pass each
   * view or row binding by this parameter position. _localFieldCount tells the base class how many
   * observed fields to track.
   */
  protected ScreenLockSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, CheckableItemBinding bioRow, CheckableItemBinding noneRow,
      CheckableItemBinding patternRow, CheckableItemBinding pinRow,
      ConstraintLayout contentLayout, TextView descriptionText, ImageButton helpButton,
      LinearLayout footerLayout, TextView subtitleText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.bioRow = bioRow;
    this.noneRow = noneRow;
    this.patternRow = patternRow;
    this.pinRow = pinRow;
    this.contentLayout = contentLayout;
    this.descriptionText = descriptionText;
    this.helpButton = helpButton;
    this.footerLayout = footerLayout;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @NonNull
  public static ScreenLockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the component overload, so every inflate path ends in inflateInternal with the
    // same layout resource id.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ScreenLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScreenLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ScreenLockSettingsBinding)inflateInternal(inflater, 2131558721, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ScreenLockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is not in any hierarchy
    // until the caller adds it.
    return (ScreenLockSettingsBinding)inflateInternal(inflater, 2131558721, null, false, component);
  }

  public static ScreenLockSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScreenLockSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to have come from the same layout resource id that inflate uses.
    return (ScreenLockSettingsBinding)bind(component, view, 2131558721);
  }
}
