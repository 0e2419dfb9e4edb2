/*
 * Binds a layout with a LinearLayout root to the seven ItemHeaderBinding view fields, and has no
 * data variables. The static table gives seven ids slots 1 to 7 of an eight-slot array filled by
 * mapBindings. The private constructor casts those slots to the parent's parameter types, and its
 * closing invalidateAll leaves a rebind pending until executeBindings clears mDirtyFlags.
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

public class ItemHeaderDetailBinding extends ItemHeaderBinding {

	@Nullable
	private static final IncludedLayouts includes;
	@Nullable
	private static final SparseIntArray viewsWithIds;
	@NonNull
	private final LinearLayout rootLayout2;

	static {
		includes = null;
		viewsWithIds = new SparseIntArray();
		// Slot numbers follow the order of these puts, and the constructor reads the slots by
		// those numbers.
		viewsWithIds.put(R.id.title, 1);
		viewsWithIds.put(R.id.titleContainer, 2);
		viewsWithIds.put(R.id.titleCount, 3);
		viewsWithIds.put(R.id.subtitle, 4);
		viewsWithIds.put(R.id.subtitleContainer, 5);
		viewsWithIds.put(R.id.subtitleCount, 6);
		viewsWithIds.put(R.id.footerContainer, 7);
	}

	private long mDirtyFlags = -1;

	public ItemHeaderDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
	}

	private ItemHeaderDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// firstText is the view from slot 3, tagged titleCount, and secondText is the view from
		// slot 6, tagged subtitleCount. The title and subtitle views and their containers come
		// from slots 1, 2, 4 and 5, and the footer from slot 7.
		super(bindingComponent, root, 0
				, (android.widget.TextView) bindings[1]
				, (android.widget.LinearLayout) bindings[2]
				, (android.widget.TextView) bindings[4]
				, (android.widget.LinearLayout) bindings[5]
				, (android.widget.TextView) bindings[3]
				, (android.widget.TextView) bindings[6]
				, (android.widget.LinearLayout) bindings[7]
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
		// Runs after the flag is set, so a pass scheduled here sees the binding as dirty.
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
			// Clearing the flag is the whole pass. No view is written, because the binding
			// declares no variables.
			mDirtyFlags = 0;
		}
	}

}
