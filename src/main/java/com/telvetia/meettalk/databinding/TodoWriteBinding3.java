package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

public abstract class TodoWriteBinding3 extends ViewDataBinding {
    @androidx.annotation.NonNull public final android.widget.ImageButton imageButton;
    @androidx.annotation.NonNull public final android.widget.Button button;
    @androidx.annotation.NonNull public final android.widget.EditText editText;
    @androidx.annotation.NonNull public final android.widget.ImageView imageView;
    @androidx.annotation.NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * This field and the next hold nested bindings, not views. Reach their views through their own
     * fields or getRoot().
     */
    @androidx.annotation.NonNull public final com.telvetia.meettalk.databinding.DialogPanelBinding todoWriteMoreLayout;
    @androidx.annotation.NonNull public final com.telvetia.meettalk.databinding.CheckableRowBinding todoWriteMoreMenu;
    /**
     * A plain View-typed field; which mapped view fills it is decided by the subclass's
     * constructor arguments.
     */
    @androidx.annotation.NonNull public final View divider;
    @androidx.annotation.NonNull public final android.widget.TextView titleText;
    @androidx.annotation.NonNull public final com.telvetia.mt.utils.widget.CommonWebView webView;

    protected TodoWriteBinding3(Object obj, View view, int localFieldCount,
                                android.widget.ImageButton imageButton,
                                android.widget.Button button,
                                android.widget.EditText editText,
                                android.widget.ImageView imageView,
                                androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                                com.telvetia.meettalk.databinding.DialogPanelBinding todoWriteMoreLayout,
                                com.telvetia.meettalk.databinding.CheckableRowBinding todoWriteMoreMenu,
                                View divider,
                                android.widget.TextView titleText,
                                com.telvetia.mt.utils.widget.CommonWebView webView) {
        // Java runs the superclass constructor first, so none of these fields is set while
        // ViewDataBinding's constructor runs.
        super(obj, view, localFieldCount);
        this.imageButton = imageButton;
        this.button = button;
        this.editText = editText;
        this.imageView = imageView;
        this.rootLayout = rootLayout;
        this.todoWriteMoreLayout = todoWriteMoreLayout;
        this.todoWriteMoreMenu = todoWriteMoreMenu;
        this.divider = divider;
        this.titleText = titleText;
        this.webView = webView;
    }

    /**
     * Binds a view that is already inflated, using the default component.
     */
    public static TodoWriteBinding3 bind(@androidx.annotation.NonNull View view) {
        return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TodoWriteBinding3 bindWithComponent(@androidx.annotation.NonNull View view,
                                                      @androidx.annotation.Nullable Object component) {
        // The cast throws ClassCastException if the library returns a binding of another type.
        return (TodoWriteBinding3)ViewDataBinding.bind(component, view, 2131558819);
    }

    @androidx.annotation.NonNull
    public static TodoWriteBinding3 inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Creates the view without a parent through the two-argument inflateWithComponent.
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static TodoWriteBinding3 inflateWithParent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                      @androidx.annotation.Nullable ViewGroup root,
                                                      boolean attachToRoot) {
        // LayoutInflater ignores attachToRoot when root is null.
        return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static TodoWriteBinding3 inflateWithComponent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                         @androidx.annotation.Nullable ViewGroup root,
                                                         boolean attachToRoot,
                                                         @androidx.annotation.Nullable Object component) {
        // Both inflate paths pass the same constant, so they build the same binding type.
        return (TodoWriteBinding3)ViewDataBinding.inflateInternal(inflater, 2131558819, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static TodoWriteBinding3 inflateWithComponent(@androidx.annotation.NonNull LayoutInflater inflater,
                                                         @androidx.annotation.Nullable Object component) {
        // Same as the four-argument variant with root null and attachToRoot false.
        return (TodoWriteBinding3)ViewDataBinding.inflateInternal(inflater, 2131558819, null, false, component);
    }
}
