package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so callers hold this type while the object actually built is a subclass. The fields
 * are public and final, so they can be read directly but never replaced after construction.
 */
public abstract class ContentButtonsBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final Button button1;
    @androidx.annotation.NonNull
    public final Button button2;
    @androidx.annotation.NonNull
    public final LinearLayout bodyLayout;
    @androidx.annotation.NonNull
    public final LinearLayout bottomLayout;
    /**
     * firstRowBinding and secondRowBinding share one binding type, so only the constructor's
     * argument order tells the two rows apart.
     */
    @androidx.annotation.NonNull
    public final SelectableListItemBinding firstRowBinding;
    @androidx.annotation.NonNull
    public final LinearLayout footerLayout;
    @androidx.annotation.NonNull
    public final LinearLayout headerLayout;
    @androidx.annotation.NonNull
    public final LinearLayout leftLayout;
    @androidx.annotation.NonNull
    public final ScrollView scrollView;
    @androidx.annotation.NonNull
    public final SelectableListItemBinding secondRowBinding;
    @androidx.annotation.NonNull
    public final CheckableItemBinding2 todoWriteAttBinding;
    @androidx.annotation.NonNull
    public final LinearLayout topLayout;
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
    public final LinearLayout rightLayout;
    @androidx.annotation.NonNull
    public final View view1;
    @androidx.annotation.NonNull
    public final View view2;
    @androidx.annotation.NonNull
    public final View view3;
    @androidx.annotation.NonNull
    public final View view4;
    @androidx.annotation.NonNull
    public final View view5;
    @androidx.annotation.NonNull
    public final View view6;

    /**
     * Arguments are positional, and their order differs from the field declarations, so subclasses
     * must pass views in this exact sequence. Reordering two arguments of the same type still
     * compiles but silently swaps the views.
     */
    protected ContentButtonsBinding(Object object, View view, int localFieldCount, Button button1, Button button2, View view1, View view2, View view3, View view4, View view5, View view6, LinearLayout headerLayout, CheckableItemBinding2 todoWriteAttBinding, LinearLayout bodyLayout, LinearLayout footerLayout, ScrollView scrollView, LinearLayout leftLayout, LinearLayout rightLayout, SelectableListItemBinding firstRowBinding, SelectableListItemBinding secondRowBinding, LinearLayout topLayout, LinearLayout bottomLayout, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6) {
        super(object, view, localFieldCount);
        this.button1 = button1;
        this.button2 = button2;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
        this.view6 = view6;
        this.headerLayout = headerLayout;
        this.todoWriteAttBinding = todoWriteAttBinding;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.scrollView = scrollView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.firstRowBinding = firstRowBinding;
        this.secondRowBinding = secondRowBinding;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
    }

    /**
     * Shortcut for bindWith with DataBindingUtil's default component.
     */
    public static ContentButtonsBinding bind(@androidx.annotation.NonNull View view) {
        return ContentButtonsBinding.bindWith(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ContentButtonsBinding bindWith(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object object) {
        // The cast throws ClassCastException if ViewDataBinding.bind returns a binding of another
        // class for this view and id.
        return (ContentButtonsBinding)ViewDataBinding.bind(object, view, 2131558811);
    }

    @androidx.annotation.NonNull
    public static ContentButtonsBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater) {
        return ContentButtonsBinding.inflateWith(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ContentButtonsBinding inflateAttach(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent) {
        return ContentButtonsBinding.inflateAttachWith(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ContentButtonsBinding inflateAttachWith(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent, @androidx.annotation.Nullable Object object) {
        // Uses the same id as bindWith and inflateWith; if one of them changes alone, binding an
        // existing view and inflating a new one would disagree.
        return (ContentButtonsBinding)ViewDataBinding.inflateInternal(layoutInflater, 2131558811, viewGroup, attachToParent, object);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ContentButtonsBinding inflateWith(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable Object object) {
        // Same as inflateAttachWith with no parent and no attaching.
        return (ContentButtonsBinding)ViewDataBinding.inflateInternal(layoutInflater, 2131558811, null, false, object);
    }
}
