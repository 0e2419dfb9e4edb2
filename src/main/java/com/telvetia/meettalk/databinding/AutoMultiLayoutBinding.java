/*
 * Gives typed, non-null access to the views of one data-binding layout, two of them
 * AutoMultiLayout containers, and supplies static factories that either inflate that layout or
 * attach to a view already inflated from it. Every factory ends in ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with the same layout id. The shorter overloads only add
 * DataBindingUtil's default component and, for the one-argument inflate, a null parent without
 * attaching. The fields are final and are set once by a subclass constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.utils.widget.AutoMultiLayout;

public abstract class AutoMultiLayoutBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final ImageButton backButton;
    @androidx.annotation.NonNull
    public final CheckBox checkBox;
    @androidx.annotation.NonNull
    public final LinearLayout layoutContainer;
    @androidx.annotation.NonNull
    public final ImageView imageView;
    @androidx.annotation.NonNull
    public final AutoMultiLayout leftLayout;
    @androidx.annotation.NonNull
    public final AutoMultiLayout rightLayout;
    @androidx.annotation.NonNull
    public final TextView titleText;
    @androidx.annotation.NonNull
    public final TextView subtitleText;
    @androidx.annotation.NonNull
    public final TextView footerText;

    /**
     * Subclasses pass views they have already looked up. _localFieldCount sizes ViewDataBinding's
     * table of observed local fields, and AutoMultiLayoutDetailBinding passes 0.
     */
    protected AutoMultiLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton backButton, CheckBox checkBox, LinearLayout layoutContainer, ImageView imageView,
            AutoMultiLayout leftLayout, AutoMultiLayout rightLayout, TextView titleText, TextView subtitleText,
            TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.checkBox = checkBox;
        this.layoutContainer = layoutContainer;
        this.imageView = imageView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @androidx.annotation.NonNull
    public static AutoMultiLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent and attachToRoot false, so the caller must add
        // getRoot() to a view hierarchy itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @androidx.annotation.NonNull
    public static AutoMultiLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // root supplies layout parameters, and with attachToRoot true the new view is also added
        // to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @androidx.annotation.NonNull
    @Deprecated
    public static AutoMultiLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
            @androidx.annotation.Nullable Object component) {
        // component may be null. If the binding found for this layout id is of another class, the
        // cast throws ClassCastException.
        return (AutoMultiLayoutBinding)ViewDataBinding.inflateInternal(inflater, 2131558439, root, attachToRoot, component);
    }


    @androidx.annotation.NonNull
    @Deprecated
    public static AutoMultiLayoutBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable Object component) {
        return (AutoMultiLayoutBinding)ViewDataBinding.inflateInternal(inflater, 2131558439, null, false, component);
    }


    public static AutoMultiLayoutBinding bind(@androidx.annotation.NonNull View view) {
        // Nothing is inflated here, so the view must already come from this binding's layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static AutoMultiLayoutBinding bind(@androidx.annotation.NonNull View view,
            @androidx.annotation.Nullable Object component) {
        return (AutoMultiLayoutBinding)ViewDataBinding.bind(component, view, 2131558439);
    }
}
