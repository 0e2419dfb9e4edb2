/*
 * Declares the binding type for a layout with a back button, an icon button, five text buttons,
 * two radio buttons, a RadioGroup, a title text view, a FrameLayout, a LinearLayout, a
 * RelativeLayout and a ConstraintLayout, each exposed as a final field. Instances come from the
 * static inflate and bind factories, which build the binding for one layout resource and cast it
 * to this type. The protected constructor only stores the views that a subclass maps from the
 * inflated tree.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class MainNavigationBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final ImageButton iconButton;
    @NonNull
    public final Button thirdButton;
    @NonNull
    public final Button fourthButton;
    @NonNull
    public final Button fifthButton;
    @NonNull
    public final LinearLayout bottomBar;
    @NonNull
    public final RelativeLayout sideBar;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final RadioButton firstRadio;
    @NonNull
    public final RadioButton secondRadio;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final TextView titleText;
    /**
     * Fifteen views arrive in declaration order and are stored as they are. The base constructor
     * receives the component, the root and the number of observed fields.
     */
    protected MainNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayout, ImageButton backButton, Button firstButton, Button secondButton, ImageButton iconButton, Button thirdButton, Button fourthButton, Button fifthButton, LinearLayout bottomBar, RelativeLayout sideBar, ConstraintLayout contentLayout, RadioButton firstRadio, RadioButton secondRadio, RadioGroup radioGroup, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.backButton = backButton;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.iconButton = iconButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.bottomBar = bottomBar;
        this.sideBar = sideBar;
        this.contentLayout = contentLayout;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.radioGroup = radioGroup;
        this.titleText = titleText;
    }

    @NonNull
    public static MainNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        // Supplies DataBindingUtil's default component and inflates with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MainNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the returned root is detached and the caller
        // must place it in a container.
        return (MainNavigationBinding) ViewDataBinding.inflateInternal(inflater, 2131558776, null, false, bindingComponent);
    }

    @NonNull
    public static MainNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and forwards the parent and attach choice unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MainNavigationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true and root is non-null, the inflated views are added to root
        // during inflation.
        return (MainNavigationBinding) ViewDataBinding.inflateInternal(inflater, 2131558776, root, attachToRoot, bindingComponent);
    }

    public static MainNavigationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MainNavigationBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds an existing view tree. The layout resource ID passed here decides which binding is
        // built for it.
        return (MainNavigationBinding) ViewDataBinding.bind(bindingComponent, view, 2131558776);
    }
}
