/*
 * Gives typed access to a small header layout with a back button, a container layout and a title
 * text. The static factories either inflate that layout or bind an existing tree, and each passes
 * the same layout constant to ViewDataBinding, with the default component unless one is supplied.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView titleText;

  protected SimpleHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, LinearLayout headerLayout, TextView titleText) {
    // The three references are stored once and never reassigned. The subclass decides which
    // resolved view goes to each parameter.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
  }

  public static SimpleHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SimpleHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // This is marked deprecated. The caller chooses the component, and the single-argument bind
    // forwards here with the default one.
    return (SimpleHeaderBinding)ViewDataBinding.bind(component, view, 2131558689);
  }

  @NonNull
  public static SimpleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SimpleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false only supplies layout parameters, and the view is
    // returned unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SimpleHeaderBinding)ViewDataBinding.inflateInternal(inflater, 2131558689, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SimpleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is returned detached and its layout parameters are not built from a
    // container.
    return (SimpleHeaderBinding)ViewDataBinding.inflateInternal(inflater, 2131558689, null, false, component);
  }
}
