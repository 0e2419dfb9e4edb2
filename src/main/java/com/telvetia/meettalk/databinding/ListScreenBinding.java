package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.telvetia.mt.utils.widget.TouchRecyclerView;

/**
 * Abstract base for one layout. Unlike the other fields, actionRow is a nested binding rather than
 * a view.
 */
public abstract class ListScreenBinding extends ViewDataBinding {
  /**
   * Holds a binding object, not a view. Reach its views through it. It is passed in together with
   * this binding's views.
   */
  @NonNull
  public final ActionItemBinding actionRow;

  @NonNull
  public final SearchBarLayout searchBar;

  @NonNull
  public final ConstraintLayout listContainer;

  @NonNull
  public final TouchRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * _localFieldCount is handed to the parent unchanged. Every field is assigned exactly once here.
   */
  protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActionItemBinding actionRow, SearchBarLayout searchBar, ConstraintLayout listContainer,
      TouchRecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionRow = actionRow;
    this.searchBar = searchBar;
    this.listContainer = listContainer;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  public static ListScreenBinding bind(@NonNull View view) {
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
  public static ListScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // This layout id must match the inflateInternal calls below, or bind and inflate would
    // disagree on the layout.
    return (ListScreenBinding) ViewDataBinding.bind(component, view, 2131558677);
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in the detached path below, with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component. When attachToRoot is true, the inflated hierarchy is added to
    // root before returning.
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
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ListScreenBinding) ViewDataBinding.inflateInternal(inflater, 2131558677, root, attachToRoot, component);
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
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the result is detached and the caller must add it
    // to a parent.
    return (ListScreenBinding) ViewDataBinding.inflateInternal(inflater, 2131558677, null, false, component);
  }
}
