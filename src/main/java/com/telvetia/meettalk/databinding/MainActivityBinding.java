/*
 * Gives typed access to the views of the main activity layout, including a side menu that comes in
 * as a nested binding from an included layout. The static factories either inflate the layout or
 * attach to an existing tree, and each passes the same layout constant to ViewDataBinding. Where
 * no component is given, they fall back on DataBindingUtil's default component. A subclass
 * supplies every reference through the protected constructor, and the references stay fixed for
 * the binding's life.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

public abstract class MainActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final ImageButton writeButton;

  @NonNull
  public final Button tabButton;

  /**
   * This is a ViewPager2, so adapters for it must be ViewPager2-style adapters, not the older
   * ViewPager kind.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * This is a nested binding rather than a view; the side menu's own views are reached through its
   * fields, not through this class.
   */
  @NonNull
  public final FilterOptionsBinding sideMenu;

  @NonNull
  public final TextView titleText;

  protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton menuButton, Button sendButton, ImageButton searchButton, ImageButton writeButton,
      Button tabButton, ViewPager2 pager, DrawerLayout drawerLayout, ImageView profileImage,
      LinearLayout bottomLayout, ConstraintLayout rootLayout, FilterOptionsBinding sideMenu,
      TextView titleText) {
    // The references are stored in declaration order. Three ImageButton parameters and two Button
    // parameters share a type, so a subclass that swaps two of them still compiles but wires the
    // wrong views.
    super(_bindingComponent, _root, _localFieldCount);
    this.menuButton = menuButton;
    this.sendButton = sendButton;
    this.searchButton = searchButton;
    this.writeButton = writeButton;
    this.tabButton = tabButton;
    this.pager = pager;
    this.drawerLayout = drawerLayout;
    this.profileImage = profileImage;
    this.bottomLayout = bottomLayout;
    this.rootLayout = rootLayout;
    this.sideMenu = sideMenu;
    this.titleText = titleText;
  }

  public static MainActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // This is marked deprecated. It lets a caller pass a specific component instead of the default
    // one used by the single-argument bind.
    return (MainActivityBinding)ViewDataBinding.bind(component, view, 2131558603);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, root only supplies layout parameters and
    // the view is returned unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (MainActivityBinding)ViewDataBinding.inflateInternal(inflater, 2131558603, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent given, the root view is returned detached, and its layout parameters are not
    // built from any container.
    return (MainActivityBinding)ViewDataBinding.inflateInternal(inflater, 2131558603, null, false, component);
  }
}
