/*
 * Gives typed access to the four views of the xml_button_recycler layout: an action button, a
 * RecyclerView, an empty-state RelativeLayout and its TextView. Instances come either from
 * inflating that layout or from wrapping a view already inflated from it. Every inflate and bind
 * overload ends in ViewDataBinding with the same layout id, and the overloads without a component
 * argument pass DataBindingUtil's default component. Because the class is abstract, the object
 * returned is a concrete subclass that the data-binding runtime picks for that layout id.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

@SuppressWarnings("unchecked")
abstract public class ButtonRecyclerBinding2 extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.Button btnAction;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerList;
    @NonNull
    public final android.widget.RelativeLayout layoutEmpty;
    @NonNull
    public final android.widget.TextView textEmpty;

    /**
     * The subclass locates the views and hands them in; this constructor only stores them, while
     * _localFieldCount sizes the superclass's table of observed fields.
     */
    protected ButtonRecyclerBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.Button btnAction
            , androidx.recyclerview.widget.RecyclerView recyclerList
            , android.widget.RelativeLayout layoutEmpty
            , android.widget.TextView textEmpty
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAction = btnAction;
        this.recyclerList = recyclerList;
        this.layoutEmpty = layoutEmpty;
        this.textEmpty = textEmpty;
    }

    /**
     * The root, when given, supplies layout params for the inflated view, and it also becomes the
     * parent only when attachToRoot is true.
     */
    @NonNull
    public static ButtonRecyclerBinding2 inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Takes a caller-chosen binding component, which may be null; the other overloads route here
     * or to its detached twin.
     */
    @Deprecated
    @NonNull
    public static ButtonRecyclerBinding2 inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ButtonRecyclerBinding2) ViewDataBinding.<ButtonRecyclerBinding2>inflateInternal(inflater, R.layout.xml_button_recycler, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent, so the caller must add the returned root view to a hierarchy
     * itself.
     */
    @NonNull
    public static ButtonRecyclerBinding2 inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ButtonRecyclerBinding2 inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ButtonRecyclerBinding2) ViewDataBinding.<ButtonRecyclerBinding2>inflateInternal(inflater, R.layout.xml_button_recycler, null, false, bindingComponent);
    }

    /**
     * The view must have been inflated from xml_button_recycler, because that layout id drives the
     * lookup of the matching binding.
     */
    public static ButtonRecyclerBinding2 bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ButtonRecyclerBinding2 bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ButtonRecyclerBinding2) bind(bindingComponent, view, R.layout.xml_button_recycler);
    }
}
