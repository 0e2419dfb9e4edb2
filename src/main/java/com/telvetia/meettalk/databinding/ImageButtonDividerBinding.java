/*
 * Gives typed access to the xml_image_button_divider layout's image button, the top and bottom
 * views around it, and a label. An instance comes either from inflating that layout or from
 * wrapping a view already inflated from it. Each inflate and bind overload ends in ViewDataBinding
 * with the same layout id, and the overloads without a component argument pass DataBindingUtil's
 * default component. The class is abstract, so the returned object is a concrete subclass chosen
 * by the data-binding runtime for that id.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

@SuppressWarnings("unchecked")
abstract public class ImageButtonDividerBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageButton btnDivider;
    @NonNull
    public final android.view.View viewTop;
    @NonNull
    public final android.view.View viewBottom;
    @NonNull
    public final android.widget.TextView textLabel;

    /**
     * Stores the views the subclass located. viewTop and viewBottom have the same type, so their
     * order here must match the subclass's call.
     */
    protected ImageButtonDividerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageButton btnDivider
            , android.view.View viewTop
            , android.view.View viewBottom
            , android.widget.TextView textLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDivider = btnDivider;
        this.viewTop = viewTop;
        this.viewBottom = viewBottom;
        this.textLabel = textLabel;
    }

    /**
     * When attachToRoot is false, the root only lends layout params and the view is left
     * unattached.
     */
    @NonNull
    public static ImageButtonDividerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the caller's binding component, which may be null, in place of the default component.
     */
    @Deprecated
    @NonNull
    public static ImageButtonDividerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ImageButtonDividerBinding) ViewDataBinding.<ImageButtonDividerBinding>inflateInternal(inflater, R.layout.xml_image_button_divider, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates without a parent, so the caller must attach the returned root view itself.
     */
    @NonNull
    public static ImageButtonDividerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ImageButtonDividerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ImageButtonDividerBinding) ViewDataBinding.<ImageButtonDividerBinding>inflateInternal(inflater, R.layout.xml_image_button_divider, null, false, bindingComponent);
    }

    /**
     * The view must come from xml_image_button_divider, because that id selects the binding that
     * is returned.
     */
    public static ImageButtonDividerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ImageButtonDividerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ImageButtonDividerBinding) bind(bindingComponent, view, R.layout.xml_image_button_divider);
    }
}
