/*
 * Typed handle for a layout with an image button, a button, a text view, a tab layout with two tab
 * items and a ViewPager2, held as final fields so callers reach them directly. The static inflate
 * and bind methods pass the layout's resource id to ViewDataBinding and cast the result. Overloads
 * without a component fill in DataBindingUtil's default one and call the deprecated variants.
 * Nothing here links the pager to the tabs.
 */
package com.telvetia.meettalk.databinding;

import androidx.databinding.ViewDataBinding;

public abstract class TabPagerLayoutBinding extends ViewDataBinding {

    @androidx.annotation.NonNull
    public final android.widget.ImageButton imageButton;
    @androidx.annotation.NonNull
    public final android.widget.Button button;
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layout;
    @androidx.annotation.NonNull
    public final androidx.viewpager2.widget.ViewPager2 pager;
    @androidx.annotation.NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @androidx.annotation.NonNull
    public final com.google.android.material.tabs.TabItem firstTabItem;
    @androidx.annotation.NonNull
    public final com.google.android.material.tabs.TabItem secondTabItem;
    @androidx.annotation.NonNull
    public final android.widget.TextView textView;

    /**
     * Keeps each view exactly as given; _localFieldCount goes on to the base class.
     */
    protected TabPagerLayoutBinding(Object _bindingComponent, android.view.View _root,
            int _localFieldCount, android.widget.ImageButton imageButton, android.widget.Button button,
            androidx.constraintlayout.widget.ConstraintLayout layout, androidx.viewpager2.widget.ViewPager2 pager,
            com.google.android.material.tabs.TabLayout tabLayout, com.google.android.material.tabs.TabItem firstTabItem,
            com.google.android.material.tabs.TabItem secondTabItem, android.widget.TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageButton = imageButton;
        this.button = button;
        this.layout = layout;
        this.pager = pager;
        this.tabLayout = tabLayout;
        this.firstTabItem = firstTabItem;
        this.secondTabItem = secondTabItem;
        this.textView = textView;
    }

    @androidx.annotation.NonNull
    public static TabPagerLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static TabPagerLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        // The root is created with no parent, so it gets no container layout params and is not
        // attached.
        return (TabPagerLayoutBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558730, null, false, component);
    }

    @androidx.annotation.NonNull
    public static TabPagerLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent,
            boolean attachToParent) {
        // A parent lets the root pick up that container's layout params, and the attach flag
        // decides whether the root is also added to it.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static TabPagerLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent,
            boolean attachToParent, @androidx.annotation.Nullable Object component) {
        // Uses the same resource id as the parentless variant, so both inflate paths build the
        // same view tree.
        return (TabPagerLayoutBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558730, parent, attachToParent, component);
    }

    public static TabPagerLayoutBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Wraps an already inflated tree of this layout, for instance one set as an activity's
        // content, without inflating it again.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TabPagerLayoutBinding bind(@androidx.annotation.NonNull android.view.View view, @androidx.annotation.Nullable Object component) {
        // Looks up the binding for this layout id on the given view; the cast expects that view to
        // be this layout's root.
        return (TabPagerLayoutBinding) androidx.databinding.ViewDataBinding.bind(component, view, 2131558730);
    }
}
