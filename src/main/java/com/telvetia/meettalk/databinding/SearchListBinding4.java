/*
 * Abstract binding for a searchable list screen. It exposes an ImageButton, a SearchBarLayout, a
 * ConstraintLayout, a RecyclerView and three TextViews as public final fields. Subclasses locate
 * the views and pass them to the protected constructor, which stores them after the
 * ViewDataBinding constructor runs. Every static bind and inflate entry point ends in a
 * ViewDataBinding call with one shared integer constant and casts the result back to
 * SearchListBinding4. The variants without a component argument supply DataBindingUtil's default
 * component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

public abstract class SearchListBinding4 extends ViewDataBinding {
    @androidx.annotation.NonNull public final android.widget.ImageButton imageButton;
    @androidx.annotation.NonNull public final com.telvetia.mt.utils.widget.SearchBarLayout searchBar;
    /**
     * This is not necessarily the tree's root: SearchListBindingImpl fills it from slot 1 and
     * keeps the actual root in its own rootLayout5.
     */
    @androidx.annotation.NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @androidx.annotation.NonNull public final androidx.recyclerview.widget.RecyclerView recyclerView;
    /**
     * The three TextViews are set only by constructor position, so a subclass's argument order
     * decides which view each field holds.
     */
    @androidx.annotation.NonNull public final android.widget.TextView titleText;
    @androidx.annotation.NonNull public final android.widget.TextView subtitleText;
    @androidx.annotation.NonNull public final android.widget.TextView emptyText;

    /**
     * localFieldCount is the number of observable fields a subclass registers;
     * SearchListBindingImpl passes 0.
     */
    protected SearchListBinding4(Object obj, View view, int localFieldCount, android.widget.ImageButton imageButton,
                                 com.telvetia.mt.utils.widget.SearchBarLayout searchBar,
                                 androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                                 androidx.recyclerview.widget.RecyclerView recyclerView,
                                 android.widget.TextView titleText,
                                 android.widget.TextView subtitleText,
                                 android.widget.TextView emptyText) {
        super(obj, view, localFieldCount);
        this.imageButton = imageButton;
        this.searchBar = searchBar;
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.emptyText = emptyText;
    }

    /**
     * Binds a view that is already inflated, using the default component.
     */
    public static SearchListBinding4 bind(@androidx.annotation.NonNull View view) {
        return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SearchListBinding4 bindWithComponent(@androidx.annotation.NonNull View view,
                                                       @androidx.annotation.Nullable Object component) {
        // The cast throws ClassCastException if the library returns a binding of another type for
        // this view.
        return (SearchListBinding4)ViewDataBinding.bind(component, view, 2131558771);
    }

    @androidx.annotation.NonNull
    public static SearchListBinding4 inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Goes through the two-argument inflateWithComponent, so the view is created without a
        // parent.
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static SearchListBinding4 inflateWithParent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                       @androidx.annotation.Nullable ViewGroup root,
                                                       boolean attachToRoot) {
        // LayoutInflater ignores attachToRoot when root is null.
        return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static SearchListBinding4 inflateWithComponent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                          @androidx.annotation.Nullable ViewGroup root,
                                                          boolean attachToRoot,
                                                          @androidx.annotation.Nullable Object component) {
        return (SearchListBinding4)ViewDataBinding.inflateInternal(inflater, 2131558771, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static SearchListBinding4 inflateWithComponent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                          @androidx.annotation.Nullable Object component) {
        // Shorthand for the four-argument variant with root null and attachToRoot false.
        return (SearchListBinding4)ViewDataBinding.inflateInternal(inflater, 2131558771, null, false, component);
    }
}
