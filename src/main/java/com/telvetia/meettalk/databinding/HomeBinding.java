/*
 * Abstract binding for a home layout with eleven public references: ten views and one nested
 * ImageToolbarBinding for an included layout. A concrete subclass such as InboxMenuPagerBinding
 * resolves these from the inflated tree and passes them to the protected constructor, which stores
 * each one in a final field. The static inflate and bind overloads fill in the default binding
 * component when it is omitted and delegate to ViewDataBinding with one fixed layout id.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public abstract class HomeBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Gallery gallery;

  /**
   * This is the included layout's own binding, not a View. A subclass must register it as a
   * contained binding and forward invalidation and lifecycle calls to it, as InboxMenuPagerBinding
   * does.
   */
  @NonNull
  public final ImageToolbarBinding includedMenu;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final LinearLayout topPanel;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The parameter order differs from the order the fields are declared in, and subclasses pass
   * arguments by position. Swapping two LinearLayout or two TextView arguments still compiles but
   * wires the wrong view to the field.
   */
  protected HomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button backButton, ImageButton closeButton, LinearLayout leftPanel,
      ImageToolbarBinding includedMenu, LinearLayout rightPanel, LinearLayout topPanel,
      ViewPager2 viewPager, Gallery gallery, TextView titleText, TextView subtitleText,
      TextView countText) {
    // _localFieldCount sizes the parent's table of observed fields; InboxMenuPagerBinding passes
    // 1, for its included toolbar binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.leftPanel = leftPanel;
    this.includedMenu = includedMenu;
    this.rightPanel = rightPanel;
    this.topPanel = topPanel;
    this.viewPager = viewPager;
    this.gallery = gallery;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.countText = countText;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Only the component is defaulted; parent and attach flag are forwarded as given.
    return HomeBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    return HomeBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // This id literal must stay identical to the one in the other inflate overload and in bind, or
    // inflate and bind would produce bindings for different layouts.
    return (HomeBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, 2131558497, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The view is inflated with no parent and not attached; the caller adds the root to a
    // hierarchy.
    return (HomeBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, 2131558497, null, false, component);
  }

  public static HomeBinding bind(@NonNull View view) {
    return HomeBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves to the inherited ViewDataBinding.bind(Object, View, int) with the same layout id
    // used by inflate.
    return (HomeBinding)bind(component, view, 2131558497);
  }
}
