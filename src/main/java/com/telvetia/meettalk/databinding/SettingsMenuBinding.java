package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding that provides typed access to view controls from its layout.
 */
public abstract class SettingsMenuBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once by the subclass constructor and never reassigned.
   */
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView dividerImage;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final LinearLayout itemRow;

  @NonNull
  public final LinearLayout sectionRow;

  @NonNull
  public final LinearLayout menuRow;

  @NonNull
  public final LinearLayout toggleRow;

  @NonNull
  public final LinearLayout footerRow;

  @NonNull
  public final LinearLayout headerRow;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView statusText;

  /**
   * View arguments are assigned in the order they are declared, so changing their order means
   * changing every call site. SettingsMenuBindingImpl passes 0 for _localFieldCount because it
   * tracks no observable fields.
   */
  protected SettingsMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage, ImageView iconImage, ImageView badgeImage, ImageView arrowImage,
      ImageView dividerImage, ImageView thumbnailImage, LinearLayout itemRow,
      LinearLayout sectionRow, LinearLayout menuRow, LinearLayout toggleRow,
      LinearLayout footerRow, LinearLayout headerRow, TextView titleText, TextView subtitleText,
      TextView countText, TextView valueText, TextView hintText, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.iconImage = iconImage;
    this.badgeImage = badgeImage;
    this.arrowImage = arrowImage;
    this.dividerImage = dividerImage;
    this.thumbnailImage = thumbnailImage;
    this.itemRow = itemRow;
    this.sectionRow = sectionRow;
    this.menuRow = menuRow;
    this.toggleRow = toggleRow;
    this.footerRow = footerRow;
    this.headerRow = headerRow;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.countText = countText;
    this.valueText = valueText;
    this.hintText = hintText;
    this.statusText = statusText;
  }

  /**
   * Uses the default component registered with DataBindingUtil. This is null when none has been
   * set.
   */
  public static SettingsMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @deprecated Use {@link #bind(android.view.View)}
   */
  @Deprecated
  public static SettingsMenuBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Every factory in this class passes the same layout id, so bind and inflate resolve to the
    // same binding type. The cast relies on that.
    return (SettingsMenuBinding)bind(bindingComponent, view, 2131558746);
  }

  /**
   * Inflates a view hierarchy from the specified {@code inflater} and binds to it.
   */
  @NonNull
  public static SettingsMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller has to add the returned root
    // view to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates a view hierarchy from the specified {@code inflater} and binds to it.
   */
  @NonNull
  public static SettingsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the view is added to root. The binding still refers to the
    // inflated layout's own root, not to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates a view hierarchy from the specified {@code inflater} and binds to it.
   *
   * <p>This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @deprecated Use {@link #inflate(android.view.LayoutInflater, android.view.ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static SettingsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Same layout id as bind(View, Object), which keeps views inflated here re-bindable through
    // bind.
    return (SettingsMenuBinding)inflateInternal(inflater, 2131558746, root, attachToRoot
        , bindingComponent);
  }

  /**
   * Inflates a view hierarchy from the specified {@code inflater} and binds to it.
   * <p>This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @deprecated Use {@link #inflate(android.view.LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static SettingsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent, the root's layout_* attributes are not applied until the view is added
    // to a container.
    return (SettingsMenuBinding)inflateInternal(inflater, 2131558746, null, false
        , bindingComponent);
  }
}
