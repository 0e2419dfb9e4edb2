/*
 * Gives typed access to the split_panel layout: two LinearLayout panels and a TextView label. It
 * also provides the static bind and inflate entry points. The overloads without a component fill
 * in DataBindingUtil's default component and forward. The overloads with a component hand the
 * split_panel layout id to ViewDataBinding and cast the binding it builds back to this type.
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

import com.telvetia.meettalk.R;

public abstract class SplitPanelBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout firstPanel;

  @NonNull
  public final LinearLayout secondPanel;

  @NonNull
  public final TextView label;

  /**
   * Both panels share the LinearLayout type, so a subclass must pass firstPanel before
   * secondPanel; swapping them would still compile but would reference the wrong views.
   */
  protected SplitPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout firstPanel, LinearLayout secondPanel, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstPanel = firstPanel;
    this.secondPanel = secondPanel;
    this.label = label;
  }

  public static SplitPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SplitPanelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from split_panel, because the binding found for that layout id is cast to
    // this type.
    return (SplitPanelBinding)bind(component, view, R.layout.split_panel);
  }

  @NonNull
  public static SplitPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SplitPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SplitPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view becomes a child of root; otherwise root only
    // provides layout parameters.
    return (SplitPanelBinding)ViewDataBinding.inflateInternal(inflater, R.layout.split_panel, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SplitPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent, leaving the caller to place the view in a hierarchy.
    return (SplitPanelBinding)ViewDataBinding.inflateInternal(inflater, R.layout.split_panel, null, false, component);
  }
}
