package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.andrognito.patternlockview.PatternLockView;

/**
 * Binding that provides typed access to view controls from its layout.
 */
public abstract class PatternLockBinding extends ViewDataBinding {
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final PatternLockView patternLockView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  /**
   * Views are assigned in declaration order, so changing the parameter order means changing every
   * subclass call.
   */
  protected PatternLockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button confirmButton, Button cancelButton, Button resetButton, Button helpButton,
      LinearLayout buttonBar, PatternLockView patternLockView, TextView titleText,
      TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.resetButton = resetButton;
    this.helpButton = helpButton;
    this.buttonBar = buttonBar;
    this.patternLockView = patternLockView;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  /**
   * Uses the DataBindingUtil default component, which is null unless one was set.
   */
  public static PatternLockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @deprecated Use {@link #bind(android.view.View)}
   */
  @Deprecated
  public static PatternLockBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Every factory here uses this one layout id, so the cast matches the type bind produces.
    return (PatternLockBinding)bind(bindingComponent, view, 2131558528);
  }

  /**
   * Inflates a view hierarchy from the specified {@code inflater} and binds to it.
   */
  @NonNull
  public static PatternLockBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller has to add the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates a view hierarchy from the specified {@code inflater} and binds to it.
   */
  @NonNull
  public static PatternLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true the view joins root. The binding still refers to the inflated layout
    // root.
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
  public static PatternLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Same id as bind(View, Object), so a view from here can later be re-bound with bind.
    return (PatternLockBinding)inflateInternal(inflater, 2131558528, root, attachToRoot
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
  public static PatternLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent, the root's layout_* attributes are not applied until it is placed in a
    // container.
    return (PatternLockBinding)inflateInternal(inflater, 2131558528, null, false
        , bindingComponent);
  }
}
