/*
 * Exposes a dialog-style panel layout as typed fields and provides the static bind and inflate
 * entry points for it. Plain views sit beside nested binding objects for included sections, so
 * callers reach those sections' views through their own bindings rather than directly. All
 * overloads go to the ViewDataBinding helpers with one fixed layout constant, and fill in the
 * default binding component when none is passed. The class is abstract and only stores what a
 * concrete subclass passes to its constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class DialogPanelBinding extends ViewDataBinding {
  @NonNull
  public final Button leftButton;

  @NonNull
  public final ImageButton leftIconButton;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final ImageButton rightIconButton;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final View thirdDivider;

  @NonNull
  public final View fourthDivider;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final CheckableItemBinding2 headerView;

  @NonNull
  public final LinearLayout middleLayout;

  @NonNull
  public final ScrollView scrollPanel;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  /**
   * firstButtonRow, secondButtonRow and thirdButtonRow share one binding type, so code written for
   * one row's fields works on the others.
   */
  @NonNull
  public final SelectableListItemBinding firstButtonRow;

  @NonNull
  public final SelectableListItemBinding secondButtonRow;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final SelectableListItemBinding thirdButtonRow;

  @NonNull
  public final ToggleButton toggleButton;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  /**
   * Unlike ContentFormBinding, the parameter order here matches the field declaration order. Each
   * argument is stored unchanged, so the subclass alone decides which view ends up in which field.
   */
  protected DialogPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button leftButton, ImageButton leftIconButton, Button rightButton,
      ImageButton rightIconButton, View firstDivider, View secondDivider, View thirdDivider,
      View fourthDivider, LinearLayout topLayout, CheckableItemBinding2 headerView,
      LinearLayout middleLayout, ScrollView scrollPanel, LinearLayout leftPanel,
      LinearLayout rightPanel, SelectableListItemBinding firstButtonRow,
      SelectableListItemBinding secondButtonRow, LinearLayout bottomLayout, View bottomDivider,
      SelectableListItemBinding thirdButtonRow, ToggleButton toggleButton, TextView firstText,
      TextView secondText, TextView thirdText) {
    // The local field count is forwarded untouched; this class declares no observable fields of
    // its own.
    super(_bindingComponent, _root, _localFieldCount);
    this.leftButton = leftButton;
    this.leftIconButton = leftIconButton;
    this.rightButton = rightButton;
    this.rightIconButton = rightIconButton;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.fourthDivider = fourthDivider;
    this.topLayout = topLayout;
    this.headerView = headerView;
    this.middleLayout = middleLayout;
    this.scrollPanel = scrollPanel;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.firstButtonRow = firstButtonRow;
    this.secondButtonRow = secondButtonRow;
    this.bottomLayout = bottomLayout;
    this.bottomDivider = bottomDivider;
    this.thirdButtonRow = thirdButtonRow;
    this.toggleButton = toggleButton;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  public static DialogPanelBinding bind(@NonNull View view) {
    // Fills in the default component so callers without one need not fetch it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout. The constant must match
    // the one used by inflate so that both paths agree on the layout.
    return (DialogPanelBinding)bind(component, view, 2131558821);
  }

  @NonNull
  public static DialogPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and defers to the four-argument form, which does the
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the view is returned
    // unattached.
    return (DialogPanelBinding)ViewDataBinding.inflateInternal(inflater, 2131558821, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the result is detached and the caller attaches the binding's root
    // where needed.
    return (DialogPanelBinding)ViewDataBinding.inflateInternal(inflater, 2131558821, null, false, component);
  }
}
