/*
 * Provides static factories that inflate one layout, or bind to an existing view of it, and return
 * the result as this type, which exposes no view fields. Each short overload adds the default
 * component from DataBindingUtil and forwards to a longer one. The longer overloads pass the same
 * layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleLayoutBinding2 extends ViewDataBinding {
  /**
   * Only passes the root and local field count on to ViewDataBinding, since there are no views to
   * store.
   */
  protected SimpleLayoutBinding2(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static SimpleLayoutBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, equal to a null root with attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SimpleLayoutBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleLayoutBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path reaches this layout id.
    return ViewDataBinding.<SimpleLayoutBinding2>inflateInternal(inflater, 2131558827, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SimpleLayoutBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SimpleLayoutBinding2>inflateInternal(inflater, 2131558827, null, false, component);
  }

  public static SimpleLayoutBinding2 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SimpleLayoutBinding2 bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of the layout with this id.
    return (SimpleLayoutBinding2)bind(component, view, 2131558827);
  }
}
