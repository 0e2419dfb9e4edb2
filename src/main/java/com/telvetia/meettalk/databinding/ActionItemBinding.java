/*
 * Holds typed references to one button, one icon and one label from the project_list_empty_layout
 * layout, and offers static ways to either bind a view that already exists or inflate the layout
 * fresh. Every overload without a component argument fills in DataBindingUtil's default component
 * and forwards to the overload that takes one. That overload hands the layout id to
 * ViewDataBinding, which builds the concrete binding. The result is then cast back to this type.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

//빈 목록 레이아웃 바인딩 클래스
public abstract class ActionItemBinding extends ViewDataBinding {
  /**
   * The view fields are final and set once by the constructor, so after a successful bind or
   * inflate they can be used without null checks.
   */
  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView labelView;

  protected ActionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ImageView iconView, TextView labelView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.labelView = labelView;
  }

  public static ActionItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The binding is looked up by the project_list_empty_layout id and then cast, so the view
    // passed in must be the root of that layout.
    return (ActionItemBinding)bind(component, view, R.layout.project_list_empty_layout);
  }

  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters and, when attachToRoot is true, also becomes the parent of
    // the inflated view.
    return (ActionItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.project_list_empty_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root view has no parent until the caller
    // adds it to a hierarchy.
    return (ActionItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.project_list_empty_layout, null, false, component);
  }
}
