/*
 * Abstract binding for a list screen layout that exposes an ImageButton, a ConstraintLayout, a
 * RecyclerView and a TextView. A concrete subclass passes the resolved views to the protected
 * constructor, which stores them in final fields. The static inflate overloads fill in the default
 * binding component when it is omitted and delegate to inflateInternal with one fixed layout id,
 * and bind attaches to an already inflated view using the same id.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBinding3 extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The parameters run backButton, rootLayout, recyclerView, emptyText, not in field order. The
   * types all differ, so a wrong order in a subclass fails to compile rather than miswiring.
   */
  protected RecyclerListBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ConstraintLayout rootLayout, RecyclerView recyclerView,
      TextView emptyText) {
    // _localFieldCount is forwarded so the parent can size its table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
  }

  @NonNull
  public static RecyclerListBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Only the binding component is defaulted here.
    return RecyclerListBinding3.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecyclerListBinding3 inflate(@NonNull LayoutInflater inflater) {
    return RecyclerListBinding3.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static RecyclerListBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The id literal must be identical in both inflate overloads and in bind, or they would
    // produce bindings for different layouts.
    return (RecyclerListBinding3)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, 2131558604, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static RecyclerListBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means the returned root is detached until the caller
    // adds it.
    return (RecyclerListBinding3)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, 2131558604, null, false, component);
  }

  public static RecyclerListBinding3 bind(@NonNull View view) {
    return RecyclerListBinding3.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerListBinding3 bind(@NonNull View view, @Nullable Object component) {
    // Calls the inherited ViewDataBinding.bind(Object, View, int) with the same layout id.
    return (RecyclerListBinding3)bind(component, view, 2131558604);
  }
}
