/*
 * Exposes a list view and a scroll view as public final fields, which subclasses such as
 * ListInfoBinding set through the protected constructor. The bind and inflate shortcuts add
 * DataBindingUtil's default component and forward to the With forms. Those forms call
 * ViewDataBinding with one shared integer id and cast the result to this type.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ListScrollBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final ListView listView;
    @androidx.annotation.NonNull
    public final ScrollView scrollView;

    /**
     * listView comes before scrollView; ListInfoBinding passes slot 4, then slot 3, in that order.
     */
    protected ListScrollBinding(Object obj, View root, int localFieldCount, ListView listView, ScrollView scrollView) {
        super(obj, root, localFieldCount);
        this.listView = listView;
        this.scrollView = scrollView;
    }

    public static ListScrollBinding bind(@androidx.annotation.NonNull View view) {
        return ListScrollBinding.bindWith(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListScrollBinding bindWith(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object object) {
        // Throws ClassCastException if the binding found for this view and id is not a
        // ListScrollBinding.
        return (ListScrollBinding)ViewDataBinding.bind(object, view, 2131558715);
    }

    @androidx.annotation.NonNull
    public static ListScrollBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater) {
        return ListScrollBinding.inflateWith(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ListScrollBinding inflateAttach(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent) {
        return ListScrollBinding.inflateAttachWith(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ListScrollBinding inflateAttachWith(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent, @androidx.annotation.Nullable Object object) {
        return (ListScrollBinding)ViewDataBinding.inflateInternal(layoutInflater, 2131558715, viewGroup, attachToParent, object);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ListScrollBinding inflateWith(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable Object object) {
        // Returns a detached root; with no parent given, the caller must add it to a container.
        return (ListScrollBinding)ViewDataBinding.inflateInternal(layoutInflater, 2131558715, null, false, object);
    }
}
