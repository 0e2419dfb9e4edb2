/*
 * Binds a layout that has only a LinearLayout root to BlankLayoutBinding. No view ids are mapped
 * and no variables exist, so the only thing the binding tracks is whether a rebind is pending,
 * through mDirtyFlags.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ChatListEmptyBinding extends BlankLayoutBinding {

	@Nullable
	private static final IncludedLayouts includes;
	@Nullable
	private static final SparseIntArray viewsWithIds;
	@NonNull
	private final LinearLayout rootLayout2;

	static {
		includes = null;
		// Without an id table, mapBindings fills only slot 0 of the one-element array, which holds
		// the root.
		viewsWithIds = null;
	}

	private long mDirtyFlags = -1;

	public ChatListEmptyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
	}

	private ChatListEmptyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
		);
		this.rootLayout2 = (android.widget.LinearLayout) bindings[0];
		this.rootLayout2.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// No variables are declared, so both arguments are ignored and the call returns true for
		// any id.
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		// Nothing is written to any view. Clearing the flag is the only effect, and it is what
		// makes hasPendingBindings return false after the pass.
		synchronized (this) {
			mDirtyFlags = 0;
		}
	}

}
