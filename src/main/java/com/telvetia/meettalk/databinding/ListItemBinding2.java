/*
 * Binds one layout's container, icon, label and nested RecyclerView as final fields, set once by a
 * subclass constructor. Static entry points either bind an already inflated view or inflate the
 * layout. The non-deprecated entry points supply the default component and delegate to the
 * deprecated ones. Those pass the same layout id constant to ViewDataBinding and cast to this
 * type.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListItemBinding2 extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final LinearLayout containerLayout;

    @androidx.annotation.NonNull
    public final RecyclerView itemList;

    @androidx.annotation.NonNull
    public final ImageView iconImage;

    @androidx.annotation.NonNull
    public final TextView labelText;

    /**
     * Parameter order is containerLayout, iconImage, labelText, itemList, which differs from the
     * field declaration order. Subclasses must follow the parameters, because arguments are
     * matched by position.
     */
    protected ListItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout containerLayout, ImageView iconImage, TextView labelText,
            RecyclerView itemList) {
        // The superclass takes the component, root and number of tracked local fields before the
        // view fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.iconImage = iconImage;
        this.labelText = labelText;
        this.itemList = itemList;
    }

    public static ListItemBinding2 bind(@androidx.annotation.NonNull View view) {
        // Uses DataBindingUtil's default component so callers need not supply one.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemBinding2 bindWithComponent(@androidx.annotation.NonNull View view,
            @androidx.annotation.Nullable Object component) {
        // Looks up or creates the binding for the view under the layout id constant. A binding of
        // another class makes the cast throw ClassCastException.
        return (ListItemBinding2) ViewDataBinding.bind(component, view,
                2131558598);
    }

    @androidx.annotation.NonNull
    public static ListItemBinding2 inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        // Goes through inflateWithComponent, so no parent is given and nothing is attached.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ListItemBinding2 inflateWithParent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent) {
        // Adds the default component and keeps the caller's parent and attach flag.
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ListItemBinding2 inflateWithParentAndComponent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent, @androidx.annotation.Nullable Object component) {
        // The layout id constant here must match the one in bindWithComponent and
        // inflateWithComponent, or inflate and bind would resolve different layouts.
        return (ListItemBinding2) ViewDataBinding.inflateInternal(inflater, 2131558598, parent, attachToParent, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ListItemBinding2 inflateWithComponent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        // A null parent and false return a tree that is not in any hierarchy until the caller adds
        // it.
        return (ListItemBinding2) ViewDataBinding.inflateInternal(inflater, 2131558598, null, false, component);
    }
}
