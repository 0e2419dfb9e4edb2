/*
 * Abstract data-binding base exposing five views of one layout: an ImageButton, two TextViews and
 * two ImageViews, each as a public final field. Static factories bind an inflated view or inflate
 * the layout, forward DataBindingUtil's default component when none is given, and all end in
 * ViewDataBinding.bind or inflateInternal with one layout id, casting the result to this type.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBinding2 extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters come in the order backButton, titleText, subtitleText, leftIcon, rightIcon.
   * Swapping the two TextViews or the two ImageViews still compiles, so callers must keep this
   * order by hand.
   */
  protected ToolbarBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, TextView titleText, TextView subtitleText, ImageView leftIcon,
      ImageView rightIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }

  public static ToolbarBinding2 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarBinding2 bind(@NonNull View view, @Nullable Object component) {
    // The same layout id is used in both inflateInternal calls; keep all three in step.
    return (ToolbarBinding2)bind(component, view, 2131558716);
  }

  @NonNull
  public static ToolbarBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToolbarBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Adds the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToolbarBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (ToolbarBinding2)inflateInternal(inflater, 2131558716, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ToolbarBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach: the caller must add the returned root to a hierarchy.
    return (ToolbarBinding2)inflateInternal(inflater, 2131558716, null, false, component);
  }
}
