/*
 * Abstract binding for an input layout that exposes an EditText, an ImageButton and a TextView. A
 * concrete subclass passes these to the protected constructor, which keeps them in final fields.
 * The static inflate and bind overloads fill in the default binding component when it is omitted
 * and delegate to ViewDataBinding with one fixed layout id.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SearchInputBinding extends ViewDataBinding {
  @NonNull
  public final EditText inputText;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final TextView hintText;

  /**
   * sendButton comes before inputText in the parameter list although it is declared after it;
   * subclasses pass the arguments by position.
   */
  protected SearchInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton sendButton, EditText inputText, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sendButton = sendButton;
    this.inputText = inputText;
    this.hintText = hintText;
  }

  @NonNull
  public static SearchInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards parent and attach flag unchanged and defaults only the component.
    return SearchInputBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SearchInputBinding inflate(@NonNull LayoutInflater inflater) {
    return SearchInputBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static SearchInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The same layout id literal appears in both inflate overloads and in bind and must be changed
    // in all three together.
    return (SearchInputBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, 2131558838, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static SearchInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated detached; the caller is responsible for attaching the root view.
    return (SearchInputBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, 2131558838, null, false, component);
  }

  public static SearchInputBinding bind(@NonNull View view) {
    return SearchInputBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchInputBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves to the inherited ViewDataBinding.bind(Object, View, int) for this layout id.
    return (SearchInputBinding)bind(component, view, 2131558838);
  }
}
