/*
 * Describes the search_list_base layout through typed fields. The layout has a search bar, a
 * RecyclerView inside a SwipeRefreshLayout, and an empty-state section held as a nested
 * ActionItemBinding rather than a plain view. The static bind and inflate overloads that lack a
 * component fill in DataBindingUtil's default component. The overloads with a component hand the
 * search_list_base layout id to ViewDataBinding and cast the binding it returns. Subclasses such
 * as SearchListBinding7 create the nested binding and pass it to the constructor along with the
 * views.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.R;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;

public abstract class SearchListBaseBinding extends ViewDataBinding {
  /**
   * The empty-state section is a whole ActionItemBinding, so its button, icon and label are
   * reached through this field, for example emptyLayout.labelView.
   */
  @NonNull
  public final ActionItemBinding emptyLayout;

  @NonNull
  public final SearchBarLayout searchBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * _localFieldCount is the number of tracked local fields passed to the superclass; a subclass
   * that observes the nested empty-state binding passes a count of at least 1.
   */
  protected SearchListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActionItemBinding emptyLayout, SearchBarLayout searchBar, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyLayout = emptyLayout;
    this.searchBar = searchBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  public static SearchListBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchListBaseBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works only for a view whose layout maps to search_list_base, because the binding found is
    // cast to this type.
    return (SearchListBaseBinding)bind(component, view, R.layout.search_list_base);
  }

  @NonNull
  public static SearchListBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SearchListBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchListBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root gives layout parameters and, if attachToRoot is true, also becomes the parent of the
    // new view.
    return (SearchListBaseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.search_list_base, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SearchListBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned view stays detached until the caller adds it somewhere.
    return (SearchListBaseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.search_list_base, null, false, component);
  }
}
