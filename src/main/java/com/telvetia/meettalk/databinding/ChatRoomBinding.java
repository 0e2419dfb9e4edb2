/*
 * Declares the eight views of the chat_room layout as public final fields. It also provides static
 * factories that either inflate that layout or attach to a view already inflated from it. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.chat_room, and both bind
 * overloads end in the library bind with the same layout id. The object returned is whatever
 * concrete subclass the library maps to that layout, cast to this type. Overloads without a
 * component argument use DataBindingUtil.getDefaultComponent().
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

public abstract class ChatRoomBinding extends ViewDataBinding {

	// views
	@NonNull
	public final androidx.recyclerview.widget.RecyclerView recyclerView;
	@NonNull
	public final android.widget.TextView nameText;
	@NonNull
	public final android.widget.TextView timeText;
	@NonNull
	public final android.widget.TextView countText;
	@NonNull
	public final android.widget.TextView firstText;
	@NonNull
	public final android.widget.TextView secondText;
	@NonNull
	public final android.widget.TextView thirdText;
	@NonNull
	public final android.widget.TextView fourthText;

	/**
	 * Subclasses call this constructor with views they have already located. Each field is set
	 * once here and never reassigned.
	 */
	protected ChatRoomBinding(Object _bindingComponent, View _root, int _localFieldCount
			, androidx.recyclerview.widget.RecyclerView recyclerView
			, android.widget.TextView nameText
			, android.widget.TextView timeText
			, android.widget.TextView countText
			, android.widget.TextView firstText
			, android.widget.TextView secondText
			, android.widget.TextView thirdText
			, android.widget.TextView fourthText
	) {
		// _localFieldCount goes to the parent, which sizes its observed-field tracking from it.
		// The subclass shown passes 0.
		super(_bindingComponent, _root, _localFieldCount);
		this.recyclerView = recyclerView;
		this.nameText = nameText;
		this.timeText = timeText;
		this.countText = countText;
		this.firstText = firstText;
		this.secondText = secondText;
		this.thirdText = thirdText;
		this.fourthText = fourthText;
	}

	@NonNull
	public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// When attachToRoot is true, the inflated view is added to root. When it is false, root
		// only supplies layout parameters.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
		return ViewDataBinding.<ChatRoomBinding>inflateInternal(inflater, R.layout.chat_room, root, attachToRoot, bindingComponent);
	}

	@Deprecated
	@NonNull
	public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		// Inflates with no parent, so the new root gets no layout parameters from a container.
		return ViewDataBinding.<ChatRoomBinding>inflateInternal(inflater, R.layout.chat_room, null, false, bindingComponent);
	}

	public static ChatRoomBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ChatRoomBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
		// The cast relies on the view having been inflated from chat_room.
		return (ChatRoomBinding)bind(bindingComponent, view, R.layout.chat_room);
	}

}
