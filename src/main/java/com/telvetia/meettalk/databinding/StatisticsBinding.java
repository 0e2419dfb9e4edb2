/*
 * Abstract base for the statistics layout. It exposes three card layouts, three circle graphs,
 * three row layouts, nine labels and a swipe refresh layout as public final fields. A subclass
 * maps the views and passes them in one long constructor call. The static bind and inflate
 * overloads get that subclass from ViewDataBinding and cast it to this type. The overloads without
 * a component supply DataBindingUtil's default component, and those that accept one are
 * deprecated.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.CircleGraphView;

public abstract class StatisticsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout cardLayoutOne;
    @NonNull
    public final LinearLayout cardLayoutTwo;
    @NonNull
    public final LinearLayout cardLayoutThree;
    @NonNull
    public final CircleGraphView graphOne;
    @NonNull
    public final CircleGraphView graphTwo;
    @NonNull
    public final CircleGraphView graphThree;
    @NonNull
    public final LinearLayout rowOne;
    @NonNull
    public final LinearLayout rowTwo;
    @NonNull
    public final LinearLayout rowThree;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    /**
     * Nine labels share the TextView type. If two of them trade places in the constructor call,
     * the code still compiles, and the mistake only shows as text in the wrong place at run time.
     */
    @NonNull
    public final TextView labelOne;
    @NonNull
    public final TextView labelTwo;
    @NonNull
    public final TextView labelThree;
    @NonNull
    public final TextView labelFour;
    @NonNull
    public final TextView labelFive;
    @NonNull
    public final TextView labelSix;
    @NonNull
    public final TextView labelSeven;
    @NonNull
    public final TextView labelEight;
    @NonNull
    public final TextView labelNine;

    /**
     * Parameters are assigned in declaration order, so a subclass must pass the views in exactly
     * this sequence. Within each group of one type (LinearLayout, CircleGraphView, TextView), the
     * views would accept each other's places without a type error. localFieldCount goes unchanged
     * to ViewDataBinding.
     */
    protected StatisticsBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout cardLayoutOne, LinearLayout cardLayoutTwo, LinearLayout cardLayoutThree, CircleGraphView graphOne, CircleGraphView graphTwo, CircleGraphView graphThree, LinearLayout rowOne, LinearLayout rowTwo, LinearLayout rowThree, SwipeRefreshLayout refreshLayout, TextView labelOne, TextView labelTwo, TextView labelThree, TextView labelFour, TextView labelFive, TextView labelSix, TextView labelSeven, TextView labelEight, TextView labelNine) {
        super(bindingComponent, root, localFieldCount);
        this.cardLayoutOne = cardLayoutOne;
        this.cardLayoutTwo = cardLayoutTwo;
        this.cardLayoutThree = cardLayoutThree;
        this.graphOne = graphOne;
        this.graphTwo = graphTwo;
        this.graphThree = graphThree;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.refreshLayout = refreshLayout;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.labelNine = labelNine;
    }

    /**
     * Binds a view that is already inflated, using the default component. The view must have been
     * inflated from the statistics layout.
     */
    public static StatisticsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static StatisticsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on R.layout.statistics resolving to a StatisticsBinding subclass.
        return (StatisticsBinding) ViewDataBinding.bind(component, view, R.layout.statistics);
    }

    @NonNull
    public static StatisticsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StatisticsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout parameters and the caller must add
        // the returned root view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static StatisticsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every other inflate overload ends here or at the detached variant below.
        return (StatisticsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.statistics, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static StatisticsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the root view has no layout parameters from a parent until the
        // caller attaches it.
        return (StatisticsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.statistics, null, false, component);
    }
}
