/*
 * Declares typed fields for every view in the write_form layout that is reached from code:
 * buttons, an input field, images, a file layout, several containers and text views. Each field is
 * set once in the constructor. The static bind and inflate overloads without a component fill in
 * DataBindingUtil's default component. The overloads with a component hand the write_form layout
 * id to ViewDataBinding and cast the binding it returns to this type. The layout has no bindable
 * variables here, so the class only supplies view references and entry points. CustomEditText,
 * RoundedImageView and CommonWriteFileLayout are the app's own widget types, so their behavior is
 * defined outside this class.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.utils.widget.CommonWriteFileLayout;

public abstract class WriteFormBinding2 extends ViewDataBinding {
  /**
   * Two of these fields share the ImageButton type, backButton and closeButton, and are told apart
   * only by their position in the constructor.
   */
  @NonNull
  public final ImageButton backButton;

  /**
   * Three fields share the Button type: confirmButton, sendButton and attachButton.
   */
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final Button attachButton;

  /**
   * The input field uses the app's CustomEditText type rather than a plain EditText, so code that
   * reads or edits its text goes through that class.
   */
  @NonNull
  public final CustomEditText inputEditText;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final RoundedImageView profileImageView;

  @NonNull
  public final CommonWriteFileLayout writeFileLayout;

  /**
   * Four fields share the LinearLayout type: attachmentLayout, optionLayout, mentionLayout and
   * bottomLayout.
   */
  @NonNull
  public final LinearLayout attachmentLayout;

  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final LinearLayout mentionLayout;

  /**
   * The ScrollView and the ConstraintLayout are the only fields of their types in this class.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ConstraintLayout rootContainer;

  /**
   * Six fields share the TextView type, from titleView through hintView.
   */
  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final TextView hintView;

  /**
   * Assigns the twenty-one views in parameter order. A subclass must pass them in exactly this
   * order. Several parameters share a type, such as the six TextViews, four LinearLayouts, three
   * Buttons and two ImageButtons, so a swap would compile yet point a field at the wrong view.
   */
  protected WriteFormBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, Button confirmButton, ImageButton closeButton, Button sendButton,
      Button attachButton, CustomEditText inputEditText, ImageView thumbnailView,
      RoundedImageView profileImageView, CommonWriteFileLayout writeFileLayout,
      LinearLayout attachmentLayout, LinearLayout optionLayout, LinearLayout mentionLayout,
      ScrollView scrollContainer, LinearLayout bottomLayout, ConstraintLayout rootContainer,
      TextView titleView, TextView nameView, TextView dateView, TextView countView,
      TextView contentView, TextView hintView) {
    // The superclass is initialized first; the fields are assigned afterwards and are not changed
    // again because they are final.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.confirmButton = confirmButton;
    this.closeButton = closeButton;
    this.sendButton = sendButton;
    this.attachButton = attachButton;
    this.inputEditText = inputEditText;
    this.thumbnailView = thumbnailView;
    this.profileImageView = profileImageView;
    this.writeFileLayout = writeFileLayout;
    this.attachmentLayout = attachmentLayout;
    this.optionLayout = optionLayout;
    this.mentionLayout = mentionLayout;
    this.scrollContainer = scrollContainer;
    this.bottomLayout = bottomLayout;
    this.rootContainer = rootContainer;
    this.titleView = titleView;
    this.nameView = nameView;
    this.dateView = dateView;
    this.countView = countView;
    this.contentView = contentView;
    this.hintView = hintView;
  }

  public static WriteFormBinding2 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WriteFormBinding2 bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of write_form, because the binding found for that layout id is
    // cast to this type.
    return (WriteFormBinding2)bind(component, view, R.layout.write_form);
  }

  @NonNull
  public static WriteFormBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WriteFormBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WriteFormBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the form is added under root; otherwise root only supplies layout
    // parameters.
    return (WriteFormBinding2)ViewDataBinding.inflateInternal(inflater, R.layout.write_form, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static WriteFormBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment, so the caller receives a detached root view.
    return (WriteFormBinding2)ViewDataBinding.inflateInternal(inflater, R.layout.write_form, null, false, component);
  }
}
