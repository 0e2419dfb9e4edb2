/*
 * Declares seven views of the item_header layout as public final fields: title, subtitle and two
 * further texts, along with their containers. Static factories either inflate item_header or
 * attach to a view inflated from it. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.item_header. Both bind overloads end in the
 * library bind, whose result is cast to this type. Overloads without a component argument use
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

public abstract class ItemHeaderBinding extends ViewDataBinding {

	// views
	@NonNull
	public final android.widget.TextView titleText;
	@NonNull
	public final android.widget.LinearLayout titleContainer;
	@NonNull
	public final android.widget.TextView subtitleText;
	@NonNull
	public final android.widget.LinearLayout subtitleContainer;
	@NonNull
	public final android.widget.TextView firstText;
	@NonNull
	public final android.widget.TextView secondText;
	@NonNull
	public final android.widget.LinearLayout footerContainer;

	/**
	 * Subclasses pass views they have already located, in this parameter order. The fields are
	 * final, so a binding keeps the same views for its whole life.
	 */
	protected ItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
			, android.widget.TextView titleText
			, android.widget.LinearLayout titleContainer
			, android.widget.TextView subtitleText
			, android.widget.LinearLayout subtitleContainer
			, android.widget.TextView firstText
			, android.widget.TextView secondText
			, android.widget.LinearLayout footerContainer
	) {
		// _localFieldCount sizes the parent's tracking of observable fields. The subclass shown
		// passes 0.
		super(_bindingComponent, _root, _localFieldCount);
		this.titleText = titleText;
		this.titleContainer = titleContainer;
		this.subtitleText = subtitleText;
		this.subtitleContainer = subtitleContainer;
		this.firstText = firstText;
		this.secondText = secondText;
		this.footerContainer = footerContainer;
	}

	@NonNull
	public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Uses the default component and delegates to the deprecated four-argument overload, so
		// every path reaches inflateInternal.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		return ViewDataBinding.<ItemHeaderBinding>inflateInternal(inflater, R.layout.item_header, root, attachToRoot, bindingComponent);
	}

	@Deprecated
	@NonNull
	public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		// With a null root and false, the inflated header is not attached and gets no layout
		// parameters from a parent.
		return ViewDataBinding.<ItemHeaderBinding>inflateInternal(inflater, R.layout.item_header, null, false, bindingComponent);
	}

	public static ItemHeaderBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ItemHeaderBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
		// The cast relies on the view having been inflated from item_header.
		return (ItemHeaderBinding)bind(bindingComponent, view, R.layout.item_header);
	}

}
