/*
 * Holds typed references for a list layout built around a SwipeRefreshLayout and a
 * TouchRecyclerView, with included header, footer, empty-state and toolbar bindings. It also
 * offers static factories that inflate that layout or bind an existing view to it. Each factory
 * without a component argument forwards DataBindingUtil's default component to the overload that
 * takes one. Those overloads end in the library's inflateInternal or bind, using one layout
 * resource id.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.TouchRecyclerView;

public abstract class SwipeListBinding extends ViewDataBinding {
  @NonNull
  public final View emptyView;

  /**
   * emptyStateLayout, footerLayout, headerLayout and toolbarLayout are bindings of included
   * layouts, so their views are reached through them.
   */
  @NonNull
  public final ButtonImageViewBinding emptyStateLayout;

  @NonNull
  public final ItemHeaderBinding2 footerLayout;

  @NonNull
  public final ProgressTextBinding headerLayout;

  @NonNull
  public final View loadingView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TouchRecyclerView recyclerView;

  @NonNull
  public final View progressView;

  @NonNull
  public final EditBottomBarBinding toolbarLayout;

  /**
   * Parameters are ordered differently from the fields, so a subclass must pass each view or
   * included binding in this parameter order.
   */
  protected SwipeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View emptyView, View loadingView, ProgressTextBinding headerLayout,
      TouchRecyclerView recyclerView, ItemHeaderBinding2 footerLayout,
      ButtonImageViewBinding emptyStateLayout, EditBottomBarBinding toolbarLayout, View progressView,
      SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.headerLayout = headerLayout;
    this.recyclerView = recyclerView;
    this.footerLayout = footerLayout;
    this.emptyStateLayout = emptyStateLayout;
    this.toolbarLayout = toolbarLayout;
    this.progressView = progressView;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When root is non-null and attachToRoot is false, LayoutInflater uses root only for layout
    // parameters and does not add the view to it.
    return (SwipeListBinding)inflateInternal(inflater, 2131558645, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (SwipeListBinding)inflateInternal(inflater, 2131558645, null, false, component);
  }

  public static SwipeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SwipeListBinding bind(@NonNull View view, @Nullable Object component) {
    return (SwipeListBinding)bind(component, view, 2131558645);
  }
}
