/*
 * Gives typed access to the six views of the xml_checkable_item_view layout: a checkbox, a
 * divider, left and right images, a content LinearLayout and a label. It can build an instance by
 * inflating that layout or by wrapping a view already inflated from it. Each inflate and bind
 * overload passes the same layout id to ViewDataBinding, and the overloads without a component
 * argument pass DataBindingUtil's default component. The class is abstract, so callers always
 * receive a concrete subclass that the data-binding runtime picks for that layout id.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

@SuppressWarnings("unchecked")
abstract public class CheckableItemViewBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.CheckBox checkBox;
    @NonNull
    public final android.view.View viewDivider;
    @NonNull
    public final android.widget.ImageView imageLeft;
    @NonNull
    public final android.widget.ImageView imageRight;
    @NonNull
    public final android.widget.LinearLayout layoutContent;
    @NonNull
    public final android.widget.TextView textLabel;

    /**
     * Stores the views the subclass has already located. The argument order must match the
     * subclass's call, because several parameters share a type, so swapping two ImageViews would
     * still compile.
     */
    protected CheckableItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.CheckBox checkBox
            , android.view.View viewDivider
            , android.widget.ImageView imageLeft
            , android.widget.ImageView imageRight
            , android.widget.LinearLayout layoutContent
            , android.widget.TextView textLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.viewDivider = viewDivider;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.layoutContent = layoutContent;
        this.textLabel = textLabel;
    }

    /**
     * The parent, if given, provides layout params for the inflated view. It only receives the
     * view as a child when attachToRoot is true.
     */
    @NonNull
    public static CheckableItemViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Lets the caller supply its own binding component, which may be null, in place of the default
     * one.
     */
    @Deprecated
    @NonNull
    public static CheckableItemViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (CheckableItemViewBinding) ViewDataBinding.<CheckableItemViewBinding>inflateInternal(inflater, R.layout.xml_checkable_item_view, root, attachToRoot, bindingComponent);
    }

    /**
     * Produces a detached view tree; nothing is attached until the caller adds the root view.
     */
    @NonNull
    public static CheckableItemViewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CheckableItemViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (CheckableItemViewBinding) ViewDataBinding.<CheckableItemViewBinding>inflateInternal(inflater, R.layout.xml_checkable_item_view, null, false, bindingComponent);
    }

    /**
     * Only views inflated from xml_checkable_item_view fit here, since that id selects the binding
     * that is returned.
     */
    public static CheckableItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CheckableItemViewBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (CheckableItemViewBinding) bind(bindingComponent, view, R.layout.xml_checkable_item_view);
    }
}
