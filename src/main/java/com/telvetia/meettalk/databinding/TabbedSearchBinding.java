/*
 * Holds typed references for a screen with a title bar, a search bar, a TabLayout of five TabItem
 * views and a ViewPager2. It also offers static factories that inflate that layout or bind an
 * existing view to it. The constructor stores each view that a subclass has already found and
 * cast. The factories without a component forward DataBindingUtil's default component to the
 * component overloads, which pass one fixed layout resource id to the library.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;

public abstract class TabbedSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button confirmButton;

  /**
   * firstTab to fifthTab are declared in a different order from the constructor's tab parameters,
   * so match them by parameter name rather than by position.
   */
  @NonNull
  public final TabItem firstTab;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final TabItem fourthTab;

  @NonNull
  public final TabItem fifthTab;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SearchBarLayout searchBar;

  @NonNull
  public final TabItem secondTab;

  @NonNull
  public final TabItem thirdTab;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The second ImageButton parameter, named backButton2, is stored in menuButton, so the menu
   * button's view must be passed in that position.
   */
  protected TabbedSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ImageButton backButton2, ImageButton filterButton,
      Button confirmButton, SearchBarLayout searchBar, ConstraintLayout rootLayout,
      ViewPager2 viewPager, TabItem firstTab, TabItem secondTab, TabItem thirdTab,
      TabItem fourthTab, TabLayout tabLayout, TabItem fifthTab, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.menuButton = backButton2;
    this.filterButton = filterButton;
    this.confirmButton = confirmButton;
    this.searchBar = searchBar;
    this.rootLayout = rootLayout;
    this.viewPager = viewPager;
    this.firstTab = firstTab;
    this.secondTab = secondTab;
    this.thirdTab = thirdTab;
    this.fourthTab = fourthTab;
    this.tabLayout = tabLayout;
    this.fifthTab = fifthTab;
    this.titleText = titleText;
  }

  @NonNull
  public static TabbedSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TabbedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TabbedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths and bind use the same layout resource id, so all three must change
    // together if the layout is replaced.
    return (TabbedSearchBinding)inflateInternal(inflater, 2131558815, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TabbedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (TabbedSearchBinding)inflateInternal(inflater, 2131558815, null, false, component);
  }

  public static TabbedSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabbedSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding the library already holds for this view, or creates one for the given
    // layout id, then casts it to this type.
    return (TabbedSearchBinding)bind(component, view, 2131558815);
  }
}
