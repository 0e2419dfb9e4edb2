/*
 * Gives typed access to a layout holding a ProgressBar and a TextView, and provides static
 * factories that inflate it or bind to an existing view of it. The short overloads add the default
 * component from DataBindingUtil and forward to longer ones that pass a single layout id to
 * ViewDataBinding. A concrete subclass chosen by the library supplies both views through the
 * protected constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressTextLayoutBinding extends ViewDataBinding {

  /**
   * Both views are stored in final fields, so they stay the same for the life of the binding.
   */
  protected ProgressTextLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.textView = textView;
  }

  @NonNull
  public static ProgressTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, equal to passing a null root and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProgressTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProgressTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Each inflate overload reaches this layout id, so changing it changes the layout for every
    // caller.
    return ViewDataBinding.<ProgressTextLayoutBinding>inflateInternal(inflater, 2131558464, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProgressTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProgressTextLayoutBinding>inflateInternal(inflater, 2131558464, null, false, component);
  }

  public static ProgressTextLayoutBinding bind(@NonNull View view) {
    // Uses the default component, for a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProgressTextLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of the layout with this id.
    return (ProgressTextLayoutBinding)bind(component, view, 2131558464);
  }

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textView;
}
