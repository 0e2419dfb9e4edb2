/*
 * Abstract data-binding class for a layout with a check box inside a linear layout, carrying two
 * bindable strings, tag and text. A subclass implements the setters so that each change marks work
 * as pending and schedules a rebind, while the getters only return the stored fields. The static
 * inflate and bind methods route through ViewDataBinding with one fixed layout number and
 * DataBindingUtil's default component, so callers get instances from them rather than from the
 * constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CheckableItemBinding extends ViewDataBinding {

  /**
   * Marked Bindable so data binding gives this property an id, which the subclass setter passes to
   * notifyPropertyChanged.
   */
  @Bindable
  protected String tag;

  @Bindable
  protected String text;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout container;

  /**
   * Receives views the subclass has already pulled out of the inflated tree;
   * CheckableItemBindingImpl passes a local field count of zero because it observes nothing.
   */
  protected CheckableItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkBox, LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.container = container;
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return text;
  }

  public abstract void setTag(@Nullable String tag);

  @Nullable
  public String getTag() {
    return tag;
  }

  @NonNull
  public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Both short inflate overloads fill in the default component and end in inflateInternal with
    // the same layout number that bind uses, so every path must keep that number identical.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CheckableItemBinding>inflateInternal(inflater, 2131558722, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CheckableItemBinding>inflateInternal(inflater, 2131558722, null, false, component);
  }

  /**
   * Wraps a view that is already inflated; the cast in the component overload assumes the view
   * came from this same layout number.
   */
  public static CheckableItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CheckableItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CheckableItemBinding)bind(component, view, 2131558722);
  }
}
