/*
 * Exposes two TextViews of one layout as final fields and provides static inflate and bind methods
 * for that layout id. TwoTextBindingImpl does the view lookup. The overloads without a component
 * supply DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class TwoTextBinding extends ViewDataBinding {
    /**
     * Both views must be resolved before this runs, because the fields are final and non-null.
     */
    protected TwoTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView leftText, TextView rightText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @NonNull
    public final TextView leftText;

    @NonNull
    public final TextView rightText;

    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater) {
        return TwoTextBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the inflated root is detached.
        return (TwoTextBinding) inflateInternal(inflater, 2131558818, null, false, component);
    }

    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return TwoTextBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the new root is added to root or only gets layout params
        // from it.
        return (TwoTextBinding) inflateInternal(inflater, 2131558818, root, attachToRoot, component);
    }

    public static TwoTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TwoTextBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from the same layout id instead of inflating a new one.
        return (TwoTextBinding) bind(component, view, 2131558818);
    }
}
