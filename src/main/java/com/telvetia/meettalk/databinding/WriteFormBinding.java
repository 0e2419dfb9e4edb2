/*
 * Abstract binding for a form layout that holds final non-null references to its four text inputs,
 * three clear buttons and its date, time, repeat, alarm, attachment and bottom rows. It also holds
 * save and cancel buttons, an agreement checkbox, a title and error text, and a RelativeLayout.
 * Static inflate and bind overloads all end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with one layout id. The shorter overloads add DataBindingUtil's default
 * component and, for the single-argument inflate, a null parent.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class WriteFormBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final TextView titleText;
    @androidx.annotation.NonNull
    public final Button saveButton;
    @androidx.annotation.NonNull
    public final CheckBox agreeCheckBox;
    /**
     * nameEdit, memoEdit, titleEdit and urlEdit are the four EditText fields. Only the first three
     * have an ImageButton field named after them: clearNameButton, clearMemoButton and
     * clearTitleButton.
     */
    @androidx.annotation.NonNull
    public final EditText nameEdit;
    @androidx.annotation.NonNull
    public final ImageButton clearNameButton;
    @androidx.annotation.NonNull
    public final EditText memoEdit;
    @androidx.annotation.NonNull
    public final ImageButton clearMemoButton;
    @androidx.annotation.NonNull
    public final TextView dateText;
    @androidx.annotation.NonNull
    public final LinearLayout dateLayout;
    @androidx.annotation.NonNull
    public final TextView timeText;
    @androidx.annotation.NonNull
    public final LinearLayout timeLayout;
    @androidx.annotation.NonNull
    public final LinearLayout repeatLayout;
    @androidx.annotation.NonNull
    public final LinearLayout alarmLayout;
    @androidx.annotation.NonNull
    public final LinearLayout attachLayout;
    @androidx.annotation.NonNull
    public final Button cancelButton;
    @androidx.annotation.NonNull
    public final EditText titleEdit;
    @androidx.annotation.NonNull
    public final ImageButton clearTitleButton;
    @androidx.annotation.NonNull
    public final LinearLayout bottomLayout;
    /**
     * rootLayout is an ordinary field. The binding's own root view comes from getRoot(), which is
     * taken from the separate _root argument.
     */
    @androidx.annotation.NonNull
    public final RelativeLayout rootLayout;
    @androidx.annotation.NonNull
    public final EditText urlEdit;
    @androidx.annotation.NonNull
    public final TextView errorText;

    /**
     * Twenty-one views follow the binding arguments, many of one type: six LinearLayout, four
     * EditText, four TextView, three ImageButton and two Button. Two swapped arguments of the same
     * type still compile, so callers must keep this exact order.
     */
    protected WriteFormBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText,
            Button saveButton, CheckBox agreeCheckBox, EditText nameEdit, ImageButton clearNameButton,
            EditText memoEdit, ImageButton clearMemoButton, TextView dateText, LinearLayout dateLayout,
            TextView timeText, LinearLayout timeLayout, LinearLayout repeatLayout, LinearLayout alarmLayout,
            LinearLayout attachLayout, Button cancelButton, EditText titleEdit, ImageButton clearTitleButton,
            LinearLayout bottomLayout, RelativeLayout rootLayout, EditText urlEdit, TextView errorText) {
        // ViewDataBinding sizes its array of local field listeners from _localFieldCount.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.saveButton = saveButton;
        this.agreeCheckBox = agreeCheckBox;
        this.nameEdit = nameEdit;
        this.clearNameButton = clearNameButton;
        this.memoEdit = memoEdit;
        this.clearMemoButton = clearMemoButton;
        this.dateText = dateText;
        this.dateLayout = dateLayout;
        this.timeText = timeText;
        this.timeLayout = timeLayout;
        this.repeatLayout = repeatLayout;
        this.alarmLayout = alarmLayout;
        this.attachLayout = attachLayout;
        this.cancelButton = cancelButton;
        this.titleEdit = titleEdit;
        this.clearTitleButton = clearTitleButton;
        this.bottomLayout = bottomLayout;
        this.rootLayout = rootLayout;
        this.urlEdit = urlEdit;
        this.errorText = errorText;
    }

    @androidx.annotation.NonNull
    public static WriteFormBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent and attachToRoot false, so the caller places getRoot()
        // in a hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @androidx.annotation.NonNull
    public static WriteFormBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // root provides layout parameters, and attachToRoot true also adds the inflated view to
        // it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @androidx.annotation.NonNull
    @Deprecated
    public static WriteFormBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
            @androidx.annotation.Nullable Object component) {
        // component may be null. A binding of another class for this layout id makes the cast
        // throw ClassCastException.
        return (WriteFormBinding)ViewDataBinding.inflateInternal(inflater, 2131558531, root, attachToRoot, component);
    }


    @androidx.annotation.NonNull
    @Deprecated
    public static WriteFormBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable Object component) {
        // Equivalent to the four-argument form with a null parent and attachToRoot false.
        return (WriteFormBinding)ViewDataBinding.inflateInternal(inflater, 2131558531, null, false, component);
    }


    public static WriteFormBinding bind(@androidx.annotation.NonNull View view) {
        // Attaches to a view already inflated from this layout rather than creating one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static WriteFormBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object component) {
        return (WriteFormBinding)ViewDataBinding.bind(component, view, 2131558531);
    }
}
