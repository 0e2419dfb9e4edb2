/*
 * Gives typed access to the views of a search list layout: a search bar, a recycler view, and
 * three nested bindings for included layouts. The static factories inflate that layout or attach
 * to a tree already inflated from it. Each passes the same layout constant to ViewDataBinding and
 * uses the default component unless one is given.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.utils.widget.SearchBarLayout;

public abstract class SearchListBinding8 extends ViewDataBinding {
  @NonNull
  public final Button searchButton;

  /**
   * This is a nested binding; reach the empty-state views through its fields.
   */
  @NonNull
  public final ProgressTextBinding emptyLayout;

  @NonNull
  public final ButtonImageBinding listFooter;

  /**
   * This is held only as a plain View, so reaching any subtype API needs a cast.
   */
  @NonNull
  public final View divider;

  /**
   * This is a custom widget from the utils package, not a framework view.
   */
  @NonNull
  public final SearchBarLayout searchBar;

  @NonNull
  public final ItemHeaderBinding2 toolbarLayout;

  @NonNull
  public final RecyclerView recyclerView;

  protected SearchListBinding8(Object _bindingComponent, View _root, int _localFieldCount,
      Button searchButton, ProgressTextBinding emptyLayout, ButtonImageBinding listFooter,
      View divider, SearchBarLayout searchBar, ItemHeaderBinding2 toolbarLayout,
      RecyclerView recyclerView) {
    // The references are stored as given and never reassigned. A subclass must pass the nested
    // bindings and views in the declared order.
    super(_bindingComponent, _root, _localFieldCount);
    this.searchButton = searchButton;
    this.emptyLayout = emptyLayout;
    this.listFooter = listFooter;
    this.divider = divider;
    this.searchBar = searchBar;
    this.toolbarLayout = toolbarLayout;
    this.recyclerView = recyclerView;
  }

  public static SearchListBinding8 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchListBinding8 bind(@NonNull View view, @Nullable Object component) {
    // This is marked deprecated, and the caller picks the component. The single-argument bind
    // forwards here with the default component.
    return (SearchListBinding8)ViewDataBinding.bind(component, view, 2131558786);
  }

  @NonNull
  public static SearchListBinding8 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SearchListBinding8 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchListBinding8 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SearchListBinding8)ViewDataBinding.inflateInternal(inflater, 2131558786, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SearchListBinding8 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view is returned detached and without layout
    // parameters from a container.
    return (SearchListBinding8)ViewDataBinding.inflateInternal(inflater, 2131558786, null, false, component);
  }
}
