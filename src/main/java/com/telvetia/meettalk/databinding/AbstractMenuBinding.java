/*
 * Holds typed references to the views of one layout and offers static entry points that either
 * bind an already inflated view tree or inflate the layout and bind it. Every public path ends in
 * one of the deprecated component-taking methods, which hand the same layout id constant to
 * ViewDataBinding and cast the result to this type. The binding registered for that layout must
 * therefore be a subclass of this class. Subclasses supply all views through the constructor, and
 * each field is final and set once.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractMenuBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final ImageButton backButton;

    @androidx.annotation.NonNull
    public final Button cancelButton;

    @androidx.annotation.NonNull
    public final Button confirmButton;

    @androidx.annotation.NonNull
    public final LinearLayout buttonLayout;

    @androidx.annotation.NonNull
    public final LinearLayout contentLayout;

    @androidx.annotation.NonNull
    public final LinearLayout footerLayout;

    @androidx.annotation.NonNull
    public final Button moreButton;

    @androidx.annotation.NonNull
    public final LinearLayout listLayout;

    @androidx.annotation.NonNull
    public final Button saveButton;

    @androidx.annotation.NonNull
    public final ImageView avatarImage;

    @androidx.annotation.NonNull
    public final TextView countText;

    @androidx.annotation.NonNull
    public final TextView infoText;

    @androidx.annotation.NonNull
    public final TextView statusText;

    @androidx.annotation.NonNull
    public final LinearLayout searchLayout;

    @androidx.annotation.NonNull
    public final TextView subtitleText;

    @androidx.annotation.NonNull
    public final TextView timeText;

    @androidx.annotation.NonNull
    public final TextView titleText;

    @androidx.annotation.NonNull
    public final LinearLayout topLayout;

    @androidx.annotation.NonNull
    public final TextView valueText;

    @androidx.annotation.NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Arguments are positional and many share a type. A subclass must pass views in this parameter
     * order (back, save, cancel, confirm, top, avatar, ...), which differs from the field order
     * above. Swapping two Buttons or two TextViews still compiles but wires the wrong view to the
     * field.
     */
    protected AbstractMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton backButton, Button saveButton, Button cancelButton, Button confirmButton,
            LinearLayout topLayout, ImageView avatarImage, LinearLayout contentLayout,
            LinearLayout footerLayout, LinearLayout buttonLayout, LinearLayout searchLayout,
            LinearLayout listLayout, ConstraintLayout rootLayout, Button moreButton,
            TextView titleText, TextView subtitleText, TextView infoText, TextView countText,
            TextView timeText, TextView statusText, TextView valueText) {
        // The superclass must be initialised with the component, root and number of tracked local
        // fields before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.topLayout = topLayout;
        this.avatarImage = avatarImage;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.buttonLayout = buttonLayout;
        this.searchLayout = searchLayout;
        this.listLayout = listLayout;
        this.rootLayout = rootLayout;
        this.moreButton = moreButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.infoText = infoText;
        this.countText = countText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.valueText = valueText;
    }

    /**
     * Passes the default component from DataBindingUtil, so callers need no component of their
     * own.
     */
    public static AbstractMenuBinding bind(@androidx.annotation.NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AbstractMenuBinding bindWithComponent(@androidx.annotation.NonNull View view,
            @androidx.annotation.Nullable Object component) {
        // The library finds or creates the binding for this view against the layout id constant.
        // The cast throws ClassCastException if the binding it returns is of another type.
        return (AbstractMenuBinding) ViewDataBinding.bind(component, view,
                2131558831);
    }

    @androidx.annotation.NonNull
    public static AbstractMenuBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        // Same as inflateWithComponent with the default component, so the result is not attached
        // to any parent.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static AbstractMenuBinding inflateWithParent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent) {
        // Forwards parent and attachToParent unchanged and adds only the default component.
        return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static AbstractMenuBinding inflateWithParentAndComponent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
            boolean attachToParent, @androidx.annotation.Nullable Object component) {
        // Uses the same layout id constant as bindWithComponent, so binding and inflating target
        // one layout; change the constant in all three places together.
        return (AbstractMenuBinding) ViewDataBinding.inflateInternal(inflater, 2131558831, parent, attachToParent, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static AbstractMenuBinding inflateWithComponent(
            @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        // A null parent with attachToParent false returns a detached tree, and the caller must add
        // the root view to a hierarchy itself.
        return (AbstractMenuBinding) ViewDataBinding.inflateInternal(inflater, 2131558831, null, false, component);
    }
}
