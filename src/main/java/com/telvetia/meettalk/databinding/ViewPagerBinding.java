/*
 * Abstract binding for R.layout.view_pager that exposes a ViewPager2, a ConstraintLayout and a
 * title TextView. These are public final fields, set once by the protected constructor from a
 * concrete subclass. Callers get the binding through bind on an inflated root or through the
 * inflate methods. Every path ends in bind or inflateInternal with the view_pager layout id, and
 * the forms without a component argument supply DataBindingUtil.getDefaultComponent().
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.meettalk.R;

public abstract class ViewPagerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  /**
   * This binding sets no adapter or pages on the pager; callers configure it after obtaining the
   * binding.
   */
  @NonNull
  public final ViewPager2 viewPager;

  protected ViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager2 viewPager, ConstraintLayout rootLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPager = viewPager;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  @Deprecated
  public static ViewPagerBinding bindWithComponent(@NonNull View root, @Nullable Object component) {
    // The cast throws ClassCastException if the binding registered for root is not a
    // ViewPagerBinding.
    return (ViewPagerBinding)bind(component, root, R.layout.view_pager);
  }

  public static ViewPagerBinding bind(@NonNull View root) {
    return bindWithComponent(root, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back unattached and its layout parameters are not
    // resolved against a container.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewPagerBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPagerBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (ViewPagerBinding)inflateInternal(inflater, R.layout.view_pager, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ViewPagerBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ViewPagerBinding)inflateInternal(inflater, R.layout.view_pager, null, false, component);
  }
}
