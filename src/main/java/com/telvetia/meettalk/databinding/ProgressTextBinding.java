/*
 * Declares the typed view fields and the single bindable text value for the progress_text layout,
 * which holds a TextView and a ProgressBar. It also provides the static bind and inflate entry
 * points. The overloads that take no component fill in the default component and forward to the
 * ones that take one. The inflate overloads with a component pass the progress_text layout id to
 * ViewDataBinding and cast the result back to this type. The text value is written through the
 * abstract setText, which a concrete subclass implements, and is read back with getText.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

//프로그레스바 텍스트 바인딩 클래스
public abstract class ProgressTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Backing value for the text variable; it stays null until a subclass assigns it, and getText
   * returns it exactly as stored.
   */
  @Bindable
  protected String mText;

  protected ProgressTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
    this.progressBar = progressBar;
  }

  /**
   * Abstract so that the concrete subclass decides how a new value reaches mText and the views.
   */
  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }

  public static ProgressTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProgressTextBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a progress_text layout, because the binding found for that
    // layout id is cast to this type.
    return (ProgressTextBinding)bind(component, view, R.layout.progress_text);
  }

  @NonNull
  public static ProgressTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProgressTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProgressTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root; otherwise root only
    // supplies layout parameters.
    return (ProgressTextBinding)ViewDataBinding.inflateInternal(inflater, R.layout.progress_text, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProgressTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller has to attach the returned root view itself.
    return (ProgressTextBinding)ViewDataBinding.inflateInternal(inflater, R.layout.progress_text, null, false, component);
  }
}
