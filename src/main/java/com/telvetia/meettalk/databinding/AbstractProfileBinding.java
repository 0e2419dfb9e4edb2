/*
 * Gives callers typed access to the views of R.layout.abstract_profile through inflate and bind
 * factories, without findViewById. Overloads without a component take
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads, and only those
 * call inflateInternal or ViewDataBinding.bind with the layout id. ProfileBindingImpl fills the
 * five final fields through the protected constructor, and they cannot change afterwards.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

/**
 * Base binding for R.layout.abstract_profile, holding three icons and two text views.
 */
public abstract class AbstractProfileBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final ImageView leftIcon;

  @androidx.annotation.NonNull
  public final ImageView rightIcon1;

  @androidx.annotation.NonNull
  public final ImageView rightIcon2;

  @androidx.annotation.NonNull
  public final TextView profileName;

  @androidx.annotation.NonNull
  public final TextView profileText;

  /**
   * Argument order must match the subclass call: leftIcon, rightIcon1, rightIcon2, profileName,
   * profileText. Swapping two views of the same type still compiles but binds the wrong widget.
   */
  protected AbstractProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftIcon, ImageView rightIcon1, ImageView rightIcon2, TextView profileName,
      TextView profileText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIcon = leftIcon;
    this.rightIcon1 = rightIcon1;
    this.rightIcon2 = rightIcon2;
    this.profileName = profileName;
    this.profileText = profileText;
  }

  @androidx.annotation.NonNull
  public static AbstractProfileBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root,
      boolean attachToRoot) {
    // Entry point for inflating into a parent. The default component is looked up on each call
    // rather than cached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static AbstractProfileBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root,
      boolean attachToRoot, @androidx.annotation.Nullable Object component) {
    // The layout id is repeated here, in the no-parent overload and in bind, so a change of layout
    // must be made in all three.
    return inflateInternal(inflater, R.layout.abstract_profile, root, attachToRoot, component);
  }

  @androidx.annotation.NonNull
  public static AbstractProfileBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @androidx.annotation.NonNull
  public static AbstractProfileBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
    // Inflates detached, with a null parent and attachToRoot false, so the caller adds
    // binding.getRoot() to a container itself.
    return inflateInternal(inflater, R.layout.abstract_profile, null, false, component);
  }

  public static AbstractProfileBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AbstractProfileBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object component) {
    // The view must come from R.layout.abstract_profile, or the cast fails.
    return (AbstractProfileBinding)bind(component, view, R.layout.abstract_profile);
  }
}
