/*
 * Holds four ImageButton references for a toolbar layout, plus one nullable Boolean that layout
 * expressions can read. The static factories bind an existing view or inflate the layout. Each
 * overload without a component fetches DataBindingUtil.getDefaultComponent() and delegates to a
 * deprecated overload, which passes a fixed layout id to ViewDataBinding. Reading boundFlag is
 * direct, while setBoundFlag is abstract, so a concrete subclass supplies the write path.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ImageToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton firstButton;

  @NonNull
  public final ImageButton secondButton;

  @NonNull
  public final ImageButton thirdButton;

  @NonNull
  public final ImageButton fourthButton;

  /**
   * A boxed Boolean, so it may be null before any value is set. Readers must handle null as well
   * as true and false.
   */
  @Bindable
  protected Boolean boundFlag;

  protected ImageToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton firstButton, ImageButton secondButton, ImageButton thirdButton,
      ImageButton fourthButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
  }

  public static ImageToolbarBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImageToolbarBinding bindView(@NonNull View view, @Nullable Object component) {
    return (ImageToolbarBinding) bind(component, view, 2131558494);
  }

  @NonNull
  public static ImageToolbarBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ImageToolbarBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ImageToolbarBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ImageToolbarBinding)inflateInternal(inflater, 2131558494, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ImageToolbarBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ImageToolbarBinding)inflateInternal(inflater, 2131558494, null, false, component);
  }

  @Nullable
  public Boolean getBoundFlag() {
    return this.boundFlag;
  }

  public abstract void setBoundFlag(@Nullable Boolean boundFlag);
}
