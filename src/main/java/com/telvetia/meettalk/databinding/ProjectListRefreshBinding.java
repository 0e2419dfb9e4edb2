/*
 * Declares typed handles for a layout that combines a search bar binding, an empty-state binding,
 * a RecyclerView and a SwipeRefreshLayout. It also gives static entry points to create the binding
 * or attach it to existing views. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with the same layout id, and every bind overload ends in ViewDataBinding.bind with that id. The
 * forms without a component argument fill in DataBindingUtil's default component. Subclasses
 * locate the views and pass them to the constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;

public abstract class ProjectListRefreshBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final ActionItemBinding projectListEmptyLayout;

  @androidx.annotation.NonNull
  public final RecyclerView recyclerView;

  @androidx.annotation.NonNull
  public final EditBottomBarBinding organizationSearchLayout;

  @androidx.annotation.NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The fields are final and set only here. _localFieldCount tells the base class how many
   * observable slots to reserve for change tracking.
   */
  protected ProjectListRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActionItemBinding projectListEmptyLayout, RecyclerView recyclerView,
      EditBottomBarBinding organizationSearchLayout, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.projectListEmptyLayout = projectListEmptyLayout;
    this.recyclerView = recyclerView;
    this.organizationSearchLayout = organizationSearchLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @androidx.annotation.NonNull
  public static ProjectListRefreshBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Routes to the two-argument overload, which inflates with no parent and attachToRoot false,
    // so the caller must add the returned root itself.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static ProjectListRefreshBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  @Deprecated
  public static ProjectListRefreshBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
      @androidx.annotation.Nullable Object component) {
    // When attachToRoot is false, the inflated root is not added to root; root can still supply
    // layout parameters.
    return (ProjectListRefreshBinding) ViewDataBinding.inflateInternal(inflater, 2131558686, root, attachToRoot, component);
  }

  @androidx.annotation.NonNull
  @Deprecated
  public static ProjectListRefreshBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object component) {
    return (ProjectListRefreshBinding) ViewDataBinding.inflateInternal(inflater, 2131558686, null, false, component);
  }

  public static ProjectListRefreshBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectListRefreshBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object component) {
    // Looks up or creates the binding for a view already inflated from this layout. The cast
    // assumes the view came from this layout id.
    return (ProjectListRefreshBinding)bind(component, view, 2131558686);
  }
}
