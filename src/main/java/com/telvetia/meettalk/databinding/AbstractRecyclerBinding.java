/*
 * Wraps R.layout.recycler with a single typed RecyclerView field and the usual inflate and bind
 * factories. Overloads without a component fill in DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated ones. Those call inflateInternal or bind with the layout id.
 * RecyclerBindingImpl supplies the list view through the protected constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.meettalk.R;

/**
 * Abstract with a protected constructor, so instances come from a subclass such as
 * RecyclerBindingImpl, reached through inflate or bind.
 */
public abstract class AbstractRecyclerBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final RecyclerView recycler;

  protected AbstractRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recycler = recycler;
  }

  @androidx.annotation.NonNull
  public static AbstractRecyclerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static AbstractRecyclerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
    // Uses no parent and attachToRoot false, so the root is returned unattached.
    return inflateInternal(inflater, R.layout.recycler, null, false, component);
  }

  @androidx.annotation.NonNull
  public static AbstractRecyclerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static AbstractRecyclerBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root,
      boolean attachToRoot, @androidx.annotation.Nullable Object component) {
    return inflateInternal(inflater, R.layout.recycler, root, attachToRoot, component);
  }

  public static AbstractRecyclerBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AbstractRecyclerBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object component) {
    // Casts the result of the base bind. A view not inflated from R.layout.recycler makes the cast
    // fail.
    return (AbstractRecyclerBinding)bind(component, view, R.layout.recycler);
  }
}
