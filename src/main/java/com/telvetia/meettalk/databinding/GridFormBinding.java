/*
 * Declares the binding type for a layout with a GridLayout, three LinearLayout rows and a header
 * taken from an included layout. Because of the include, the header field is itself a binding
 * rather than a view. The protected constructor stores what a subclass maps. The static inflate
 * and bind overloads create or attach the binding for this layout resource, and their short forms
 * use DataBindingUtil's default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class GridFormBinding extends ViewDataBinding {
    /**
     * Views inside the included header layout are reached through this nested binding, not through
     * fields of this class.
     */
    @NonNull
    public final ItemHeaderBinding header;
    @NonNull
    public final LinearLayout firstRow;
    @NonNull
    public final LinearLayout secondRow;
    @NonNull
    public final LinearLayout thirdRow;
    @NonNull
    public final GridLayout gridLayout;
    /**
     * The nested header binding and the four views are stored unchanged. The local field count is
     * handed to the base class.
     */
    protected GridFormBinding(Object _bindingComponent, View _root, int _localFieldCount, ItemHeaderBinding header, LinearLayout firstRow, LinearLayout secondRow, LinearLayout thirdRow, GridLayout gridLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.header = header;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.gridLayout = gridLayout;
    }

    @NonNull
    public static GridFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the deprecated overload with the default component, which inflates with no
        // parent and no attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GridFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (GridFormBinding) ViewDataBinding.inflateInternal(inflater, 2131558564, null, false, bindingComponent);
    }

    @NonNull
    public static GridFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GridFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true and root is non-null, the inflated grid is added to root
        // during inflation.
        return (GridFormBinding) ViewDataBinding.inflateInternal(inflater, 2131558564, root, attachToRoot, bindingComponent);
    }

    public static GridFormBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GridFormBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds an existing view tree that was inflated from this layout instead of creating a new
        // one.
        return (GridFormBinding) ViewDataBinding.bind(bindingComponent, view, 2131558564);
    }
}
