/*
 * Declares the binding type for a layout with a button, a progress bar and two text views, each
 * exposed as a final field. The inflate overloads funnel into the four-argument form with the
 * default binding component, which inflates the layout resource and casts the result. bind instead
 * attaches to a view that was already inflated from that same layout. Because of the cast, callers
 * always receive a subclass of this type, and that subclass holds the binding logic.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonProgressBinding extends ViewDataBinding {
    @NonNull
    public final Button button;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView detailText;
    /**
     * Stores the views it is given unchanged. The local field count tells the base class how many
     * observable fields the subclass tracks.
     */
    protected ButtonProgressBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button, ProgressBar progressBar, TextView titleText, TextView detailText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.detailText = detailText;
    }

    @NonNull
    public static ButtonProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ButtonProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the returned root is detached and the caller
        // must add it to a container.
        return (ButtonProgressBinding) ViewDataBinding.inflateInternal(inflater, 2131558461, null, false, bindingComponent);
    }

    @NonNull
    public static ButtonProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ButtonProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true and root is non-null, the inflated views are added to root
        // during inflation.
        return (ButtonProgressBinding) ViewDataBinding.inflateInternal(inflater, 2131558461, root, attachToRoot, bindingComponent);
    }

    public static ButtonProgressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ButtonProgressBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout resource ID passed here must match the layout the view came from, because it
        // selects which binding is built for it.
        return (ButtonProgressBinding) ViewDataBinding.bind(bindingComponent, view, 2131558461);
    }
}
