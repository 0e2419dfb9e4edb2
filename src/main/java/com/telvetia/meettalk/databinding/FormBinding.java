/*
 * Holds typed references to the twenty-four parts of one form layout: buttons, image buttons, edit
 * texts, toggle buttons, text views, an image view, a plain divider view, five linear layouts and
 * a constraint layout. Two of the fields are SelectableListItemBinding objects rather than views,
 * so widgets inside them are reached through those objects. A subclass maps the view tree and
 * passes each part to the protected constructor, which stores it in a public final field. The
 * static bind and inflate overloads all use one fixed layout id and supply DataBindingUtil's
 * default component when none is given.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so every instance is built by a subclass constructor; the fields are final and are
 * assigned only there.
 */
public abstract class FormBinding extends ViewDataBinding {
  @NonNull
  public final Button firstButton;

  @NonNull
  public final ImageButton firstImageButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final ImageButton secondImageButton;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText firstEditText;

  @NonNull
  public final EditText secondEditText;

  @NonNull
  public final EditText thirdEditText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final LinearLayout fourthLayout;

  /**
   * This field and secondInclude hold SelectableListItemBinding objects, not views, so code
   * reaches their widgets through their own fields.
   */
  @NonNull
  public final SelectableListItemBinding firstInclude;

  @NonNull
  public final SelectableListItemBinding secondInclude;

  @NonNull
  public final LinearLayout fifthLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ToggleButton firstToggleButton;

  @NonNull
  public final ToggleButton secondToggleButton;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final TextView fifthTextView;

  protected FormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button firstButton, ImageButton firstImageButton, Button secondButton,
      ImageButton secondImageButton, View divider, EditText firstEditText, EditText secondEditText,
      EditText thirdEditText, ImageView imageView, LinearLayout firstLayout,
      LinearLayout secondLayout, LinearLayout thirdLayout, LinearLayout fourthLayout,
      SelectableListItemBinding firstInclude, SelectableListItemBinding secondInclude,
      LinearLayout fifthLayout, ConstraintLayout constraintLayout, ToggleButton firstToggleButton,
      ToggleButton secondToggleButton, TextView firstTextView, TextView secondTextView,
      TextView thirdTextView, TextView fourthTextView, TextView fifthTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.firstImageButton = firstImageButton;
    this.secondButton = secondButton;
    this.secondImageButton = secondImageButton;
    this.divider = divider;
    this.firstEditText = firstEditText;
    this.secondEditText = secondEditText;
    this.thirdEditText = thirdEditText;
    this.imageView = imageView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.firstInclude = firstInclude;
    this.secondInclude = secondInclude;
    this.fifthLayout = fifthLayout;
    this.constraintLayout = constraintLayout;
    this.firstToggleButton = firstToggleButton;
    this.secondToggleButton = secondToggleButton;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.fifthTextView = fifthTextView;
  }

  public static FormBinding bind(@NonNull View view) {
    // The default component may be null if none was set on DataBindingUtil; it is passed on
    // unchanged.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FormBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout id; the cast throws ClassCastException if the
    // base returns a different binding type.
    return (FormBinding)bind(component, view, 2131558609);
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends with a null parent and attachToRoot false, so the returned tree is detached and has no
    // parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Shares the layout id with bind, so a view inflated here can be wrapped again later with
    // bind.
    return (FormBinding)inflateInternal(inflater, 2131558609, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (FormBinding)inflateInternal(inflater, 2131558609, null, false, component);
  }
}
