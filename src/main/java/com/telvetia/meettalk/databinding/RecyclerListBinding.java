/*
 * Abstract binding that holds a title TextView and a RecyclerView from one layout, plus static
 * factories to inflate that layout or bind an existing view of it. Each overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with a single shared layout id, and the
 * shorter forms supply DataBindingUtil's default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final TextView titleText;
    @androidx.annotation.NonNull
    public final RecyclerView itemList;

    /**
     * Stores both views exactly as the subclass passes them, and hands _localFieldCount through to
     * ViewDataBinding.
     */
    protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText,
            RecyclerView itemList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.itemList = itemList;
    }

    @androidx.annotation.NonNull
    public static RecyclerListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with a null parent and no attaching, so getRoot() must be added to a hierarchy
        // by the caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @androidx.annotation.NonNull
    public static RecyclerListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // root lends its layout parameters, and attachToRoot true also makes the new view its
        // child.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @androidx.annotation.NonNull
    @Deprecated
    public static RecyclerListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
            @androidx.annotation.Nullable Object component) {
        // The cast throws ClassCastException if this layout id yields a binding of another class.
        return (RecyclerListBinding)ViewDataBinding.inflateInternal(inflater, 2131558774, root, attachToRoot, component);
    }


    @androidx.annotation.NonNull
    @Deprecated
    public static RecyclerListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable Object component) {
        return (RecyclerListBinding)ViewDataBinding.inflateInternal(inflater, 2131558774, null, false, component);
    }


    public static RecyclerListBinding bind(@androidx.annotation.NonNull View view) {
        // For a view already inflated from this layout; nothing new is inflated.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static RecyclerListBinding bind(@androidx.annotation.NonNull View view,
            @androidx.annotation.Nullable Object component) {
        return (RecyclerListBinding)ViewDataBinding.bind(component, view, 2131558774);
    }
}
