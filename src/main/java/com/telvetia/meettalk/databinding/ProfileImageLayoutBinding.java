/*
 * Declares typed handles for the views of one layout holding two buttons, a text input, a
 * RoundedImageView and three text views. It also provides static factories that inflate that
 * layout or bind to an existing view of it. Each short overload adds the default component from
 * DataBindingUtil and forwards to a longer one, so every inflation goes through
 * ViewDataBinding.inflateInternal and every bind through ViewDataBinding.bind, both with the same
 * layout id. The data binding library chooses the concrete subclass, which passes the views in
 * through the protected constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;

public abstract class ProfileImageLayoutBinding extends ViewDataBinding {

  /**
   * Stores the views passed in by a subclass in final fields, so later code can reach them without
   * looking them up.
   */
  protected ProfileImageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, Button secondButton, EditText inputText, RoundedImageView profileImage,
      TextView firstTextView, TextView secondTextView, TextView thirdTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.inputText = inputText;
    this.profileImage = profileImage;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
  }

  @NonNull
  public static ProfileImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, which ends in the two-argument component overload with a null
    // root and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, a non-null root supplies only layout parameters and does not
    // receive the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads meet here, so this layout id alone decides which layout is created.
    return ViewDataBinding.<ProfileImageLayoutBinding>inflateInternal(inflater, 2131558656, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProfileImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ProfileImageLayoutBinding>inflateInternal(inflater, 2131558656, null, false, component);
  }

  public static ProfileImageLayoutBinding bind(@NonNull View view) {
    // Binds to a view that was already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileImageLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of the layout with this id, because the library
    // chooses the binding class from that id.
    return (ProfileImageLayoutBinding)bind(component, view, 2131558656);
  }

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final EditText inputText;

  @NonNull
  public final RoundedImageView profileImage;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;
}
