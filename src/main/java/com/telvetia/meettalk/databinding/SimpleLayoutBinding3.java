/*
 * Abstract binding for R.layout.simple_layout with one exposed LinearLayout, contentLayout, which
 * a concrete subclass supplies. Instances come from the static bind and inflate methods, which all
 * reach bind or inflateInternal with the simple_layout id. The non-deprecated forms fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public abstract class SimpleLayoutBinding3 extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * _localFieldCount passes to ViewDataBinding unchanged; contentLayout is the only view this
   * class keeps.
   */
  protected SimpleLayoutBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
  }

  @Deprecated
  public static SimpleLayoutBinding3 bindWithComponent(@NonNull View root,
      @Nullable
      Object component) {
    // Looks up or creates the binding for root under simple_layout; the cast throws
    // ClassCastException if root belongs to a binding of another class.
    return (SimpleLayoutBinding3)bind(component, root, R.layout.simple_layout);
  }

  public static SimpleLayoutBinding3 bind(@NonNull View root) {
    return bindWithComponent(root, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SimpleLayoutBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SimpleLayoutBinding3 inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Calls the deprecated overload only to supply the default component; parent and
    // attachToParent pass through unchanged.
    return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleLayoutBinding3 inflateWithParentAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (SimpleLayoutBinding3)inflateInternal(inflater, R.layout.simple_layout, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static SimpleLayoutBinding3 inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (SimpleLayoutBinding3)inflateInternal(inflater, R.layout.simple_layout, null, false, component);
  }
}
