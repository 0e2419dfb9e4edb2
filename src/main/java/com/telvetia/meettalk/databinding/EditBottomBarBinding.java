/*
 * Holds six views of one layout, including a CustomEditText, as final non-null fields and supplies
 * static inflate and bind factories keyed by a single layout id. inflate builds a new hierarchy
 * through inflateInternal, optionally under a parent, while bind wraps a hierarchy that already
 * exists. The overloads without a component argument pass DataBindingUtil.getDefaultComponent()
 * and forward to the deprecated overloads that take one.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.ui.component.CustomEditText;

public abstract class EditBottomBarBinding extends ViewDataBinding {
    /**
     * A subclass must resolve every view before calling this, because the fields are final and
     * marked non-null.
     */
    protected EditBottomBarBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout topLayout, Button leftButton, Button rightButton, LinearLayout bottomLayout, LinearLayout inputLayout, CustomEditText inputEditText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topLayout = topLayout;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.bottomLayout = bottomLayout;
        this.inputLayout = inputLayout;
        this.inputEditText = inputEditText;
    }

    @NonNull
    public final LinearLayout topLayout;

    @NonNull
    public final Button leftButton;

    @NonNull
    public final Button rightButton;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final LinearLayout inputLayout;

    @NonNull
    public final CustomEditText inputEditText;

    @NonNull
    public static EditBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
        return EditBottomBarBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EditBottomBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false for attachToRoot, so the root view is created detached.
        return (EditBottomBarBinding) inflateInternal(inflater, 2131558649, null, false, component);
    }

    @NonNull
    public static EditBottomBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return EditBottomBarBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EditBottomBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a non-null root and attachToRoot true the new view is added to that parent; with
        // false the parent is only used for layout params.
        return (EditBottomBarBinding) inflateInternal(inflater, 2131558649, root, attachToRoot, component);
    }

    public static EditBottomBarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EditBottomBarBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for a view already inflated from the same layout id instead of
        // creating new views.
        return (EditBottomBarBinding) bind(component, view, 2131558649);
    }
}
