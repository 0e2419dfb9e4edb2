/*
 * Abstract data-binding base exposing eleven views of one layout resource: two ImageViews, a
 * RoundedImageView, four TextViews, three LinearLayouts and a RelativeLayout, each as a public
 * final field. Static factories either bind an existing view or inflate the layout. The overloads
 * without a component supply DataBindingUtil's default component, and every path ends in
 * ViewDataBinding.bind or inflateInternal with the same layout id, casting the result to this
 * type.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;

public abstract class ProfileDetailBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final TextView valueText;

  /**
   * Views must arrive in this signature's order, which is not the order the fields are declared
   * in. Many parameters share a type: firstRow, secondRow and footerLayout are all LinearLayouts;
   * labelText, nameText, valueText and hintText are TextViews; and icon and badgeIcon are
   * ImageViews. A swap among any of these compiles without error and silently binds the wrong
   * view.
   */
  protected ProfileDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView labelText, RoundedImageView avatarImage, TextView nameText,
      LinearLayout firstRow, LinearLayout secondRow, ImageView badgeIcon,
      RelativeLayout contentLayout, LinearLayout footerLayout, TextView valueText,
      TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.labelText = labelText;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.badgeIcon = badgeIcon;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.valueText = valueText;
    this.hintText = hintText;
  }

  public static ProfileDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id must match the id in both inflateInternal calls below, or bind and inflate
    // would produce bindings for different layouts.
    return (ProfileDetailBinding)bind(component, view, 2131558637);
  }

  @NonNull
  public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload, adding the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ProfileDetailBinding)inflateInternal(inflater, 2131558637, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the caller owns adding the returned root to
    // a view hierarchy.
    return (ProfileDetailBinding)inflateInternal(inflater, 2131558637, null, false, component);
  }
}
