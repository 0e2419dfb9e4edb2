/*
 * Creates typed bindings for R.layout.layout_attach, either by inflating that layout or by binding
 * a view already inflated from it. Each overload without a component passes
 * DataBindingUtil.getDefaultComponent() to its deprecated twin. Only those twins reach
 * inflateInternal or bind with the layout id, so the id appears three times.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

/**
 * Base binding for R.layout.layout_attach, holding the close button, the item container and the title.
 */
public abstract class AbstractToolbarBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final ImageButton close;

  @androidx.annotation.NonNull
  public final LinearLayout itemLayout;

  @androidx.annotation.NonNull
  public final TextView title;

  /**
   * Views are assigned once into final fields. _localFieldCount goes straight to ViewDataBinding
   * as the count of observed fields.
   */
  protected AbstractToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton close, LinearLayout itemLayout, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.itemLayout = itemLayout;
    this.title = title;
  }

  @androidx.annotation.NonNull
  public static AbstractToolbarBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is fetched at call time, so one set earlier through
    // DataBindingUtil.setDefaultComponent is picked up.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static AbstractToolbarBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
      @androidx.annotation.Nullable Object component) {
    // With attachToRoot true the layout is added to root at once; with false, root only supplies
    // layout parameters.
    return inflateInternal(inflater, R.layout.layout_attach, root, attachToRoot, component);
  }

  @androidx.annotation.NonNull
  public static AbstractToolbarBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static AbstractToolbarBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
    // Detached inflation: the caller must add binding.getRoot() to a parent.
    return inflateInternal(inflater, R.layout.layout_attach, null, false, component);
  }

  public static AbstractToolbarBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AbstractToolbarBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object component) {
    // The view must come from R.layout.layout_attach, or the cast fails.
    return (AbstractToolbarBinding)bind(component, view, R.layout.layout_attach);
  }
}
