/*
 * Binds a layout with a LinearLayout root to the eight ChatRoomBinding view fields, and has no
 * data variables. The static table assigns eight view ids to slots 1 to 8 of a nine-slot array
 * filled by mapBindings. The private constructor casts each slot to the type the parent expects,
 * then calls invalidateAll. Binding passes only reset mDirtyFlags.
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

public class ChatRoomDetailBinding extends ChatRoomBinding {

	@Nullable
	private static final IncludedLayouts includes;
	@Nullable
	private static final SparseIntArray viewsWithIds;
	@NonNull
	private final LinearLayout rootLayout2;

	static {
		includes = null;
		viewsWithIds = new SparseIntArray();
		// The order of these puts fixes which view lands in which slot, and the constructor
		// depends on that order.
		viewsWithIds.put(R.id.name, 1);
		viewsWithIds.put(R.id.time, 2);
		viewsWithIds.put(R.id.count, 3);
		viewsWithIds.put(R.id.detailFirstText, 4);
		viewsWithIds.put(R.id.detailSecondText, 5);
		viewsWithIds.put(R.id.detailThirdText, 6);
		viewsWithIds.put(R.id.detailFourthText, 7);
		viewsWithIds.put(R.id.contentText, 8);
	}

	private long mDirtyFlags = -1;

	public ChatRoomDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
	}

	private ChatRoomDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// recyclerView is taken from slot 8, the view tagged contentText. The seven TextViews come
		// from slots 1 to 7: name, time, count, then the four detail texts in order.
		super(bindingComponent, root, 0
				, (androidx.recyclerview.widget.RecyclerView) bindings[8]
				, (android.widget.TextView) bindings[1]
				, (android.widget.TextView) bindings[2]
				, (android.widget.TextView) bindings[3]
				, (android.widget.TextView) bindings[4]
				, (android.widget.TextView) bindings[5]
				, (android.widget.TextView) bindings[6]
				, (android.widget.TextView) bindings[7]
		);
		this.rootLayout2 = (android.widget.LinearLayout) bindings[0];
		this.rootLayout2.setTag(null);
		setRootTag(root);
		// Calling invalidateAll last marks the binding dirty and requests the first rebind.
		// hasPendingBindings therefore returns true until executeBindings runs.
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
		// No observable fields are registered, because the local field count is 0. This method
		// therefore never triggers a rebind.
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			mDirtyFlags = 0;
		}
	}

}
