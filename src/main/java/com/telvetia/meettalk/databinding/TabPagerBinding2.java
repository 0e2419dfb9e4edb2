/*
 * Exposes typed references to the views of a tabbed pager layout, along with static bind and
 * inflate factories for it. Each factory without a component argument fetches
 * DataBindingUtil.getDefaultComponent() and forwards to a deprecated overload. That overload
 * passes the same layout resource id to ViewDataBinding and casts the result to this type. The
 * fields are final and set only in the constructor, so subclasses must supply every view when they
 * are built.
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

public abstract class TabPagerBinding2 extends ViewDataBinding {
  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final ImageButton centerButton;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabItem firstTab;

  @NonNull
  public final TabItem secondTab;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Forwards the root and the local field count to ViewDataBinding and stores each view once. The
   * parameter order fixes the order in which subclasses must pass their bindings slots.
   */
  protected TabPagerBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton leftButton, ImageButton centerButton, ImageButton rightButton,
      Button submitButton, ConstraintLayout container, ViewPager2 pager, TabItem firstTab,
      TabItem secondTab, TabLayout tabLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftButton = leftButton;
    this.centerButton = centerButton;
    this.rightButton = rightButton;
    this.submitButton = submitButton;
    this.container = container;
    this.pager = pager;
    this.firstTab = firstTab;
    this.secondTab = secondTab;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
  }

  public static TabPagerBinding2 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabPagerBinding2 bind(@NonNull View view, @Nullable Object component) {
    // Resolves to the inherited three-argument bind with the layout id, not to the two-argument
    // overload above, so there is no recursion.
    return (TabPagerBinding2)bind(component, view, 2131558835);
  }

  @NonNull
  public static TabPagerBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TabPagerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TabPagerBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (TabPagerBinding2)inflateInternal(inflater, 2131558835, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TabPagerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null root and attachToRoot false, so the inflated view
    // is returned detached.
    return (TabPagerBinding2)inflateInternal(inflater, 2131558835, null, false, component);
  }
}
