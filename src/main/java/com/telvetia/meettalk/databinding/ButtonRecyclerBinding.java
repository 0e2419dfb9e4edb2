/*
 * Exposes five views of one inflated layout as final fields and offers static factories that
 * produce them. Every inflate overload ends in inflateInternal with the same layout id, while bind
 * wraps a view already inflated from that layout. ButtonRecyclerBindingImpl looks the views up and
 * hands them to the constructor. The overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads that take one.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ButtonRecyclerBinding extends ViewDataBinding {
    /**
     * Takes views the subclass has already resolved, which lets the fields stay final and non-null
     * from construction on. _localFieldCount is forwarded to ViewDataBinding, and
     * ButtonRecyclerBindingImpl passes 0 because it observes nothing.
     */
    protected ButtonRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount, Button firstButton, Button secondButton, RelativeLayout buttonLayout, RecyclerView listView, TextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.buttonLayout = buttonLayout;
        this.listView = listView;
        this.emptyText = emptyText;
    }

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final RelativeLayout buttonLayout;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public static ButtonRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        // Ends in inflateInternal with a null parent, so the returned root is detached and gets no
        // parent layout params.
        return ButtonRecyclerBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ButtonRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (ButtonRecyclerBinding) inflateInternal(inflater, 2131558736, null, false, component);
    }

    @NonNull
    public static ButtonRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return ButtonRecyclerBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ButtonRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the new root is added to root; when false, root only supplies
        // layout params.
        return (ButtonRecyclerBinding) inflateInternal(inflater, 2131558736, root, attachToRoot, component);
    }

    public static ButtonRecyclerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ButtonRecyclerBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from the same layout id rather than inflating a new one.
        return (ButtonRecyclerBinding) bind(component, view, 2131558736);
    }
}
