/*
 * Gives typed access to the views of one inbox layout, either by inflating that layout or by
 * attaching to a view tree already inflated from it. Every static factory ends in
 * ViewDataBinding.bind or inflateInternal with the same layout constant. Unless the caller passes
 * its own component, each uses DataBindingUtil's default component. A subclass resolves the views
 * and hands them over through the protected constructor, and after that they are never reassigned.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class InboxFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageButton menuButton;

  /**
   * This is a nested binding for an included layout rather than a plain view, so the included
   * views are reached through its own fields.
   */
  @NonNull
  public final ImageToolbarBinding offlineFileMenu;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView countText;

  protected InboxFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ImageButton menuButton, ImageToolbarBinding offlineFileMenu,
      LinearLayout contentLayout, ViewPager viewPager, TextView emptyText, TextView countText) {
    // The local field count passed up sizes the base class's table of observed fields. It must
    // match the number of fields the subclass registers for change callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.menuButton = menuButton;
    this.offlineFileMenu = offlineFileMenu;
    this.contentLayout = contentLayout;
    this.viewPager = viewPager;
    this.emptyText = emptyText;
    this.countText = countText;
  }

  /**
   * The view must be the root of a tree inflated from this same layout; the overloads below differ
   * only in where the component comes from.
   */
  public static InboxFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InboxFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind returning the binding class mapped to this layout constant.
    return (InboxFragmentBinding)ViewDataBinding.bind(component, view, 2131558495);
  }

  @NonNull
  public static InboxFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InboxFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // By the standard LayoutInflater rules, a non-null root with attachToRoot false only supplies
    // layout parameters, and the inflated view comes back unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InboxFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (InboxFragmentBinding)ViewDataBinding.inflateInternal(inflater, 2131558495, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static InboxFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This inflates with no parent and attachToRoot false, so the root view is returned detached
    // and no parent supplies its layout parameters.
    return (InboxFragmentBinding)ViewDataBinding.inflateInternal(inflater, 2131558495, null, false, component);
  }
}
