/*
 * Holds typed references to the eight views of one layout: two image views, three image buttons, a
 * linear layout and two text views. A subclass maps the tree and passes the views to the protected
 * constructor, which stores each in a public final field. The static bind and inflate overloads
 * all reach the data binding library with one fixed layout id and supply DataBindingUtil's default
 * component when none is given.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so each instance is built by a subclass constructor; the fields are final and are
 * assigned only there.
 */
public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  /**
   * The parameter order must be matched exactly by a subclass, because neighbouring arguments of
   * the same type, such as the three ImageButton arguments, would swap without any error. A null
   * argument is stored as null.
   */
  protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, ImageButton backButton, ImageButton menuButton,
      ImageButton actionButton, ImageView avatarView, LinearLayout headerLayout, TextView titleView,
      TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.backButton = backButton;
    this.menuButton = menuButton;
    this.actionButton = actionButton;
    this.avatarView = avatarView;
    this.headerLayout = headerLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  public static ToolbarBinding bind(@NonNull View view) {
    // The default component may be null if none was set on DataBindingUtil; it is passed on as is.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout id; the cast throws ClassCastException if the
    // base returns another binding type.
    return (ToolbarBinding)bind(component, view, 2131558504);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends with a null parent and attachToRoot false, so the returned tree is detached and has no
    // parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot true adds the tree to root; with false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Shares the layout id with bind, so a view inflated here can be wrapped again later through
    // bind.
    return (ToolbarBinding)inflateInternal(inflater, 2131558504, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ToolbarBinding)inflateInternal(inflater, 2131558504, null, false, component);
  }
}
