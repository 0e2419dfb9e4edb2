/*
 * Base binding for a section layout that exposes a divider view, a title TextView and two
 * LinearLayout containers. A subclass supplies the mapped views through the protected constructor.
 * The static inflate overloads all reach inflateInternal with one layout id and cast the result,
 * while the bind overloads wrap an existing view. Overloads without a component argument take
 * DataBindingUtil.getDefaultComponent.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SectionBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so any widget kind can fill this slot.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout leftContainer;

  @NonNull
  public final LinearLayout rightContainer;

  @NonNull
  public final TextView sectionTitle;

  protected SectionBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider,
      LinearLayout leftContainer, LinearLayout rightContainer, TextView sectionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.leftContainer = leftContainer;
    this.rightContainer = rightContainer;
    this.sectionTitle = sectionTitle;
  }

  @NonNull
  public static SectionBinding inflateSection(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the caller must add the returned root to a parent
    // itself.
    return inflateSection(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SectionBinding inflateSection(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Only supplies the default component; the parent and attach flag pass straight through.
    return inflateSection(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SectionBinding inflateSection(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (SectionBinding)inflateInternal(inflater, 2131558638, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static SectionBinding inflateSection(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (SectionBinding)inflateInternal(inflater, 2131558638, null, false, bindingComponent);
  }

  public static SectionBinding bindSection(@NonNull View view) {
    return bindSection(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SectionBinding bindSection(@NonNull View view, @Nullable Object bindingComponent) {
    // Binds a view already inflated from the same layout.
    return (SectionBinding)ViewDataBinding.bind(bindingComponent, view, 2131558638);
  }
}
