/*
 * Abstract binding for R.layout.profile_edit holding typed references to three buttons, an
 * editable input field, a title, a rounded avatar image, a badge image and a RelativeLayout. A
 * concrete subclass maps the inflated views and passes them to the protected constructor, which
 * only stores them. Callers get an instance through the static bind and inflate methods. Each of
 * these ends in bind or inflateInternal with the profile_edit layout id and a binding component,
 * which defaults to DataBindingUtil.getDefaultComponent().
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;

public abstract class ProfileEditBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView titleText;

  /**
   * The parameters come in a different order from the field declarations, so a subclass must pass
   * each view in the position named here, not in field order.
   */
  protected ProfileEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, Button cancelButton, EditText inputField, TextView titleText,
      Button confirmButton, RoundedImageView avatarImage, ImageView badgeImage,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.inputField = inputField;
    this.titleText = titleText;
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
    this.rootLayout = rootLayout;
  }

  @Deprecated
  public static ProfileEditBinding bindWithComponent(@NonNull View root,
      @Nullable
      Object component) {
    // Returns the binding for an already inflated profile_edit root; the cast throws
    // ClassCastException if the binding found is of another type.
    return (ProfileEditBinding)bind(component, root, R.layout.profile_edit);
  }

  public static ProfileEditBinding bind(@NonNull View root) {
    return bindWithComponent(root, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileEditBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileEditBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is true, the inflated root is added to parent. A parent can still be
    // given with false, so that layout parameters are built from it without attaching.
    return (ProfileEditBinding)inflateInternal(inflater, R.layout.profile_edit, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ProfileEditBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ProfileEditBinding)inflateInternal(inflater, R.layout.profile_edit, null, false, component);
  }
}
