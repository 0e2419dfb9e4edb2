package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base for one layout, with two plain views and two text views. A subclass passes them in
 * parameter order, and they never change afterwards.
 */
public abstract class DividerTextBinding extends ViewDataBinding {
  @NonNull
  public final View primaryView;

  @NonNull
  public final View secondaryView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView captionText;

  /**
   * _localFieldCount goes straight to the parent and sets how many observable fields it can track.
   */
  protected DividerTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View primaryView, View secondaryView, TextView titleText, TextView captionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
    this.titleText = titleText;
    this.captionText = captionText;
  }

  /**
   * Shorthand for the two-argument form, using the default component.
   */
  public static DividerTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance which is the Bindable version of
   * data binding components
   *
   * @param view Root Android <code>View</code> created from the same layout file.
   *             The <code>View</code> should be of the same class type as for which the binding instance wraps, or more descendent.
   * @param component Provides binding components for data binding.
   * {@link DataBindingComponent}
   * @return the view binding associated with the specified root view.
   */
  @Deprecated
  public static DividerTextBinding bind(@NonNull View view, @Nullable Object component) {
    // This layout id must stay equal to the one in both inflateInternal calls below.
    return (DividerTextBinding) ViewDataBinding.bind(component, view, 2131558601);
  }

  @NonNull
  public static DividerTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, which ends in the detached inflate path below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DividerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies LayoutParams for the inflated root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance which is the Bindable version of
   * data binding components.
   *
   * @param inflater The LayoutInflater used to inflate the View.
   * @param root Optional view to be the parent of the generated hierarchy (if attachToRoot is
   * true), or else simply an object that provides a set of LayoutParams values for root of the returned hierarchy (if attachToRoot is false.)
   * @param attachToRoot Whether the inflated hierarchy should be attached to the root parameter.
   * If false, root is only used to create the correct subclass of LayoutParams for the root view
   * in the XML.
   * @param component Provides binding components for data binding.
   * {@link DataBindingComponent}
   * @return The binding object
   */
  @Deprecated
  @NonNull
  public static DividerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DividerTextBinding) ViewDataBinding.inflateInternal(inflater, 2131558601, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance which is the Bindable version of
   * data binding components
   *
   * @param inflater The LayoutInflater used to inflate the View.
   * @param component Provides binding components for data binding.
   * {@link DataBindingComponent}
   * @return the view binding associated with the specified LayoutInflater instance.
   */
  @Deprecated
  @NonNull
  public static DividerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false. The view comes
    // back detached and without parent-derived LayoutParams.
    return (DividerTextBinding) ViewDataBinding.inflateInternal(inflater, 2131558601, null, false, component);
  }
}
