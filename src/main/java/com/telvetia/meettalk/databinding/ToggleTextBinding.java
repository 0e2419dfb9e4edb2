/*
 * Holds a toggle button and a text view for one layout, set once by a subclass such as
 * ToggleRowBinding through the protected constructor. The static bind and inflate overloads pass
 * one fixed layout id to the data binding library and supply DataBindingUtil's default component
 * when the caller gives none.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ToggleTextBinding extends ViewDataBinding {
  @NonNull
  public final ToggleButton toggleButton;

  @NonNull
  public final TextView textView;

  protected ToggleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ToggleButton toggleButton, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toggleButton = toggleButton;
    this.textView = textView;
  }

  public static ToggleTextBinding bind(@NonNull View view) {
    // The default component may be null if none was set; it is forwarded unchanged.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToggleTextBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout id; the cast throws ClassCastException if
    // another binding type comes back.
    return (ToggleTextBinding)bind(component, view, 2131558802);
  }

  @NonNull
  public static ToggleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends with a null parent and attachToRoot false, so the returned tree is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToggleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the tree to root; false uses root only for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToggleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same layout id as bind, so a view inflated here can be wrapped again with bind.
    return (ToggleTextBinding)inflateInternal(inflater, 2131558802, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ToggleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ToggleTextBinding)inflateInternal(inflater, 2131558802, null, false, component);
  }
}
