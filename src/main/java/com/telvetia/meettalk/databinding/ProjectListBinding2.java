/*
 * Abstract data-binding base for a layout that holds a RecyclerView, a SwipeRefreshLayout from the
 * app's core UI package, and a nested ActionItemBinding for an included layout. Static factories
 * bind an existing view or inflate the layout, forward DataBindingUtil's default component when
 * none is given, and always end in ViewDataBinding.bind or inflateInternal with one shared layout
 * id.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;

public abstract class ProjectListBinding2 extends ViewDataBinding {
  /**
   * This field is a whole binding for an included layout, not a single view, so its own views are
   * reached through it and its lifecycle and rebinds are driven by the concrete subclass.
   */
  @NonNull
  public final ActionItemBinding emptyLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * A subclass passes the nested binding first and then the two views; these differ in type, so a
   * misordered call fails at compile time.
   */
  protected ProjectListBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ActionItemBinding emptyLayout, RecyclerView recyclerView,
      SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyLayout = emptyLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  public static ProjectListBinding2 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectListBinding2 bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library returns a binding of this type for the given layout id.
    return (ProjectListBinding2)bind(component, view, 2131558812);
  }

  @NonNull
  public static ProjectListBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProjectListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProjectListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The same layout id appears in both inflateInternal calls and in bind; a change must reach
    // all three.
    return (ProjectListBinding2)inflateInternal(inflater, 2131558812, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProjectListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching.
    return (ProjectListBinding2)inflateInternal(inflater, 2131558812, null, false, component);
  }
}
