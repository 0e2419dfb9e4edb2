/*
 * Declares the four parts of the search_list layout: a toolbar held as a nested ActionItemBinding,
 * a SearchBarLayout, a RecyclerView and a SwipeRefreshLayout. Static factories either inflate
 * search_list or attach to a view inflated from it. Each inflate overload reaches
 * ViewDataBinding.inflateInternal with R.layout.search_list, and each bind overload reaches the
 * library bind with the same id. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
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
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;

public abstract class SearchListBinding extends ViewDataBinding {

	// views
	@NonNull
	public final ActionItemBinding toolbar;
	@NonNull
	public final SearchBarLayout searchBar;
	@NonNull
	public final androidx.recyclerview.widget.RecyclerView listView;
	/**
	 * This is the SwipeRefreshLayout imported from com.telvetia.mt.core, not the AndroidX class of
	 * the same name.
	 */
	@NonNull
	public final SwipeRefreshLayout refreshLayout;

	/**
	 * Subclasses supply the nested toolbar binding together with the three views. All four fields
	 * are assigned once.
	 */
	protected SearchListBinding(Object _bindingComponent, View _root, int _localFieldCount
			, ActionItemBinding toolbar
			, SearchBarLayout searchBar
			, androidx.recyclerview.widget.RecyclerView listView
			, SwipeRefreshLayout refreshLayout
	) {
		// The local field count goes to the parent unchanged. It sizes the observed-field tracking
		// used by onFieldChange.
		super(_bindingComponent, _root, _localFieldCount);
		this.toolbar = toolbar;
		this.searchBar = searchBar;
		this.listView = listView;
		this.refreshLayout = refreshLayout;
	}

	@NonNull
	public static SearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Delegates to the deprecated four-argument overload with the default component, so every
		// path ends in inflateInternal.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static SearchListBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static SearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		// When attachToRoot is true, the new view is added to root. When it is false, root only
		// supplies layout parameters.
		return ViewDataBinding.<SearchListBinding>inflateInternal(inflater, R.layout.search_list, root, attachToRoot, bindingComponent);
	}

	@Deprecated
	@NonNull
	public static SearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		return ViewDataBinding.<SearchListBinding>inflateInternal(inflater, R.layout.search_list, null, false, bindingComponent);
	}

	public static SearchListBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static SearchListBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
		// The cast relies on the view having come from search_list.
		return (SearchListBinding)bind(bindingComponent, view, R.layout.search_list);
	}

}
