/*
 * Gives typed access to the toolbar_buttons layout's back and next image buttons, left and right
 * LinearLayouts and title text, along with a bindable Boolean checked state. Writing that state is
 * left to the abstract setChecked in a concrete subclass, and getChecked returns the stored field,
 * which is null until set. Instances come either from inflating toolbar_buttons or from wrapping a
 * view already inflated from it. Each overload passes that same layout id to ViewDataBinding, and
 * the overloads without a component argument pass DataBindingUtil's default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

@SuppressWarnings("unchecked")
abstract public class ToolbarButtonsBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageButton btnBack;
    @NonNull
    public final android.widget.ImageButton btnNext;
    @NonNull
    public final android.widget.LinearLayout layoutLeft;
    @NonNull
    public final android.widget.LinearLayout layoutRight;
    @NonNull
    public final android.widget.TextView textTitle;
    // variables
    @Bindable
    protected Boolean mChecked;

    /**
     * Only stores the views. The two ImageButtons and the two LinearLayouts share types, so their
     * order must match the subclass's call.
     */
    protected ToolbarButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageButton btnBack
            , android.widget.ImageButton btnNext
            , android.widget.LinearLayout layoutLeft
            , android.widget.LinearLayout layoutRight
            , android.widget.TextView textTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnNext = btnNext;
        this.layoutLeft = layoutLeft;
        this.layoutRight = layoutRight;
        this.textTitle = textTitle;
    }

    //getters and setters
    public abstract void setChecked(@Nullable Boolean data);

    /**
     * The result can be null, so avoid unboxing it directly.
     */
    @Nullable
    public Boolean getChecked() {
        return mChecked;
    }

    /**
     * With attachToRoot set to false, the parent only lends layout params and the view stays
     * detached.
     */
    @NonNull
    public static ToolbarButtonsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the caller's binding component, possibly null, in place of DataBindingUtil's default.
     */
    @Deprecated
    @NonNull
    public static ToolbarButtonsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ToolbarButtonsBinding) ViewDataBinding.<ToolbarButtonsBinding>inflateInternal(inflater, R.layout.toolbar_buttons, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ToolbarButtonsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ToolbarButtonsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ToolbarButtonsBinding) ViewDataBinding.<ToolbarButtonsBinding>inflateInternal(inflater, R.layout.toolbar_buttons, null, false, bindingComponent);
    }

    /**
     * Expects a view inflated from toolbar_buttons, since that id selects the binding that is
     * returned.
     */
    public static ToolbarButtonsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ToolbarButtonsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ToolbarButtonsBinding) bind(bindingComponent, view, R.layout.toolbar_buttons);
    }
}
