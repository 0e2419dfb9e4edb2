/*
 * Abstract base for the content layout, exposing its header, body, frame, title text and one plain
 * view as public final fields. Every static bind and inflate overload ends in ViewDataBinding.
 * That call binds or inflates R.layout.content and returns the concrete subclass, which is cast to
 * this type. The overloads without a component pass DataBindingUtil's default component, and the
 * ones that take a component are deprecated.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public abstract class ContentBinding extends ViewDataBinding {
    @NonNull
    public final View contentView;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final RelativeLayout bodyLayout;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final TextView titleText;

    /**
     * Stores the views that a subclass constructor has already mapped. localFieldCount goes
     * unchanged to ViewDataBinding, which sizes its observer slots from it.
     */
    protected ContentBinding(Object bindingComponent, View root, int localFieldCount, View contentView, LinearLayout headerLayout, RelativeLayout bodyLayout, FrameLayout frameLayout, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.contentView = contentView;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.frameLayout = frameLayout;
        this.titleText = titleText;
    }

    /**
     * Binds a view that is already inflated; the view must come from the content layout.
     */
    public static ContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ContentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only because the layout resource resolves to a ContentBinding subclass.
        return (ContentBinding) ViewDataBinding.bind(component, view, R.layout.content);
    }

    @NonNull
    public static ContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ContentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.content, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the root view gets no layout
        // parameters from a parent.
        return (ContentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.content, null, false, component);
    }
}
