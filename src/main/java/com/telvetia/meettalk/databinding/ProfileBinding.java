/*
 * Abstract data-binding base that holds typed references to eight views of one layout resource,
 * among them a RoundedImageView, two LinearLayout and RelativeLayout containers, three TextViews
 * and two ImageViews, and provides static bind and inflate factories for that layout. The
 * factories without a component delegate to overloads that pass DataBindingUtil's default
 * component. Every path reaches ViewDataBinding.bind or inflateInternal with one shared layout id
 * and casts the result to this type, so all five overloads must keep that id in step.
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

public abstract class ProfileBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final TextView departmentText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final RelativeLayout profileContainer;

  @NonNull
  public final ImageView statusIcon;

  /**
   * The parameter order differs from the field declaration order, so a subclass must pass views in
   * this signature's order. Swapping nameText with departmentText, or statusIcon with badgeIcon,
   * would still compile because their types match, yet the fields would point at the wrong views.
   */
  protected ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView avatarImage, RelativeLayout profileContainer, LinearLayout infoLayout,
      TextView nameText, TextView departmentText, ImageView statusIcon, TextView phoneText,
      ImageView badgeIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.profileContainer = profileContainer;
    this.infoLayout = infoLayout;
    this.nameText = nameText;
    this.departmentText = departmentText;
    this.statusIcon = statusIcon;
    this.phoneText = phoneText;
    this.badgeIcon = badgeIcon;
  }

  public static ProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated instead of inflating a new one; the layout id tells
    // the library which binding to build for it.
    return (ProfileBinding)bind(component, view, 2131558514);
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the caller must add the
    // returned root view itself.
    return (ProfileBinding)inflateInternal(inflater, 2131558514, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Uses no parent and does not attach, which is the same as calling the three-argument overload
    // with null and false.
    return (ProfileBinding)inflateInternal(inflater, 2131558514, null, false, component);
  }
}
