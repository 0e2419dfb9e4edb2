/*
 * Base binding for a scrolling layout that exposes its LinearLayout container and ScrollView to
 * callers. Each inflate overload ends in inflateInternal with the same layout id and casts the
 * result to this type. The bind overloads attach to an already inflated view through
 * ViewDataBinding.bind. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ScrollLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Subclasses pass in the views they mapped, and the final fields keep them for the binding's
   * lifetime.
   */
  protected ScrollLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.scrollView = scrollView;
  }

  @NonNull
  public static ScrollLayoutBinding inflateScrollLayout(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, so the view has no parent and is not attached.
    return inflateScrollLayout(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ScrollLayoutBinding inflateScrollLayout(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateScrollLayout(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ScrollLayoutBinding inflateScrollLayout(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ScrollLayoutBinding)inflateInternal(inflater, 2131558717, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ScrollLayoutBinding inflateScrollLayout(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ScrollLayoutBinding)inflateInternal(inflater, 2131558717, null, false, bindingComponent);
  }

  public static ScrollLayoutBinding bindScrollLayout(@NonNull View view) {
    return bindScrollLayout(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScrollLayoutBinding bindScrollLayout(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds a view already inflated from this layout instead of inflating a new one.
    return (ScrollLayoutBinding)ViewDataBinding.bind(bindingComponent, view, 2131558717);
  }
}
