/*
 * Abstract binding for a profile card layout that exposes eight views: a RoundedImageView, a
 * RelativeLayout container, a LinearLayout bottom bar and five TextViews. A concrete subclass
 * resolves the views and passes them by position to the protected constructor, which stores each
 * one in a final field. The static inflate and bind overloads fill in the default binding
 * component when it is omitted and delegate to ViewDataBinding with one fixed layout id.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;

public abstract class ProfileCardBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView unreadText;

  /**
   * The parameter order is avatar, container, then five TextViews (name, time, unread, message,
   * count), then bottomBar, which is not the field order. Because the five TextViews are adjacent,
   * a positional swap in a subclass compiles but shows text in the wrong view.
   */
  protected ProfileCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView avatarImage, RelativeLayout container, TextView nameText, TextView timeText,
      TextView unreadText, TextView messageText, TextView countText, LinearLayout bottomBar) {
    // _localFieldCount tells the parent how many observed fields the concrete subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.container = container;
    this.nameText = nameText;
    this.timeText = timeText;
    this.unreadText = unreadText;
    this.messageText = messageText;
    this.countText = countText;
    this.bottomBar = bottomBar;
  }

  @NonNull
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Parent and attach flag are forwarded as given; only the component is defaulted.
    return ProfileCardBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater) {
    return ProfileCardBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on the binding created for this layout id being a subclass of this type. The
    // literal must match the one in the other inflate overload and in bind.
    return (ProfileCardBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, 2131558794, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching; the caller must place the root view itself.
    return (ProfileCardBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, 2131558794, null, false, component);
  }

  public static ProfileCardBinding bind(@NonNull View view) {
    return ProfileCardBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileCardBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves to the inherited static ViewDataBinding.bind(Object, View, int), using the same
    // layout id as inflate.
    return (ProfileCardBinding)bind(component, view, 2131558794);
  }
}
