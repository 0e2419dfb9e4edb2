package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base exposing a button, an image and a text view of one layout. A subclass supplies
 * them in parameter order.
 */
public abstract class ButtonImageBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView labelText;

  /**
   * The fields are assigned once here, so they always refer to the views passed at construction.
   */
  protected ButtonImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ImageView iconView, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.labelText = labelText;
  }

  public static ButtonImageBinding bind(@NonNull View view) {
    // Shorthand for the two-argument form, using the default component.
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
  public static ButtonImageBinding bind(@NonNull View view, @Nullable Object component) {
    // This layout id must equal the one in both inflateInternal calls below, or bind and inflate
    // would target different layouts.
    return (ButtonImageBinding) ViewDataBinding.bind(component, view, 2131558783);
  }

  @NonNull
  public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in the detached path below, with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component. With attachToRoot false, root only provides LayoutParams for
    // the inflated root.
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
  public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ButtonImageBinding) ViewDataBinding.inflateInternal(inflater, 2131558783, root, attachToRoot, component);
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
  public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is returned detached, with no
    // parent-derived LayoutParams.
    return (ButtonImageBinding) ViewDataBinding.inflateInternal(inflater, 2131558783, null, false, component);
  }
}
