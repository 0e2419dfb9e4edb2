/*
 * Declares the typed view fields for R.layout.list_header and the static entry points that create
 * them. Each inflate or bind overload without a component fills in
 * DataBindingUtil.getDefaultComponent() and forwards to its deprecated twin. Only those twins call
 * inflateInternal or the base bind with the layout id. A subclass such as ListHeaderBindingImpl
 * finds the views in the layout and passes them to the protected constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public abstract class AbstractListHeaderBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final View left;

  @androidx.annotation.NonNull
  public final View right;

  @androidx.annotation.NonNull
  public final RelativeLayout titleLayout;

  @androidx.annotation.NonNull
  public final TextView title;

  /**
   * Stores the views handed over by a subclass. _localFieldCount is passed to ViewDataBinding as
   * the number of observed local fields, and the subclass shown passes 0.
   */
  protected AbstractListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View left, View right, RelativeLayout titleLayout, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.left = left;
    this.right = right;
    this.titleLayout = titleLayout;
    this.title = title;
  }

  @androidx.annotation.NonNull
  public static AbstractListHeaderBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static AbstractListHeaderBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
      @androidx.annotation.Nullable Object component) {
    // With attachToRoot false the inflated tree only takes layout parameters from root and is not
    // added to it; root may be null.
    return inflateInternal(inflater, R.layout.list_header, root, attachToRoot, component);
  }

  @androidx.annotation.NonNull
  public static AbstractListHeaderBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static AbstractListHeaderBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object component) {
    // With a null parent the layout root gets no layout parameters from a parent until the caller
    // adds it somewhere.
    return inflateInternal(inflater, R.layout.list_header, null, false, component);
  }

  public static AbstractListHeaderBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AbstractListHeaderBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object component) {
    // The cast holds only if view is the root of an inflated R.layout.list_header; a view from
    // another layout makes the cast fail.
    return (AbstractListHeaderBinding)bind(component, view, R.layout.list_header);
  }
}
