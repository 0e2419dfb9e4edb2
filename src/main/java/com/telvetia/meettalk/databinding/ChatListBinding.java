/*
 * Binds a layout with a LinearLayout root to the view fields declared by RecyclerListBinding3, and
 * has no data variables. mapBindings walks the view tree and fills a five-slot array, with the
 * root at slot 0 and four id-mapped views at slots 1 to 4. The private constructor passes these
 * views to the parent and marks the binding dirty. Because setVariable and onFieldChange ignore
 * their input, a rebind only clears the mDirtyFlags field.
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

public class ChatListBinding extends RecyclerListBinding3 {

	@Nullable
	private static final IncludedLayouts includes;
	@Nullable
	private static final SparseIntArray viewsWithIds;
	@NonNull
	private final LinearLayout rootLayout2;

	static {
		includes = null;
		viewsWithIds = new SparseIntArray();
		viewsWithIds.put(R.id.legendLayout, 1);
		viewsWithIds.put(R.id.filterButton, 2);
		viewsWithIds.put(R.id.filterName, 3);
		// The highest slot is 4, so the array size of 5 passed to mapBindings leaves exactly one
		// slot for the root.
		viewsWithIds.put(R.id.roomRecyclerView, 4);
	}

	private long mDirtyFlags = -1;

	public ChatListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
	}

	private ChatListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The parent receives the ImageButton from slot 2, the ConstraintLayout from 1, the
		// RecyclerView from 4 and the TextView from 3, in its own parameter order rather than slot
		// order.
		super(bindingComponent, root, 0
				, (android.widget.ImageButton) bindings[2]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
				, (androidx.recyclerview.widget.RecyclerView) bindings[4]
				, (android.widget.TextView) bindings[3]
		);
		this.rootLayout2 = (android.widget.LinearLayout) bindings[0];
		// Clearing the root's tag removes the marker that mapBindings matched on. setRootTag then
		// attaches this binding to the root view, so it can be found from that view later.
		this.rootLayout2.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 1L;
		}
		// requestRebind schedules a pass that ends in executeBindings, which sets the flag back to
		// zero.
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
