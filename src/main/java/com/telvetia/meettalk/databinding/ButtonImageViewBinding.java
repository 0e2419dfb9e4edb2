/*
 * Abstract binding holder that exposes one Button, one ImageView and one TextView as public final
 * fields. Subclasses find the views and pass them to the protected constructor. Every static bind
 * and inflate method ends in a ViewDataBinding library call with the same integer constant and
 * casts the result back to this type. The methods without a component argument use
 * DataBindingUtil's default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonImageViewBinding extends ViewDataBinding {
    @androidx.annotation.NonNull public final Button button;
    @androidx.annotation.NonNull public final ImageView imageView;
    @androidx.annotation.NonNull public final TextView textView;

    /**
     * Fields are assigned only after the ViewDataBinding constructor returns, and strictly by
     * argument position.
     */
    protected ButtonImageViewBinding(Object obj, View view, int localFieldCount, Button button,
                                     ImageView imageView, TextView textView) {
        super(obj, view, localFieldCount);
        this.button = button;
        this.imageView = imageView;
        this.textView = textView;
    }

    /**
     * Wraps a view that is already inflated, using the default component.
     */
    public static ButtonImageViewBinding bind(@androidx.annotation.NonNull View view) {
        return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ButtonImageViewBinding bindWithComponent(@androidx.annotation.NonNull View view,
                                                           @androidx.annotation.Nullable Object component) {
        // The cast throws ClassCastException if the library returns a binding of another type for
        // this view.
        return (ButtonImageViewBinding)ViewDataBinding.bind(component, view, 2131558433);
    }

    @androidx.annotation.NonNull
    public static ButtonImageViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates to the two-argument inflateWithComponent, so the new view has no parent.
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ButtonImageViewBinding inflateWithParent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                           @androidx.annotation.Nullable ViewGroup root,
                                                           boolean attachToRoot) {
        // LayoutInflater ignores attachToRoot when root is null, and the view then comes back
        // unattached.
        return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ButtonImageViewBinding inflateWithComponent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                              @androidx.annotation.Nullable ViewGroup root,
                                                              boolean attachToRoot,
                                                              @androidx.annotation.Nullable Object component) {
        return (ButtonImageViewBinding)ViewDataBinding.inflateInternal(inflater, 2131558433, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ButtonImageViewBinding inflateWithComponent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                              @androidx.annotation.Nullable Object component) {
        // Same as the four-argument variant with root null and attachToRoot false.
        return (ButtonImageViewBinding)ViewDataBinding.inflateInternal(inflater, 2131558433, null, false, component);
    }
}
