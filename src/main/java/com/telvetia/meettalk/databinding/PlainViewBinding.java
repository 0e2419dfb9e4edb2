/*
 * Binding type for a layout that exposes no view fields, so the inflated tree is reached only
 * through the root view. The static methods either bind an existing view or inflate the layout.
 * Each one ends in a deprecated variant that hands a single layout id constant to ViewDataBinding
 * and casts the result.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class PlainViewBinding extends ViewDataBinding {
    /**
     * Takes no views: only the component, root and number of tracked local fields reach the
     * superclass.
     */
    protected PlainViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static PlainViewBinding bind(@androidx.annotation.NonNull View view) {
        // Supplies the default component and delegates.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PlainViewBinding bindWithComponent(@androidx.annotation.NonNull View view,
            @androidx.annotation.Nullable Object component) {
        // Returns the library's binding for the view under the layout id constant. The cast fails
        // with ClassCastException if the binding is of another type.
        return (PlainViewBinding) ViewDataBinding.bind(component, view,
                2131558657);
    }

    @androidx.annotation.NonNull
    public static PlainViewBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        // No parent is passed, so the result is detached.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static PlainViewBinding inflateWithParent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent) {
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static PlainViewBinding inflateWithParentAndComponent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent, @androidx.annotation.Nullable Object component) {
        // Uses the same layout id constant as the bind and detached-inflate paths, so change all
        // three together.
        return (PlainViewBinding) ViewDataBinding.inflateInternal(inflater, 2131558657, parent, attachToParent, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static PlainViewBinding inflateWithComponent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        // The caller receives an unattached root and must place it in a hierarchy itself.
        return (PlainViewBinding) ViewDataBinding.inflateInternal(inflater, 2131558657, null, false, component);
    }
}
