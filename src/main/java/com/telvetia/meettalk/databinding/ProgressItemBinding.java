/*
 * Abstract binding for R.layout.progress_item that exposes a progress bar, title and subtitle text
 * views, and a View field named rootView. ProgressItemDetailBinding fills these fields from its
 * mapped slots. The static factories either bind an existing root or inflate the layout. The ones
 * without a component argument pass DataBindingUtil.getDefaultComponent() to the deprecated
 * variants, which do the work.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public abstract class ProgressItemBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  /**
   * In ProgressItemDetailBinding this comes from slot 4, not from slot 0, which holds the root
   * layout, so it is a different view from the binding's root.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  protected ProgressItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, TextView titleText, TextView subtitleText, View rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.rootView = rootView;
  }

  @Deprecated
  public static ProgressItemBinding bindWithComponent(@NonNull View root, @Nullable Object component) {
    return (ProgressItemBinding)bind(component, root, R.layout.progress_item);
  }

  public static ProgressItemBinding bind(@NonNull View root) {
    // Resolves through the default component, so a component installed with
    // DataBindingUtil.setDefaultComponent is used here.
    return bindWithComponent(root, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProgressItemBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProgressItemBinding inflateWithParentAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (ProgressItemBinding)inflateInternal(inflater, R.layout.progress_item, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ProgressItemBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root's layout parameters are not resolved
    // against any container.
    return (ProgressItemBinding)inflateInternal(inflater, R.layout.progress_item, null, false, component);
  }
}
