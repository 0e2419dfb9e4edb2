/*
 * Abstract binding that exposes a CheckBox and a LinearLayout from one layout, with static
 * factories that inflate that layout or bind a view already inflated from it. Every overload ends
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id, and the
 * shorter ones fill in DataBindingUtil's default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CheckableRowBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final CheckBox checkBox;
    @androidx.annotation.NonNull
    public final LinearLayout itemLayout;

    /**
     * Both views arrive already resolved from a subclass and are stored as given. _localFieldCount
     * goes to ViewDataBinding unchanged.
     */
    protected CheckableRowBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkBox,
            LinearLayout itemLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.itemLayout = itemLayout;
    }

    @androidx.annotation.NonNull
    public static CheckableRowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Uses no parent and attachToRoot false, so the caller attaches getRoot() itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @androidx.annotation.NonNull
    public static CheckableRowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated view is added to root, as well as taking its layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @androidx.annotation.NonNull
    @Deprecated
    public static CheckableRowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
            @androidx.annotation.Nullable Object component) {
        // A binding of another class for this layout id makes this cast throw ClassCastException.
        // component may be null.
        return (CheckableRowBinding)ViewDataBinding.inflateInternal(inflater, 2131558822, root, attachToRoot, component);
    }


    @androidx.annotation.NonNull
    @Deprecated
    public static CheckableRowBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable Object component) {
        return (CheckableRowBinding)ViewDataBinding.inflateInternal(inflater, 2131558822, null, false, component);
    }


    public static CheckableRowBinding bind(@androidx.annotation.NonNull View view) {
        // Binds to a view already inflated from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static CheckableRowBinding bind(@androidx.annotation.NonNull View view,
            @androidx.annotation.Nullable Object component) {
        return (CheckableRowBinding)ViewDataBinding.bind(component, view, 2131558822);
    }
}
