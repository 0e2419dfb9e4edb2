/*
 * Exposes five views of one layout as final fields: three Buttons, a RecyclerView and a TextView.
 * It also provides static methods that bind an existing view tree or inflate the layout. The
 * convenience methods add DataBindingUtil's default component and delegate to the deprecated
 * variants. Those variants pass a single layout id constant to ViewDataBinding and cast the
 * result, so the concrete binding for that layout must extend this class.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListActionBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final Button actionButton;

    @androidx.annotation.NonNull
    public final TextView emptyText;

    @androidx.annotation.NonNull
    public final RecyclerView listView;

    @androidx.annotation.NonNull
    public final Button primaryButton;

    @androidx.annotation.NonNull
    public final Button secondaryButton;

    /**
     * Three of the parameters are Buttons, so a subclass that swaps primaryButton, secondaryButton
     * or actionButton still compiles but assigns the wrong view. Follow this parameter order,
     * which is not the field order above.
     */
    protected ListActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button primaryButton, Button secondaryButton, RecyclerView listView,
            Button actionButton, TextView emptyText) {
        // The superclass must be constructed before the view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.listView = listView;
        this.actionButton = actionButton;
        this.emptyText = emptyText;
    }

    public static ListActionBinding bind(@androidx.annotation.NonNull View view) {
        // Forwards to bindWithComponent with the default component.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListActionBinding bindWithComponent(@androidx.annotation.NonNull View view,
            @androidx.annotation.Nullable Object component) {
        // Returns the binding the library finds or creates for the view under the layout id
        // constant. If it is not a ListActionBinding, the cast throws ClassCastException.
        return (ListActionBinding) ViewDataBinding.bind(component, view,
                2131558480);
    }

    @androidx.annotation.NonNull
    public static ListActionBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent, through inflateWithComponent.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ListActionBinding inflateWithParent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes parent and attachToParent through unchanged.
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ListActionBinding inflateWithParentAndComponent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent, @androidx.annotation.Nullable Object component) {
        // Shares the layout id constant with bindWithComponent and inflateWithComponent, so all
        // three must change together.
        return (ListActionBinding) ViewDataBinding.inflateInternal(inflater, 2131558480, parent, attachToParent, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ListActionBinding inflateWithComponent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        // With a null parent and attachToParent false, the caller gets a detached root that it
        // must add to a hierarchy itself.
        return (ListActionBinding) ViewDataBinding.inflateInternal(inflater, 2131558480, null, false, component);
    }
}
