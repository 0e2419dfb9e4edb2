/*
 * Abstract binding for the list screen, exposing sixteen public final members through a
 * constructor that stores each argument in order. toolbar is a nested AbstractToolbarBinding
 * rather than a view. The others are image buttons, two AutoMultiLayout containers, two
 * LinearLayout panels, five text views, an ImageView, two plain Views and a platform WebView. The
 * static inflate and bind overloads add DataBindingUtil's default component when none is given,
 * and all of them use one fixed layout id.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.utils.widget.AutoMultiLayout;

public abstract class TodoListBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageButton moreButton;

    /**
     * tagLayout and chipLayout are separate AutoMultiLayout instances, filled from different
     * constructor arguments.
     */
    @NonNull
    public final AutoMultiLayout tagLayout;

    /**
     * Typed as plain View, so only View methods apply without a cast.
     */
    @NonNull
    public final View overlay;

    @NonNull
    public final ImageView logo;

    /**
     * A nested binding, not a view; its views are reached through its own fields.
     */
    @NonNull
    public final AbstractToolbarBinding toolbar;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout rightPanel;

    @NonNull
    public final AutoMultiLayout chipLayout;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextView summaryText;

    /**
     * This is the platform android.webkit.WebView, unlike the CommonWebView used by the detail
     * binding.
     */
    @NonNull
    public final WebView webView;

    protected TodoListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton backButton, ImageButton moreButton, AutoMultiLayout tagLayout,
            View overlay, ImageView logo, AbstractToolbarBinding toolbar, LinearLayout leftPanel,
            LinearLayout rightPanel, AutoMultiLayout chipLayout, View divider, TextView titleText,
            TextView subtitleText, TextView emptyText, TextView infoText, TextView summaryText,
            WebView webView) {
        // _localFieldCount sizes the set of observed slots that a concrete subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.moreButton = moreButton;
        this.tagLayout = tagLayout;
        this.overlay = overlay;
        this.logo = logo;
        this.toolbar = toolbar;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.chipLayout = chipLayout;
        this.divider = divider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.emptyText = emptyText;
        this.infoText = infoText;
        this.summaryText = summaryText;
        this.webView = webView;
    }

    @NonNull
    public static TodoListBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component to the form that inflates with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TodoListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Passes root and attachToRoot through and adds only the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TodoListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated layout is added to root, so root must then be
        // non-null.
        return ViewDataBinding.<TodoListBinding>inflateInternal(inflater, 2131558511, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static TodoListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent and attachToRoot false return a detached view tree.
        return ViewDataBinding.<TodoListBinding>inflateInternal(inflater, 2131558511, null, false, component);
    }

    public static TodoListBinding bind(@NonNull View view) {
        // Uses the default component when binding a view that is already inflated.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TodoListBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast expects the view to come from this class's layout id.
        return (TodoListBinding)bind(component, view, 2131558511);
    }
}
