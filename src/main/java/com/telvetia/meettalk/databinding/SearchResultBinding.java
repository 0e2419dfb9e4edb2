/*
 * Declares typed handles for a layout holding an action ImageButton, a ConstraintLayout, a
 * ListView and an empty-state TextView. It also gives static ways to inflate the layout or bind
 * existing views. All inflate overloads converge on ViewDataBinding.inflateInternal with one fixed
 * layout id, and both bind overloads converge on ViewDataBinding.bind with the same id. Overloads
 * without a component use DataBindingUtil's default component. The concrete subclass finds the
 * views and passes them to the constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SearchResultBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final ImageButton actionButton;

  @androidx.annotation.NonNull
  public final ConstraintLayout rootLayout;

  @androidx.annotation.NonNull
  public final ListView resultList;

  @androidx.annotation.NonNull
  public final TextView emptyText;

  /**
   * Stores each view once in a final field. _localFieldCount sizes the base class's observer
   * slots.
   */
  protected SearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton actionButton, ConstraintLayout rootLayout, ListView resultList,
      TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.rootLayout = rootLayout;
    this.resultList = resultList;
    this.emptyText = emptyText;
  }

  @androidx.annotation.NonNull
  public static SearchResultBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Delegates to the overload taking a component, which inflates with a null parent and
    // attachToRoot false.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static SearchResultBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  @Deprecated
  public static SearchResultBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
      @androidx.annotation.Nullable Object component) {
    // The cast holds only because inflateInternal builds the binding registered for this layout
    // id.
    return (SearchResultBinding) ViewDataBinding.inflateInternal(inflater, 2131558836, root, attachToRoot, component);
  }

  @androidx.annotation.NonNull
  @Deprecated
  public static SearchResultBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object component) {
    return (SearchResultBinding) ViewDataBinding.inflateInternal(inflater, 2131558836, null, false, component);
  }

  public static SearchResultBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchResultBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object component) {
    // Returns the binding for an already inflated view of this layout, creating it if the view has
    // none yet.
    return (SearchResultBinding)bind(component, view, 2131558836);
  }
}
