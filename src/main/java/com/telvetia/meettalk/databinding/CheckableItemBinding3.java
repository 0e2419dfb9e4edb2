/*
 * Abstract binding for R.layout.checkable_item that exposes a check box, three plain views, a
 * content layout and title, subtitle and time text views as final fields. A subclass such as
 * CheckableItemDetailBinding supplies these views from its own slot array. The static methods get
 * an instance either by binding an inflated root or by inflating the layout. The non-deprecated
 * ones pass DataBindingUtil.getDefaultComponent() through to the deprecated ones that take a
 * component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public abstract class CheckableItemBinding3 extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final View firstView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View secondView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final View thirdView;

  @NonNull
  public final TextView titleText;

  /**
   * Stores the views in the order the subclass passes them; _localFieldCount goes on to
   * ViewDataBinding, and CheckableItemDetailBinding passes 0.
   */
  protected CheckableItemBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, View firstView, View secondView, View thirdView,
      LinearLayout contentLayout, TextView titleText, TextView subtitleText, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
  }

  @Deprecated
  public static CheckableItemBinding3 bindWithComponent(@NonNull View root,
      @Nullable
      Object component) {
    // bind returns the binding for root under this layout id; the downcast fails with
    // ClassCastException if that binding is not a CheckableItemBinding3.
    return (CheckableItemBinding3)bind(component, root, R.layout.checkable_item);
  }

  public static CheckableItemBinding3 bind(@NonNull View root) {
    return bindWithComponent(root, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CheckableItemBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CheckableItemBinding3 inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CheckableItemBinding3 inflateWithParentAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (CheckableItemBinding3)inflateInternal(inflater, R.layout.checkable_item, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static CheckableItemBinding3 inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToParent false, the inflated root comes back detached, so the
    // caller must add binding.getRoot() to a view hierarchy itself.
    return (CheckableItemBinding3)inflateInternal(inflater, R.layout.checkable_item, null, false, component);
  }
}
