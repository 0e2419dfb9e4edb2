/*
 * Abstract binding for a searchable list screen that holds a search bar, a list view, an
 * empty-state text and two nested bindings for included layouts. Static bind and inflate helpers
 * reach the ViewDataBinding helpers with one fixed layout constant and the default component when
 * none is given. SearchListWithEmptyBinding supplies the concrete views and bindings.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.utils.widget.SearchBarLayout;

public abstract class SearchListBinding5 extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding, not a plain view. SearchListWithEmptyBinding tracks it as a child and
   * forwards invalidation and execution to it.
   */
  @NonNull
  public final ItemHeaderBinding2 noSearchLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ButtonImageBinding emptyLayout;

  @NonNull
  public final SearchBarLayout searchBar;

  /**
   * The search bar is the first parameter but is declared last among the fields. A subclass must
   * follow this parameter order, since each value goes straight to the field of the same name.
   */
  protected SearchListBinding5(Object _bindingComponent, View _root, int _localFieldCount,
      SearchBarLayout searchBar, RecyclerView recyclerView, ButtonImageBinding emptyLayout,
      ItemHeaderBinding2 noSearchLayout, TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.emptyLayout = emptyLayout;
    this.noSearchLayout = noSearchLayout;
    this.emptyText = emptyText;
    this.searchBar = searchBar;
  }

  public static SearchListBinding5 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchListBinding5 bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view; the constant must match the one the inflate methods use.
    return (SearchListBinding5)bind(component, view, 2131558772);
  }

  @NonNull
  public static SearchListBinding5 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SearchListBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchListBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters.
    return (SearchListBinding5)ViewDataBinding.inflateInternal(inflater, 2131558772, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SearchListBinding5 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached view tree that the caller must place in a container.
    return (SearchListBinding5)ViewDataBinding.inflateInternal(inflater, 2131558772, null, false, component);
  }
}
