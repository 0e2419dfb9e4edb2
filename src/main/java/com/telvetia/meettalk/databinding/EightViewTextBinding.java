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
 * Abstract base for one layout. A subclass passes in the eight views in parameter order. The
 * fields are final, so each one always points at the view found when the binding was built.
 */
public abstract class EightViewTextBinding extends ViewDataBinding {
  @NonNull
  public final View primaryView;

  @NonNull
  public final View secondaryView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View tertiaryView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView badgeText;

  /**
   * _localFieldCount goes to the parent unchanged. The subclass shown passes 0, so no observable
   * fields are tracked.
   */
  protected EightViewTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View primaryView, View secondaryView, TextView titleText, View tertiaryView,
      TextView subtitleText, TextView captionText, TextView footerText, TextView badgeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
    this.titleText = titleText;
    this.tertiaryView = tertiaryView;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.footerText = footerText;
    this.badgeText = badgeText;
  }

  /**
   * Shorthand for the two-argument form, using the default component.
   */
  public static EightViewTextBinding bind(@NonNull View view) {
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
  public static EightViewTextBinding bind(@NonNull View view, @Nullable Object component) {
    // This layout id must match the one in both inflateInternal calls below, or bind and inflate
    // would resolve different layouts.
    return (EightViewTextBinding) ViewDataBinding.bind(component, view, 2131558834);
  }

  @NonNull
  public static EightViewTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EightViewTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component. When attachToRoot is true, the inflated hierarchy is added to
    // root before it is returned.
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
  public static EightViewTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (EightViewTextBinding) ViewDataBinding.inflateInternal(inflater, 2131558834, root, attachToRoot, component);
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
  public static EightViewTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the root comes back detached. It gets no
    // parent-derived LayoutParams until the caller adds it somewhere.
    return (EightViewTextBinding) ViewDataBinding.inflateInternal(inflater, 2131558834, null, false, component);
  }
}
