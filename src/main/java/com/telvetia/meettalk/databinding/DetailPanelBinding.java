/*
 * Holds typed references to the views of one panel layout, including two SelectableListItemBinding
 * objects, and supplies static factories that bind an existing view or inflate the layout. Each
 * factory without a component argument fetches DataBindingUtil.getDefaultComponent() and forwards
 * to a deprecated overload. That overload calls ViewDataBinding.bind or inflateInternal with the
 * same layout resource id and casts the result. The fields are final and set once in the
 * constructor, so a concrete subclass must supply every view when it is built.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class DetailPanelBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final Button fifthButton;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final LinearLayout fourthRow;

  @NonNull
  public final LinearLayout fifthRow;

  /**
   * Typed as SelectableListItemBinding rather than as a view, so callers reach that row's widgets
   * through this object.
   */
  @NonNull
  public final SelectableListItemBinding firstItem;

  @NonNull
  public final SelectableListItemBinding secondItem;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label7;

  @NonNull
  public final TextView label8;

  /**
   * Only stores the arguments. _localFieldCount goes to ViewDataBinding and sets how many
   * observable local fields a subclass may track.
   */
  protected DetailPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, Button firstButton, ImageButton closeButton, Button secondButton,
      Button thirdButton, Button fourthButton, Button fifthButton, ImageView logoImage,
      LinearLayout firstRow, LinearLayout secondRow, LinearLayout thirdRow, LinearLayout fourthRow,
      LinearLayout fifthRow, SelectableListItemBinding firstItem,
      SelectableListItemBinding secondItem, ConstraintLayout container, TextView titleText,
      TextView subtitleText, TextView label1, TextView label2, TextView label3, TextView label4,
      TextView label5, TextView label6, TextView label7, TextView label8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.firstButton = firstButton;
    this.closeButton = closeButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.fifthButton = fifthButton;
    this.logoImage = logoImage;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.fifthRow = fifthRow;
    this.firstItem = firstItem;
    this.secondItem = secondItem;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
    this.label8 = label8;
  }

  /**
   * Fetches the default component so callers need not pass one, then delegates to the two-argument
   * form.
   */
  public static DetailPanelBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DetailPanelBinding bindView(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from the panel layout, and the cast relies on that layout id
    // belonging to this binding type.
    return (DetailPanelBinding) bind(component, view, 2131558602);
  }

  @NonNull
  public static DetailPanelBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root and attachToRoot behave as in LayoutInflater.inflate: with a root but attachToRoot false,
   * the root only supplies layout params.
   */
  @NonNull
  public static DetailPanelBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DetailPanelBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DetailPanelBinding)inflateInternal(inflater, 2131558602, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DetailPanelBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null root and attachToRoot false, so the inflated root
    // is returned unattached and without a parent's layout params.
    return (DetailPanelBinding)inflateInternal(inflater, 2131558602, null, false, component);
  }
}
