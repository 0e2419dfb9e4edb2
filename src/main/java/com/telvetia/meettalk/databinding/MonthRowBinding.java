/*
 * Abstract base for the month_row layout, exposing one MonthRowView through the public mapView
 * field. The static bind and inflate overloads delegate to ViewDataBinding with R.layout.month_row
 * and cast the result to this type. The overloads without a component argument pass
 * DataBindingUtil's default component, and the ones that take one are deprecated.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;
import com.telvetia.mt.ui.schedule.view.MonthRowView;

public abstract class MonthRowBinding extends ViewDataBinding {
    @NonNull
    public final MonthRowView mapView;

    /**
     * Stores the view found by the subclass's mapping. localFieldCount is passed on to
     * ViewDataBinding unchanged.
     */
    protected MonthRowBinding(Object bindingComponent, View root, int localFieldCount, MonthRowView mapView) {
        super(bindingComponent, root, localFieldCount);
        this.mapView = mapView;
    }

    public static MonthRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MonthRowBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from the month_row layout for this cast to hold.
        return (MonthRowBinding) ViewDataBinding.bind(component, view, R.layout.month_row);
    }

    @NonNull
    public static MonthRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MonthRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MonthRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (MonthRowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.month_row, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static MonthRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the inflated root stays detached and has no layout parameters
        // from a parent.
        return (MonthRowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.month_row, null, false, component);
    }
}
