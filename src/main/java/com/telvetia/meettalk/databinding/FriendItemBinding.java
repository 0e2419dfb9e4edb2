/*
 * Binds a layout with a LinearLayout root to the view fields declared by ProfileCardBinding, and
 * has no data variables. mapBindings fills a nine-slot array: slot 0 is the root, and eight
 * id-mapped views fill slots 1 to 8. The private constructor casts these slots to the parent's
 * parameter types, clears the root tag and marks the binding dirty. mDirtyFlags is the only
 * mutable state.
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

public class FriendItemBinding extends ProfileCardBinding {

	@Nullable
	private static final IncludedLayouts includes;
	@Nullable
	private static final SparseIntArray viewsWithIds;
	@NonNull
	private final LinearLayout rootLayout2;

	static {
		includes = null;
		viewsWithIds = new SparseIntArray();
		// These eight ids fill slots 1 to 8. The array size of 9 passed to mapBindings has to
		// cover the highest slot plus the root.
		viewsWithIds.put(R.id.rootLayout, 1);
		viewsWithIds.put(R.id.Icon, 2);
		viewsWithIds.put(R.id.IconLayout, 3);
		viewsWithIds.put(R.id.firstText, 4);
		viewsWithIds.put(R.id.thirdText, 5);
		viewsWithIds.put(R.id.fourthText, 6);
		viewsWithIds.put(R.id.fifthText, 7);
		viewsWithIds.put(R.id.secondText, 8);
	}

	private long mDirtyFlags = -1;

	public FriendItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
	}

	private FriendItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slots reach the parent in a different order from the table: the RoundedImageView from
		// slot 3, the RelativeLayout from 2, TextViews from 4, 8, 6, 7 and 5, and the inner
		// LinearLayout from 1.
		super(bindingComponent, root, 0
				, (com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView) bindings[3]
				, (android.widget.RelativeLayout) bindings[2]
				, (android.widget.TextView) bindings[4]
				, (android.widget.TextView) bindings[8]
				, (android.widget.TextView) bindings[6]
				, (android.widget.TextView) bindings[7]
				, (android.widget.TextView) bindings[5]
				, (android.widget.LinearLayout) bindings[1]
		);
		// This is the outer root from slot 0. It is kept separately from the inner LinearLayout in
		// slot 1 that the parent receives.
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
		// Both arguments are ignored, and the call returns true for every variable id.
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
