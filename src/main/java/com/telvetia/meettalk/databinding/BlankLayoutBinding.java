/*
 * Abstract data-binding base for a layout with no named child views, so it holds only the root
 * view and offers static factories. The shorter inflate and bind overloads fill in
 * DataBindingUtil's default component and delegate to the longer ones, which call ViewDataBinding
 * with one fixed layout id.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BlankLayoutBinding extends ViewDataBinding {
  protected BlankLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static BlankLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot pass through unchanged; only the binding component is defaulted.
    return BlankLayoutBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BlankLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return BlankLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static BlankLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast succeeds only if the binding created for this layout id is a subclass of this type.
    // The id literal must match the one in the other inflate overload and in bind.
    return (BlankLayoutBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, 2131558690, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static BlankLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false inflates a detached view, so the caller must add
    // binding.getRoot() to a hierarchy itself.
    return (BlankLayoutBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, 2131558690, null, false, component);
  }

  public static BlankLayoutBinding bind(@NonNull View view) {
    return BlankLayoutBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BlankLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // This resolves to the inherited static ViewDataBinding.bind(Object, View, int), not to the
    // overload above, because the argument types differ.
    return (BlankLayoutBinding)bind(component, view, 2131558690);
  }
}
