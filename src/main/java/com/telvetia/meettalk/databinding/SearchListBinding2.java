/*
 * Base binding for a list screen that holds a search bar, several buttons, a title, a RecyclerView
 * and a SwipeRefreshLayout, plus an included ActionItemBinding. Subclasses map the views and hand
 * them to the protected constructor, which stores them in public final fields. The inflate
 * overloads all reach inflateInternal with one layout id and cast the result. The bind overloads
 * wrap a view already inflated from that layout.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;

public abstract class SearchListBinding2 extends ViewDataBinding {
  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final Button cancelButton;

  /**
   * This is the binding of an included layout, not a view. ProjectListBinding3 registers it with
   * setContainedBinding and forwards lifecycle, invalidation and execution to it.
   */
  @NonNull
  public final ActionItemBinding includedEmptyLayout;

  @NonNull
  public final SearchBarLayout searchBar;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final RelativeLayout emptyContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView titleText;

  /**
   * Stores each argument as given; the local field count tells ViewDataBinding how many observed
   * slots the subclass uses.
   */
  protected SearchListBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton leftButton, ImageButton rightButton, ImageButton searchButton, Button cancelButton,
      ActionItemBinding includedEmptyLayout, SearchBarLayout searchBar,
      ConstraintLayout contentLayout, Button retryButton, RelativeLayout emptyContainer,
      RecyclerView recyclerView, Button actionButton, SwipeRefreshLayout swipeRefresh,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.searchButton = searchButton;
    this.cancelButton = cancelButton;
    this.includedEmptyLayout = includedEmptyLayout;
    this.searchBar = searchBar;
    this.contentLayout = contentLayout;
    this.retryButton = retryButton;
    this.emptyContainer = emptyContainer;
    this.recyclerView = recyclerView;
    this.actionButton = actionButton;
    this.swipeRefresh = swipeRefresh;
    this.titleText = titleText;
  }

  @NonNull
  public static SearchListBinding2 inflateSearchList(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form, which inflates with no parent and without attaching.
    return inflateSearchList(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SearchListBinding2 inflateSearchList(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and keeps the caller's parent and attach choice.
    return inflateSearchList(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchListBinding2 inflateSearchList(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Inflates the fixed layout and casts the binding it maps to.
    return (SearchListBinding2)inflateInternal(inflater, 2131558814, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static SearchListBinding2 inflateSearchList(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (SearchListBinding2)inflateInternal(inflater, 2131558814, null, false, bindingComponent);
  }

  public static SearchListBinding2 bindSearchList(@NonNull View view) {
    return bindSearchList(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchListBinding2 bindSearchList(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Reuses an inflated view instead of inflating a new one.
    return (SearchListBinding2)ViewDataBinding.bind(bindingComponent, view, 2131558814);
  }
}
