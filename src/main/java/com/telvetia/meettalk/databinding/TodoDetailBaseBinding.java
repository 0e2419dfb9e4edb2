/*
 * Abstract binding for the item detail layout, exposing thirteen public final members through a
 * constructor that simply stores each argument. Two of them, moreLayout and moreMenu, are nested
 * binding objects for included layouts rather than views. The rest are buttons, text views, a
 * divider, a ConstraintLayout and a CommonWebView. The static inflate and bind overloads follow
 * one pattern: missing components are replaced by DataBindingUtil's default, and all paths use one
 * fixed layout id.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.utils.widget.CommonWebView;

public abstract class TodoDetailBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final ImageButton moreButton;

    @NonNull
    public final ConstraintLayout container;

    /**
     * A nested binding, not a view; its own fields give access to the views of the included
     * layout.
     */
    @NonNull
    public final ContentButtonsBinding moreLayout;

    /**
     * Also a nested binding for an included layout, so its pending work and lifecycle owner are
     * its own and must be forwarded by the subclass.
     */
    @NonNull
    public final CheckableRowBinding moreMenu;

    /**
     * Typed as plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView placeText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final CommonWebView webView;

    protected TodoDetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton closeButton, Button confirmButton, ImageButton moreButton,
            ConstraintLayout container, ContentButtonsBinding moreLayout, CheckableRowBinding moreMenu,
            View divider, TextView titleText, TextView dateText, TextView timeText, TextView placeText,
            TextView countText, CommonWebView webView) {
        // _localFieldCount sizes the set of observed slots; the subclass passes 2, one per nested
        // binding it dispatches on in onFieldChange.
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.confirmButton = confirmButton;
        this.moreButton = moreButton;
        this.container = container;
        this.moreLayout = moreLayout;
        this.moreMenu = moreMenu;
        this.divider = divider;
        this.titleText = titleText;
        this.dateText = dateText;
        this.timeText = timeText;
        this.placeText = placeText;
        this.countText = countText;
        this.webView = webView;
    }

    @NonNull
    public static TodoDetailBaseBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component to the overload that inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TodoDetailBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Adds the default component and keeps the caller's root and attachToRoot.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TodoDetailBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the inflated layout is added to root, so root must be non-null
        // for that case.
        return ViewDataBinding.<TodoDetailBaseBinding>inflateInternal(inflater, 2131558810, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static TodoDetailBaseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the returned root is not yet in any
        // view hierarchy.
        return ViewDataBinding.<TodoDetailBaseBinding>inflateInternal(inflater, 2131558810, null, false, component);
    }

    public static TodoDetailBaseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TodoDetailBaseBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view coming from this class's layout id.
        return (TodoDetailBaseBinding)bind(component, view, 2131558810);
    }
}
