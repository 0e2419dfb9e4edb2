/*
 * Exposes the views of one layout as final fields: four image buttons, a check box, an edit text,
 * three icons, a ConstraintLayout, a CommonWriteUserBoxLayout, a LinearLayout, a title text and a
 * CommonWebView. It also holds moreLetterLayout, which is a nested CommonWriteLayoutBinding rather
 * than a view. WriteLetterBindingImpl resolves these and passes them in. Static inflate methods
 * create the hierarchy through inflateInternal and bind wraps an existing one, both keyed by the
 * same layout id. The overloads without a component add DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated ones.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.utils.widget.CommonWebView;
import com.telvetia.mt.utils.widget.CommonWriteUserBoxLayout;

public abstract class WriteLetterBinding extends ViewDataBinding {
    /**
     * Receives fifteen resolved objects. WriteLetterBindingImpl fills them from mapBindings slots
     * in an order that differs from this parameter list; for example backButton comes from slot 3
     * and moreLetterLayout from slot 1. Both places must change together.
     */
    protected WriteLetterBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton backButton, ImageButton searchButton, ImageButton writeButton, ImageButton sendButton, CheckBox checkBox, EditText editText, ImageView attachIcon, ImageView emojiIcon, ImageView photoIcon, ConstraintLayout bodyLayout, CommonWriteUserBoxLayout userBoxLayout, LinearLayout footerLayout, CommonWriteLayoutBinding moreLetterLayout, TextView titleText, CommonWebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.searchButton = searchButton;
        this.writeButton = writeButton;
        this.sendButton = sendButton;
        this.checkBox = checkBox;
        this.editText = editText;
        this.attachIcon = attachIcon;
        this.emojiIcon = emojiIcon;
        this.photoIcon = photoIcon;
        this.bodyLayout = bodyLayout;
        this.userBoxLayout = userBoxLayout;
        this.footerLayout = footerLayout;
        this.moreLetterLayout = moreLetterLayout;
        this.titleText = titleText;
        this.webView = webView;
    }

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageButton searchButton;

    @NonNull
    public final ImageButton writeButton;

    @NonNull
    public final ImageButton sendButton;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final EditText editText;

    @NonNull
    public final ImageView attachIcon;

    @NonNull
    public final ImageView emojiIcon;

    @NonNull
    public final ImageView photoIcon;

    @NonNull
    public final ConstraintLayout bodyLayout;

    @NonNull
    public final CommonWriteUserBoxLayout userBoxLayout;

    @NonNull
    public final LinearLayout footerLayout;

    /**
     * A binding for an included layout with its own views and pending-bindings state.
     * WriteLetterBindingImpl invalidates it, executes it and gives it the lifecycle owner together
     * with this binding.
     */
    @NonNull
    public final CommonWriteLayoutBinding moreLetterLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final CommonWebView webView;

    @NonNull
    public static WriteLetterBinding inflate(@NonNull LayoutInflater inflater) {
        return WriteLetterBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static WriteLetterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent and false attachToRoot produce a detached root.
        return (WriteLetterBinding) inflateInternal(inflater, 2131558521, null, false, component);
    }

    @NonNull
    public static WriteLetterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return WriteLetterBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static WriteLetterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the new root is added to root; otherwise root only supplies
        // layout params.
        return (WriteLetterBinding) inflateInternal(inflater, 2131558521, root, attachToRoot, component);
    }

    public static WriteLetterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WriteLetterBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from the same layout id.
        return (WriteLetterBinding) bind(component, view, 2131558521);
    }
}
