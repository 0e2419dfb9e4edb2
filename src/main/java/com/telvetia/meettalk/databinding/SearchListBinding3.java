/*
 * Abstract binding for a search list layout that combines a header view, a SearchBarLayout, a
 * TouchRecyclerView and a swipe-refresh layout with four included child bindings: footer,
 * no-search, refresh and search-header. It declares no variables, only final references that the
 * subclass constructor fills once. The static inflate and bind methods pass the default binding
 * component and one fixed layout number through ViewDataBinding, so callers use them rather than
 * the constructor.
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
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.telvetia.mt.utils.widget.TouchRecyclerView;

public abstract class SearchListBinding3 extends ViewDataBinding {

  @NonNull
  public final View headerView;

  @NonNull
  public final SearchBarLayout searchBar;

  @NonNull
  public final TouchRecyclerView recyclerView;

  /**
   * Included layouts are held as their own binding objects rather than views, so their inner views
   * are reached through each child's fields.
   */
  @NonNull
  public final ProgressTextBinding footerLayout;

  @NonNull
  public final ItemHeaderBinding2 noSearchLayout;

  @NonNull
  public final ButtonImageViewBinding refreshLayout;

  @NonNull
  public final ListItemTextBinding searchHeaderLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * All eight parameter types differ, so passing them in the wrong order fails to compile; a
   * mismatch can only surface at runtime, in the subclass's cast of a mapped slot.
   */
  protected SearchListBinding3(Object _bindingComponent, View _root,
      int _localFieldCount, View headerView, SearchBarLayout searchBar,
      TouchRecyclerView recyclerView, ProgressTextBinding footerLayout,
      ItemHeaderBinding2 noSearchLayout, ButtonImageViewBinding refreshLayout,
      ListItemTextBinding searchHeaderLayout, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.searchBar = searchBar;
    this.recyclerView = recyclerView;
    this.footerLayout = footerLayout;
    this.noSearchLayout = noSearchLayout;
    this.refreshLayout = refreshLayout;
    this.searchHeaderLayout = searchHeaderLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public static SearchListBinding3 inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component; each inflate path ends in inflateInternal with the same number
    // that bind uses, and those numbers must stay identical.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SearchListBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchListBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SearchListBinding3>inflateInternal(inflater, 2131558646, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SearchListBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SearchListBinding3>inflateInternal(inflater, 2131558646, null, false, component);
  }

  /**
   * Wraps an already inflated view; the cast in the component overload assumes the view came from
   * this layout number.
   */
  public static SearchListBinding3 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchListBinding3 bind(@NonNull View view, @Nullable Object component) {
    return (SearchListBinding3)bind(component, view, 2131558646);
  }
}
