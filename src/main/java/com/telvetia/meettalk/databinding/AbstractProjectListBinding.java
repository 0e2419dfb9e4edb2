/*
 * Gives typed access to the views of R.layout.abstract_project_list, including an included
 * empty-state binding, through inflate and bind factories. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads. Those call
 * inflateInternal or the base bind with the layout id. ProjectListBindingImpl passes the found
 * views and the included ActionItemBinding to the protected constructor, which stores them in
 * final fields.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.telvetia.mt.utils.widget.TouchRecyclerView;

/**
 * Base binding for R.layout.abstract_project_list, holding the title bar, the search bar, the list and the
 * empty-state layout.
 */
public abstract class AbstractProjectListBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final ImageButton backButton;

  @androidx.annotation.NonNull
  public final ImageButton searchButton;

  /**
   * The empty state is a nested binding rather than a View, so its views are reached through its
   * own fields. Its bindings are executed and invalidated by the owning binding.
   */
  @androidx.annotation.NonNull
  public final ActionItemBinding emptyLayout;

  @androidx.annotation.NonNull
  public final SearchBarLayout searchBar;

  @androidx.annotation.NonNull
  public final ConstraintLayout listLayout;

  /**
   * SwipeRefreshLayout here is the class imported from
   * com.telvetia.mt.core.ui.component.swiperefresh, so code that expects the AndroidX
   * SwipeRefreshLayout cannot take this field.
   */
  @androidx.annotation.NonNull
  public final TouchRecyclerView recycler;

  @androidx.annotation.NonNull
  public final SwipeRefreshLayout refreshLayout;

  @androidx.annotation.NonNull
  public final TextView titleText;

  /**
   * _localFieldCount tells ViewDataBinding how many observed fields to track.
   * ProjectListBindingImpl passes 1, so change events from the included empty layout arrive there
   * as local field 0.
   */
  protected AbstractProjectListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ImageButton searchButton, ActionItemBinding emptyLayout,
      SearchBarLayout searchBar, ConstraintLayout listLayout, TouchRecyclerView recycler,
      SwipeRefreshLayout refreshLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.searchButton = searchButton;
    this.emptyLayout = emptyLayout;
    this.searchBar = searchBar;
    this.listLayout = listLayout;
    this.recycler = recycler;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
  }

  @androidx.annotation.NonNull
  public static AbstractProjectListBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root,
      boolean attachToRoot) {
    // Default-component path for inflating into a parent container. Whether the root is attached
    // depends on attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static AbstractProjectListBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root,
      boolean attachToRoot, @androidx.annotation.Nullable Object component) {
    return inflateInternal(inflater, R.layout.abstract_project_list, root, attachToRoot, component);
  }

  @androidx.annotation.NonNull
  public static AbstractProjectListBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static AbstractProjectListBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
    // Inflates without a parent and unattached, which leaves the caller to add binding.getRoot()
    // to a view hierarchy.
    return inflateInternal(inflater, R.layout.abstract_project_list, null, false, component);
  }

  public static AbstractProjectListBinding bind(@androidx.annotation.NonNull View view) {
    // Use this for a view already inflated from R.layout.abstract_project_list, such as one placed
    // by setContentView.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AbstractProjectListBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object component) {
    // The view must come from R.layout.abstract_project_list, or the cast fails.
    return (AbstractProjectListBinding)bind(component, view, R.layout.abstract_project_list);
  }
}
