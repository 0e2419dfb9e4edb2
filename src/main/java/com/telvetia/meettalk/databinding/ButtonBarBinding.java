/*
 * Abstract data-binding base that exposes four views of one layout resource as public final fields
 * and offers static factories that either bind an already-inflated view or inflate that layout.
 * The overloads without a component forward DataBindingUtil's default component, and every path
 * ends in ViewDataBinding.bind or inflateInternal with the same layout id, casting the returned
 * binding to this type.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonBarBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final TextView titleText;

  protected ButtonBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout leftPanel, TextView titleText, LinearLayout rightPanel, Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftPanel = leftPanel;
    this.titleText = titleText;
    this.rightPanel = rightPanel;
    this.actionButton = actionButton;
  }

  public static ButtonBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ButtonBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id here must stay equal to the one in the inflate overloads, or binding and
    // inflating would resolve different layouts.
    return (ButtonBarBinding)bind(component, view, 2131558631);
  }

  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (ButtonBarBinding)inflateInternal(inflater, 2131558631, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and does not attach, so the inflated root gets no layout params from a
    // parent; use the three-argument overload to supply one.
    return (ButtonBarBinding)inflateInternal(inflater, 2131558631, null, false, component);
  }
}
