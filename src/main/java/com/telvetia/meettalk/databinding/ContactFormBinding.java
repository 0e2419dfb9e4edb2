/*
 * Declares the binding type for a form layout with a close button, a confirm button, three text
 * inputs, three divider views, two text labels, a FrameLayout and a ConstraintLayout, each exposed
 * as a final field. The protected constructor only stores views that a subclass maps from the
 * inflated tree. The static inflate and bind overloads create or attach the binding for this one
 * layout resource. Their shorter forms fill in DataBindingUtil's default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ContactFormBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final View dividerTop;
    @NonNull
    public final View dividerMiddle;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final EditText phoneInput;
    @NonNull
    public final EditText emailInput;
    @NonNull
    public final ConstraintLayout formLayout;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView hintText;
    /**
     * Each view argument is kept as given in the matching final field. The base class receives the
     * component, the root and the number of observed fields.
     */
    protected ContactFormBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton closeButton, Button confirmButton, FrameLayout container, View dividerTop, View dividerMiddle, View dividerBottom, EditText nameInput, EditText phoneInput, EditText emailInput, ConstraintLayout formLayout, TextView labelText, TextView hintText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.confirmButton = confirmButton;
        this.container = container;
        this.dividerTop = dividerTop;
        this.dividerMiddle = dividerMiddle;
        this.dividerBottom = dividerBottom;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
        this.formLayout = formLayout;
        this.labelText = labelText;
        this.hintText = hintText;
    }

    @NonNull
    public static ContactFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component held by DataBindingUtil when the caller supplies none.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ContactFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the returned binding's root is detached, so
        // the caller must add it to a container itself.
        return (ContactFormBinding) ViewDataBinding.inflateInternal(inflater, 2131558655, null, false, bindingComponent);
    }

    @NonNull
    public static ContactFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ContactFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true and root is non-null, the form's views are added to root as
        // part of inflation.
        return (ContactFormBinding) ViewDataBinding.inflateInternal(inflater, 2131558655, root, attachToRoot, bindingComponent);
    }

    public static ContactFormBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ContactFormBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Builds the binding over a view tree that already exists instead of inflating a new one.
        // The layout resource ID identifies which binding to build.
        return (ContactFormBinding) ViewDataBinding.bind(bindingComponent, view, 2131558655);
    }
}
