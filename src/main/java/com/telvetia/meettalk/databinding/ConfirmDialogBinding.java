/*
 * Declares the confirm button and message text of the confirm_dialog layout as public final
 * fields. Static factories either inflate that layout or attach to an existing view. Each inflate
 * overload reaches ViewDataBinding.inflateInternal with R.layout.confirm_dialog, and each bind
 * overload reaches the library bind with the same id. Overloads without a component argument fall
 * through to DataBindingUtil.getDefaultComponent().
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

public abstract class ConfirmDialogBinding extends ViewDataBinding {

	// views
	@NonNull
	public final android.widget.Button confirmButton;
	@NonNull
	public final android.widget.TextView messageText;

	/**
	 * Called only by subclasses, which supply the located Button and TextView. Both fields are
	 * assigned once.
	 */
	protected ConfirmDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
			, android.widget.Button confirmButton
			, android.widget.TextView messageText
	) {
		super(_bindingComponent, _root, _localFieldCount);
		this.confirmButton = confirmButton;
		this.messageText = messageText;
	}

	@NonNull
	public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// This overload delegates to the deprecated four-argument form, which keeps a single path
		// into inflateInternal.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		// root and attachToRoot follow LayoutInflater: root supplies layout parameters, and
		// attachToRoot decides whether the new view is added to root.
		return ViewDataBinding.<ConfirmDialogBinding>inflateInternal(inflater, R.layout.confirm_dialog, root, attachToRoot, bindingComponent);
	}

	@Deprecated
	@NonNull
	public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		// Passing a null parent and false means the returned view is detached and has no container
		// layout parameters.
		return ViewDataBinding.<ConfirmDialogBinding>inflateInternal(inflater, R.layout.confirm_dialog, null, false, bindingComponent);
	}

	public static ConfirmDialogBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ConfirmDialogBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
		// The library bind picks the binding class registered for confirm_dialog, and this line
		// casts the result to this type.
		return (ConfirmDialogBinding)bind(bindingComponent, view, R.layout.confirm_dialog);
	}

}
