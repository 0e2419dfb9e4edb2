/*
 * Holds typed references to the views of one form layout and offers static ways to get them,
 * either by binding a view that is already inflated or by inflating the layout afresh. Each bind
 * and inflate overload goes through the ViewDataBinding helpers with the same fixed layout
 * constant. When the caller passes no binding component, the default one is filled in. The class
 * is abstract; a concrete subclass such as FormWithInfoBinding finds the views and hands them to
 * the protected constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ContentFormBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final ImageButton codeButton;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final LinearLayout centerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView summaryText;

  /**
   * Parameters come in a different order from the field declarations, and each is stored under the
   * field of the same name. A subclass must therefore pass views in this parameter order, as
   * FormWithInfoBinding does by casting entries of its bindings array.
   */
  protected ContentFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, CheckBox checkBox, EditText codeEdit, ImageButton codeButton,
      EditText searchEdit, ImageButton searchButton, TextView hintText, LinearLayout centerLayout,
      TextView summaryText, LinearLayout leftLayout, LinearLayout contentLayout,
      LinearLayout rightLayout, LinearLayout bottomLayout, Button submitButton,
      EditText inputEdit, ImageButton clearButton, LinearLayout footerLayout,
      RelativeLayout rootLayout) {
    // The third argument is the number of observable local fields the library tracks for this
    // binding; FormWithInfoBinding passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.checkBox = checkBox;
    this.codeEdit = codeEdit;
    this.codeButton = codeButton;
    this.searchEdit = searchEdit;
    this.searchButton = searchButton;
    this.hintText = hintText;
    this.centerLayout = centerLayout;
    this.summaryText = summaryText;
    this.leftLayout = leftLayout;
    this.contentLayout = contentLayout;
    this.rightLayout = rightLayout;
    this.bottomLayout = bottomLayout;
    this.submitButton = submitButton;
    this.inputEdit = inputEdit;
    this.clearButton = clearButton;
    this.footerLayout = footerLayout;
    this.rootLayout = rootLayout;
  }

  public static ContentFormBinding bind(@NonNull View view) {
    // Callers that never choose a component get the same result as passing the default explicitly.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentFormBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for a view that already holds this layout. The constant must stay equal
    // to the one in the inflate methods so that both paths resolve to the same layout.
    return (ContentFormBinding)bind(component, view, 2131558530);
  }

  @NonNull
  public static ContentFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ContentFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root or root only supplies layout
    // parameters.
    return (ContentFormBinding)ViewDataBinding.inflateInternal(inflater, 2131558530, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ContentFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the new view is detached, so the caller must add the
    // binding's root to a container itself.
    return (ContentFormBinding)ViewDataBinding.inflateInternal(inflater, 2131558530, null, false, component);
  }
}
