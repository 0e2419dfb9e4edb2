/*
 * Abstract binding for a list row made of a container layout and a title text. Its static bind and
 * inflate helpers all resolve to one fixed layout constant through the ViewDataBinding helpers.
 * SimpleListItemBinding supplies the concrete views.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ListItemTextBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView titleText;

  /**
   * rootLayout is whatever the subclass passes. SimpleListItemBinding gives it a container found
   * by id in slot 2, not the view at the top of the layout.
   */
  protected ListItemTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  public static ListItemTextBinding bind(@NonNull View view) {
    // Uses the default component so callers without one get standard behaviour.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemTextBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Must use the same constant as the inflate methods so that bound and freshly inflated views
    // agree.
    return (ListItemTextBinding)bind(component, view, 2131558652);
  }

  @NonNull
  public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ListItemTextBinding)ViewDataBinding.inflateInternal(inflater, 2131558652, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The inflated row is left unattached; a list adapter or other caller adds it to a parent.
    return (ListItemTextBinding)ViewDataBinding.inflateInternal(inflater, 2131558652, null, false, component);
  }
}
