package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding that provides typed access to view controls from its layout.
 */
public abstract class CheckableItemBinding2 extends ViewDataBinding {
  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView labelText;

  /**
   * The {@code checked} variable.
   */
  @Bindable
  protected Boolean checked;

  /**
   * Unlike the view fields, checked is not set here. It stays null until setChecked runs.
   */
  protected CheckableItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton actionButton, LinearLayout container, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.container = container;
    this.labelText = labelText;
  }

  /**
   * Uses the default component registered with DataBindingUtil, which may be null.
   */
  public static CheckableItemBinding2 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @deprecated Use {@link #bind(android.view.View)}
   */
  @Deprecated
  public static CheckableItemBinding2 bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id must match the one used by the inflate methods, or the cast could receive
    // another binding type.
    return (CheckableItemBinding2)bind(bindingComponent, view, 2131558820);
  }

  /**
   * Inflates a view hierarchy from the specified {@code inflater} and binds to it.
   */
  @NonNull
  public static CheckableItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must place the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates a view hierarchy from the specified {@code inflater} and binds to it.
   */
  @NonNull
  public static CheckableItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true the view is added to root, but the binding still wraps the inflated
    // layout's root.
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
  public static CheckableItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (CheckableItemBinding2)inflateInternal(inflater, 2131558820, root, attachToRoot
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
  public static CheckableItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent leaves the root's layout_* attributes unresolved until it is added somewhere.
    return (CheckableItemBinding2)inflateInternal(inflater, 2131558820, null, false
        , bindingComponent);
  }

  /**
   * Get the {@code checked} variable.
   */
  @Nullable
  public Boolean getChecked() {
    // Returns null if setChecked was never called or was given null. CheckableItemBindingImpl2
    // renders null the same as false.
    return checked;
  }

  /**
   * Set the {@code checked} variable.
   */
  public abstract void setChecked(@Nullable Boolean checked);
}
