/*
 * Abstract base for the tab_pager layout. It exposes a back button, a tab container, a ViewPager2,
 * a scrollable tab bar and a title text as public final fields. Subclasses map these views and
 * hand them to the constructor. The static bind and inflate overloads delegate to ViewDataBinding
 * with R.layout.tab_pager and cast what it returns, using DataBindingUtil's default component when
 * none is given.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.meettalk.R;
import com.telvetia.mt.utils.widget.tab.ReactionScrollableTabBar;

public abstract class TabPagerBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final ConstraintLayout tabLayout;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final ReactionScrollableTabBar tabBar;
    @NonNull
    public final TextView titleText;

    /**
     * Stores the views in the argument order a subclass passes them. localFieldCount is handed on
     * to ViewDataBinding for its observer slots.
     */
    protected TabPagerBinding(Object bindingComponent, View root, int localFieldCount, ImageButton backButton, ConstraintLayout tabLayout, ViewPager2 viewPager, ReactionScrollableTabBar tabBar, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.tabBar = tabBar;
        this.titleText = titleText;
    }

    /**
     * Binds a view inflated from tab_pager, using the default component.
     */
    public static TabPagerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TabPagerBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the layout resource resolves to a TabPagerBinding subclass.
        return (TabPagerBinding) ViewDataBinding.bind(component, view, R.layout.tab_pager);
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout parameters and the caller adds the
        // view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The other inflate overloads either route here or use the detached variant below.
        return (TabPagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tab_pager, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching, so the root has no layout parameters
        // from a parent.
        return (TabPagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tab_pager, null, false, component);
    }
}
