/*
 * Abstract binding that exposes one layout's buttons, select-all checkbox, search bar, list and
 * grid RecyclerViews, refresh container, empty and loading panels and text views as final non-null
 * fields. The static inflate and bind methods all reduce to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the same layout id, and the shorter forms fill in DataBindingUtil's
 * default component. searchHeader differs from the other fields because it holds a
 * ProgressTextBinding for an included layout rather than a view.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;

public abstract class SearchListBinding6 extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final ImageButton backButton;
    @androidx.annotation.NonNull
    public final ImageButton searchButton;
    @androidx.annotation.NonNull
    public final Button confirmButton;
    @androidx.annotation.NonNull
    public final CheckBox selectAllCheckBox;
    /**
     * A binding object, not a View, so the views inside it are reached through its own members.
     */
    @androidx.annotation.NonNull
    public final ProgressTextBinding searchHeader;
    @androidx.annotation.NonNull
    public final SearchBarLayout searchBar;
    @androidx.annotation.NonNull
    public final ConstraintLayout contentLayout;
    @androidx.annotation.NonNull
    public final LinearLayout emptyLayout;
    @androidx.annotation.NonNull
    public final LinearLayout loadingLayout;
    @androidx.annotation.NonNull
    public final RecyclerView listView;
    @androidx.annotation.NonNull
    public final SwipeRefreshLayout refreshLayout;
    @androidx.annotation.NonNull
    public final RecyclerView gridView;
    @androidx.annotation.NonNull
    public final TextView emptyText;
    @androidx.annotation.NonNull
    public final TextView countText;

    /**
     * Fourteen view arguments follow the three binding arguments and are stored as given. listView
     * and gridView share a type, as do backButton and searchButton, emptyLayout and loadingLayout,
     * and emptyText and countText. A swapped pair would therefore still compile but bind the wrong
     * view.
     */
    protected SearchListBinding6(Object _bindingComponent, View _root, int _localFieldCount, ImageButton backButton,
            ImageButton searchButton, Button confirmButton, CheckBox selectAllCheckBox,
            ProgressTextBinding searchHeader, SearchBarLayout searchBar, ConstraintLayout contentLayout,
            LinearLayout emptyLayout, LinearLayout loadingLayout, RecyclerView listView,
            SwipeRefreshLayout refreshLayout, RecyclerView gridView, TextView emptyText, TextView countText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.searchButton = searchButton;
        this.confirmButton = confirmButton;
        this.selectAllCheckBox = selectAllCheckBox;
        this.searchHeader = searchHeader;
        this.searchBar = searchBar;
        this.contentLayout = contentLayout;
        this.emptyLayout = emptyLayout;
        this.loadingLayout = loadingLayout;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.gridView = gridView;
        this.emptyText = emptyText;
        this.countText = countText;
    }

    @androidx.annotation.NonNull
    public static SearchListBinding6 inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller adds getRoot() to its own hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @androidx.annotation.NonNull
    public static SearchListBinding6 inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // The parent supplies layout parameters, and attachToRoot true also adds the new view to
        // it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @androidx.annotation.NonNull
    @Deprecated
    public static SearchListBinding6 inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
            @androidx.annotation.Nullable Object component) {
        // component may be null. A binding of another class for this layout id would throw
        // ClassCastException at this cast.
        return (SearchListBinding6)ViewDataBinding.inflateInternal(inflater, 2131558653, root, attachToRoot, component);
    }


    @androidx.annotation.NonNull
    @Deprecated
    public static SearchListBinding6 inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable Object component) {
        // Same as the four-argument form with a null parent and attachToRoot false.
        return (SearchListBinding6)ViewDataBinding.inflateInternal(inflater, 2131558653, null, false, component);
    }


    public static SearchListBinding6 bind(@androidx.annotation.NonNull View view) {
        // Works on a view already inflated from this layout; nothing new is created.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static SearchListBinding6 bind(@androidx.annotation.NonNull View view,
            @androidx.annotation.Nullable Object component) {
        return (SearchListBinding6)ViewDataBinding.bind(component, view, 2131558653);
    }
}
