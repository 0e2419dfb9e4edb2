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
public abstract class ItemHeaderBinding2 extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView labelText;

  /**
   * The subclass supplies the views already cast, in the order icon, container, label.
   */
  protected ItemHeaderBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, LinearLayout container, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.container = container;
    this.labelText = labelText;
  }

  /**
   * Relies on the DataBindingUtil default component, which may be null.
   */
  public static ItemHeaderBinding2 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @deprecated Use {@link #bind(android.view.View)}
   */
  @Deprecated
  public static ItemHeaderBinding2 bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id matches the inflate methods, so views inflated there bind back to this type.
    return (ItemHeaderBinding2)bind(bindingComponent, view, 2131558432);
  }

  /**
   * Inflates a view hierarchy from the specified {@code inflater} and binds to it.
   */
  @NonNull
  public static ItemHeaderBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the caller adds the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates a view hierarchy from the specified {@code inflater} and binds to it.
   */
  @NonNull
  public static ItemHeaderBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the view to root, but the binding still wraps the inflated root.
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
  public static ItemHeaderBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ItemHeaderBinding2)inflateInternal(inflater, 2131558432, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates a view hierarchy from the specified {@code inflater} and binds to it.
   * <p>This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @deprecated Use {@link #inflate(android.view.LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ItemHeaderBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent leaves the root's layout_* attributes unapplied until attachment.
    return (ItemHeaderBinding2)inflateInternal(inflater, 2131558432, null, false, bindingComponent);
  }
}
