/*
 * Exposes a toolbar's back button, bar layout, root ConstraintLayout and title as public final
 * fields. A subclass maps the views and passes them to the protected constructor, which only
 * stores them. The static methods get instances by binding an existing root or by inflating the
 * layout. The non-deprecated ones pass DataBindingUtil.getDefaultComponent() to the deprecated
 * ones.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

/**
 * Base for bindings of R.layout.toolbar3: a back button and a title inside a bar, within a
 * ConstraintLayout root.
 */
public abstract class ToolbarBinding3 extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout barLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  protected ToolbarBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, LinearLayout barLayout, ConstraintLayout rootLayout,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.barLayout = barLayout;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

  @Deprecated
  public static ToolbarBinding3 bindWithComponent(@NonNull View root, @Nullable Object component) {
    // The cast throws ClassCastException unless the root came from R.layout.toolbar3 with a
    // matching binding class.
    return (ToolbarBinding3)bind(component, root, R.layout.toolbar3);
  }

  public static ToolbarBinding3 bind(@NonNull View root) {
    return bindWithComponent(root, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToolbarBinding3 inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; the caller must attach binding.getRoot() to a container.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ToolbarBinding3 inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent may be null; with attachToParent false, the root is inflated using parent for layout
    // parameters but is not added to it.
    return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ToolbarBinding3 inflateWithParentAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (ToolbarBinding3)inflateInternal(inflater, R.layout.toolbar3, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ToolbarBinding3 inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as inflateWithParentAndComponent with a null parent and no attachment.
    return (ToolbarBinding3)inflateInternal(inflater, R.layout.toolbar3, null, false, component);
  }
}
