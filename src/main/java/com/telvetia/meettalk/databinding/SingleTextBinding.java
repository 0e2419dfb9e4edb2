/*
 * Holds a single text view reference for one layout, set once through the protected constructor by
 * a subclass such as LabelRowBinding. The static bind and inflate overloads reach the data binding
 * library with one fixed layout id and supply DataBindingUtil's default component when none is
 * given.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  protected SingleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public static SingleTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SingleTextBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout id; the cast throws ClassCastException if a
    // different binding type comes back.
    return (SingleTextBinding)bind(component, view, 2131558700);
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends with a null parent and attachToRoot false, so the returned tree is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the tree to root; false uses root only for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Shares its layout id with bind, so an inflated view can be wrapped again later.
    return (SingleTextBinding)inflateInternal(inflater, 2131558700, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (SingleTextBinding)inflateInternal(inflater, 2131558700, null, false, component);
  }
}
