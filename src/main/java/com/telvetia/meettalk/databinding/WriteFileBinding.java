/*
 * Exposes one layout's views as public final fields: three buttons, two image buttons, three image
 * views, six text views, two AutoMultiLayouts, a CommonWriteFileLayout, a WebView, a divider and
 * two linear layouts. A concrete subclass supplies every view through the protected constructor.
 * The bind and inflate shortcuts add DataBindingUtil's default component and forward to the With
 * forms. Those forms call ViewDataBinding with one shared integer id and cast the result to this
 * type.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.utils.widget.AutoMultiLayout;
import com.telvetia.mt.utils.widget.CommonWriteFileLayout;

/**
 * Keeps no dirty flags or observers of its own. The binding cycle is left to the concrete
 * subclass, and the fields here only give typed access to views.
 */
public abstract class WriteFileBinding extends ViewDataBinding {
    /**
     * NonNull is not checked here: each field holds whatever the subclass passed in and, being
     * final, cannot be replaced afterwards.
     */
    @androidx.annotation.NonNull
    public final AutoMultiLayout autoLayout1;
    @androidx.annotation.NonNull
    public final AutoMultiLayout autoLayout2;
    @androidx.annotation.NonNull
    public final Button button1;
    @androidx.annotation.NonNull
    public final Button button2;
    @androidx.annotation.NonNull
    public final Button button3;
    @androidx.annotation.NonNull
    public final LinearLayout bottomLayout;
    @androidx.annotation.NonNull
    public final View divider;
    @androidx.annotation.NonNull
    public final ImageButton imageButton1;
    @androidx.annotation.NonNull
    public final ImageButton imageButton2;
    @androidx.annotation.NonNull
    public final ImageView imageView1;
    @androidx.annotation.NonNull
    public final ImageView imageView2;
    @androidx.annotation.NonNull
    public final ImageView imageView3;
    @androidx.annotation.NonNull
    public final TextView textView1;
    @androidx.annotation.NonNull
    public final TextView textView2;
    @androidx.annotation.NonNull
    public final TextView textView3;
    @androidx.annotation.NonNull
    public final TextView textView4;
    @androidx.annotation.NonNull
    public final TextView textView5;
    @androidx.annotation.NonNull
    public final TextView textView6;
    @androidx.annotation.NonNull
    public final LinearLayout topLayout;
    @androidx.annotation.NonNull
    public final CommonWriteFileLayout writeFileLayout;
    @androidx.annotation.NonNull
    public final WebView webView;

    /**
     * A positional contract with subclasses: the parameter order follows neither the field
     * declarations nor view type. For example, the second argument is imageButton1 while button2
     * is third, and autoLayout2 sits between textView1 and textView2. Swapping two arguments
     * of the same type compiles and silently binds the wrong view.
     */
    protected WriteFileBinding(Object object, View view, int localFieldCount, Button button1, ImageButton imageButton1, Button button2, Button button3, ImageButton imageButton2, AutoMultiLayout autoLayout1, View divider, ImageView imageView1, ImageView imageView2, ImageView imageView3, LinearLayout topLayout, CommonWriteFileLayout writeFileLayout, LinearLayout bottomLayout, TextView textView1, AutoMultiLayout autoLayout2, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, WebView webView) {
        // localFieldCount sizes the base class's table of observed local fields. It must cover
        // every local field id the subclass's onFieldChange handles.
        super(object, view, localFieldCount);
        this.button1 = button1;
        this.imageButton1 = imageButton1;
        this.button2 = button2;
        this.button3 = button3;
        this.imageButton2 = imageButton2;
        this.autoLayout1 = autoLayout1;
        this.divider = divider;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.topLayout = topLayout;
        this.writeFileLayout = writeFileLayout;
        this.bottomLayout = bottomLayout;
        this.textView1 = textView1;
        this.autoLayout2 = autoLayout2;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.webView = webView;
    }

    /**
     * Shortcut for bindWith with DataBindingUtil's default component.
     */
    public static WriteFileBinding bind(@androidx.annotation.NonNull View view) {
        return WriteFileBinding.bindWith(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WriteFileBinding bindWith(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object object) {
        // Throws ClassCastException if ViewDataBinding.bind returns a binding of another class for
        // this view and id.
        return (WriteFileBinding)ViewDataBinding.bind(object, view, 2131558512);
    }

    @androidx.annotation.NonNull
    public static WriteFileBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater) {
        // Yields a detached root, because inflateWith passes a null parent and attachToParent
        // false.
        return WriteFileBinding.inflateWith(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static WriteFileBinding inflateAttach(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent) {
        // viewGroup may be null. With attachToParent false the root stays detached even when a
        // parent is given.
        return WriteFileBinding.inflateAttachWith(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static WriteFileBinding inflateAttachWith(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent, @androidx.annotation.Nullable Object object) {
        // Keep this id in step with bindWith and inflateWith, or binding an existing view and
        // inflating a new one would disagree.
        return (WriteFileBinding)ViewDataBinding.inflateInternal(layoutInflater, 2131558512, viewGroup, attachToParent, object);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static WriteFileBinding inflateWith(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable Object object) {
        // Same as inflateAttachWith with no parent and no attaching.
        return (WriteFileBinding)ViewDataBinding.inflateInternal(layoutInflater, 2131558512, null, false, object);
    }
}
