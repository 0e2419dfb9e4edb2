/*
 * Binds a layout with a LinearLayout root to the view fields declared by SearchInputBinding, and
 * has no data variables. The static table maps three view ids to slots 1 to 3 of the array that
 * mapBindings fills, with slot 0 holding the root. The private constructor hands those slots to
 * the parent and then calls invalidateAll. The only state is mDirtyFlags: invalidateAll sets it
 * and executeBindings clears it, so hasPendingBindings is true between those two calls.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

public class ChatInputBinding extends SearchInputBinding {

	@Nullable
	private static final IncludedLayouts includes;
	@Nullable
	private static final SparseIntArray viewsWithIds;
	@NonNull
	private final LinearLayout rootLayout2;

	static {
		includes = null;
		viewsWithIds = new SparseIntArray();
		// Each slot number here must match an index read in the private constructor and stay below
		// the array size of 4 passed to mapBindings.
		viewsWithIds.put(R.id.inputLayout, 1);
		viewsWithIds.put(R.id.inputText, 2);
		viewsWithIds.put(R.id.emoticon, 3);
	}

	private long mDirtyFlags = -1;

	public ChatInputBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
	}

	private ChatInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Views are cast from their slots in the parent constructor's parameter order: the
		// ImageButton from slot 3, the EditText from 2 and the TextView from 1. If a tagged view
		// has a different type, the cast throws ClassCastException.
		super(bindingComponent, root, 0
				, (android.widget.ImageButton) bindings[3]
				, (android.widget.EditText) bindings[2]
				, (android.widget.TextView) bindings[1]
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
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0;
		}
	}

}
