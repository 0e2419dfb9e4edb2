package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base holding fourteen views of one layout, which a subclass supplies in parameter
 * order. The fields are final, so they stay bound to the views found at construction.
 */
public abstract class MainLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final ImageView imageFive;

  @NonNull
  public final ImageView imageSix;

  @NonNull
  public final LinearLayout panelOne;

  @NonNull
  public final LinearLayout panelTwo;

  @NonNull
  public final LinearLayout panelThree;

  @NonNull
  public final RelativeLayout overlayLayout;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  /**
   * The assignments follow the parameters one to one. Adding a view means a new parameter here and
   * a matching argument in every subclass call.
   */
  protected MainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageOne, ImageView imageTwo, ImageView imageThree, ImageView imageFour,
      ImageView imageFive, ImageView imageSix, LinearLayout panelOne, LinearLayout panelTwo,
      LinearLayout panelThree, RelativeLayout overlayLayout, ProgressBar progressIndicator,
      TextView labelOne, TextView labelTwo, TextView labelThree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.imageFive = imageFive;
    this.imageSix = imageSix;
    this.panelOne = panelOne;
    this.panelTwo = panelTwo;
    this.panelThree = panelThree;
    this.overlayLayout = overlayLayout;
    this.progressIndicator = progressIndicator;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
  }

  /**
   * Shorthand for the two-argument form, using the default component.
   */
  public static MainLayoutBinding bind(@NonNull View view) {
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
  public static MainLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Must use the same layout id as the inflateInternal calls below, so that bind and inflate
    // produce the same binding type.
    return (MainLayoutBinding) ViewDataBinding.bind(component, view, 2131558488);
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument form with the default component, so the result has no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component. With attachToRoot true, the result is already added to root
    // when it returns.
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
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (MainLayoutBinding) ViewDataBinding.inflateInternal(inflater, 2131558488, root, attachToRoot, component);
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
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is returned detached and the caller must
    // add it.
    return (MainLayoutBinding) ViewDataBinding.inflateInternal(inflater, 2131558488, null, false, component);
  }
}
