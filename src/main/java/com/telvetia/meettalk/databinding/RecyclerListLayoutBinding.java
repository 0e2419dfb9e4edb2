/*
 * Typed handle for a layout holding an image button, a constraint layout, a recycler view and a
 * text view, exposed as final fields. The static inflate and bind methods pass the layout's
 * resource id to ViewDataBinding and cast its result to this type. Overloads without a component
 * argument fill in DataBindingUtil's default component and call the deprecated variants, so both
 * inflate paths end in inflateInternal.
 */
package com.telvetia.meettalk.databinding;

import androidx.databinding.ViewDataBinding;

public abstract class RecyclerListLayoutBinding extends ViewDataBinding {

    @androidx.annotation.NonNull
    public final android.widget.ImageButton imageButton;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout;
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @androidx.annotation.NonNull
    public final android.widget.TextView textView;

    /**
     * Stores the four views handed in by the concrete class; _localFieldCount goes to the base
     * class unchanged.
     */
    protected RecyclerListLayoutBinding(Object _bindingComponent, android.view.View _root,
            int _localFieldCount, android.widget.ImageButton imageButton,
            androidx.constraintlayout.widget.ConstraintLayout layout,
            androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageButton = imageButton;
        this.layout = layout;
        this.recyclerView = recyclerView;
        this.textView = textView;
    }

    @androidx.annotation.NonNull
    public static RecyclerListLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Parentless inflation: the root gets no container layout params and is not attached.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static RecyclerListLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable Object component) {
        return (RecyclerListLayoutBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater,
                2131558817, null, false, component);
    }

    /**
     * With a parent, the root gets that container's layout params. Pass attachToParent false when
     * something else, such as a RecyclerView, adds the view later.
     */
    @androidx.annotation.NonNull
    public static RecyclerListLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static RecyclerListLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent,
            @androidx.annotation.Nullable Object component) {
        return (RecyclerListLayoutBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater,
                2131558817, parent, attachToParent, component);
    }

    public static RecyclerListLayoutBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Wraps an already inflated view of this layout instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RecyclerListLayoutBinding bind(@androidx.annotation.NonNull android.view.View view,
            @androidx.annotation.Nullable Object component) {
        // Uses the same id as inflate, so bind and inflate yield the same binding type for this
        // layout.
        return (RecyclerListLayoutBinding) androidx.databinding.ViewDataBinding.bind(component, view,
                2131558817);
    }
}
