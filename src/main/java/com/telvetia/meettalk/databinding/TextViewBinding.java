/*
 * Abstract binding whose only view is a TextView exposed as a public final field. Its static bind
 * and inflate methods delegate to ViewDataBinding with one shared integer constant, fill in
 * DataBindingUtil's default component when none is given, and cast the result back to
 * TextViewBinding.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

public abstract class TextViewBinding extends ViewDataBinding {
    @androidx.annotation.NonNull public final android.widget.TextView textView;

    /**
     * The field is assigned after the ViewDataBinding constructor returns.
     */
    protected TextViewBinding(Object obj, View view, int localFieldCount, android.widget.TextView textView) {
        super(obj, view, localFieldCount);
        this.textView = textView;
    }

    /**
     * Binds an already inflated view through bindWithComponent, using the default component.
     */
    public static TextViewBinding bind(@androidx.annotation.NonNull View view) {
        return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TextViewBinding bindWithComponent(@androidx.annotation.NonNull View view,
                                                    @androidx.annotation.Nullable Object component) {
        // The cast throws ClassCastException if the returned binding is of another type.
        return (TextViewBinding)ViewDataBinding.bind(component, view, 2131558650);
    }

    @androidx.annotation.NonNull
    public static TextViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates without a parent through the two-argument inflateWithComponent.
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static TextViewBinding inflateWithParent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                    @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // LayoutInflater ignores attachToRoot when root is null, and the view then stays detached.
        return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static TextViewBinding inflateWithComponent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                       @androidx.annotation.Nullable ViewGroup root,
                                                       boolean attachToRoot,
                                                       @androidx.annotation.Nullable Object component) {
        return (TextViewBinding)ViewDataBinding.inflateInternal(inflater, 2131558650, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static TextViewBinding inflateWithComponent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                       @androidx.annotation.Nullable Object component) {
        // Same as the four-argument variant with root null and attachToRoot false.
        return (TextViewBinding)ViewDataBinding.inflateInternal(inflater, 2131558650, null, false, component);
    }
}
