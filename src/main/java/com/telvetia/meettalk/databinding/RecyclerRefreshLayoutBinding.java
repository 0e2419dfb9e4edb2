/*
 * Gives typed access to a layout holding a LinearLayout, a RecyclerView, a SwipeRefreshLayout and
 * two text views. It provides static factories that inflate that layout or bind to an existing
 * view of it. Short overloads fill in the default component from DataBindingUtil and forward to
 * longer ones, so one layout id reaches ViewDataBinding.inflateInternal and ViewDataBinding.bind
 * on every path. A subclass chosen by the library passes the views in through the protected
 * constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;

public abstract class RecyclerRefreshLayoutBinding extends ViewDataBinding {

  /**
   * Keeps each view passed in by a subclass in a final field.
   */
  protected RecyclerRefreshLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout listLayout, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout,
      TextView firstTextView, TextView secondTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listLayout = listLayout;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @NonNull
  public static RecyclerRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, the same as passing a null root and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecyclerRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, a non-null root supplies layout parameters only and does not
    // receive the new view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This layout id is shared by every inflate and bind path below.
    return ViewDataBinding.<RecyclerRefreshLayoutBinding>inflateInternal(inflater, 2131558777, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RecyclerRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerRefreshLayoutBinding>inflateInternal(inflater, 2131558777, null, false, component);
  }

  public static RecyclerRefreshLayoutBinding bind(@NonNull View view) {
    // Binds an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerRefreshLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of the layout with this id.
    return (RecyclerRefreshLayoutBinding)bind(component, view, 2131558777);
  }

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;
}
