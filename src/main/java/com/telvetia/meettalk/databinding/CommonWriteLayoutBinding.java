/*
 * Typed handle for one inflated layout: it holds final references to a scroll view, two linear
 * layouts, two text views, ten toggle buttons and two custom widgets, so callers reach them
 * without findViewById. The static inflate and bind methods pass the layout's resource id to
 * ViewDataBinding and cast the returned binding to this type. The matching concrete binding
 * receives the looked-up views and stores them through the protected constructor. Overloads
 * without a component argument fill in DataBindingUtil's default component and delegate to the
 * deprecated variants.
 */
package com.telvetia.meettalk.databinding;

import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so an instance comes from ViewDataBinding's lookup, and the concrete class must supply
 * every view to the constructor below.
 */
public abstract class CommonWriteLayoutBinding extends ViewDataBinding {

    /**
     * Each field is final and annotated NonNull, so the concrete class must pass a real view for
     * every one, and the set of views cannot change after construction.
     */
    @androidx.annotation.NonNull
    public final android.widget.ToggleButton toggleButton;
    @androidx.annotation.NonNull
    public final com.telvetia.mt.utils.widget.CommonWriteUserBoxLayout userBoxLayout;
    @androidx.annotation.NonNull
    public final com.telvetia.mt.utils.widget.CommonWriteFileLayout fileLayout;
    @androidx.annotation.NonNull
    public final android.widget.ScrollView scrollView;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout firstLinearLayout;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout secondLinearLayout;
    @androidx.annotation.NonNull
    public final android.widget.ToggleButton toggleButtonC;
    @androidx.annotation.NonNull
    public final android.widget.ToggleButton toggleButtonD;
    @androidx.annotation.NonNull
    public final android.widget.ToggleButton toggleButtonE;
    @androidx.annotation.NonNull
    public final android.widget.ToggleButton toggleButtonF;
    @androidx.annotation.NonNull
    public final android.widget.ToggleButton toggleButtonG;
    @androidx.annotation.NonNull
    public final android.widget.ToggleButton toggleButtonH;
    @androidx.annotation.NonNull
    public final android.widget.ToggleButton toggleButtonI;
    @androidx.annotation.NonNull
    public final android.widget.ToggleButton toggleButtonJ;
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView firstTextView;
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView secondTextView;
    @androidx.annotation.NonNull
    public final android.widget.ToggleButton toggleButtonM;

    /**
     * _localFieldCount tells the base class how many observable objects this binding tracks. The
     * views arrive already looked up and are only stored here.
     */
    protected CommonWriteLayoutBinding(Object _bindingComponent, android.view.View _root,
            int _localFieldCount, android.widget.ToggleButton toggleButton,
            com.telvetia.mt.utils.widget.CommonWriteUserBoxLayout userBoxLayout,
            com.telvetia.mt.utils.widget.CommonWriteFileLayout fileLayout, android.widget.ScrollView scrollView,
            android.widget.LinearLayout firstLinearLayout, android.widget.LinearLayout secondLinearLayout,
            android.widget.ToggleButton toggleButtonC, android.widget.ToggleButton toggleButtonD,
            android.widget.ToggleButton toggleButtonE, android.widget.ToggleButton toggleButtonF,
            android.widget.ToggleButton toggleButtonG, android.widget.ToggleButton toggleButtonH,
            android.widget.ToggleButton toggleButtonI, android.widget.ToggleButton toggleButtonJ,
            androidx.appcompat.widget.AppCompatTextView firstTextView,
            androidx.appcompat.widget.AppCompatTextView secondTextView,
            android.widget.ToggleButton toggleButtonM) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toggleButton = toggleButton;
        this.userBoxLayout = userBoxLayout;
        this.fileLayout = fileLayout;
        this.scrollView = scrollView;
        this.firstLinearLayout = firstLinearLayout;
        this.secondLinearLayout = secondLinearLayout;
        this.toggleButtonC = toggleButtonC;
        this.toggleButtonD = toggleButtonD;
        this.toggleButtonE = toggleButtonE;
        this.toggleButtonF = toggleButtonF;
        this.toggleButtonG = toggleButtonG;
        this.toggleButtonH = toggleButtonH;
        this.toggleButtonI = toggleButtonI;
        this.toggleButtonJ = toggleButtonJ;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.toggleButtonM = toggleButtonM;
    }

    @androidx.annotation.NonNull
    public static CommonWriteLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and no attach, by way of the overload below.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static CommonWriteLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable Object component) {
        // A null parent means the root gets no layout params from a container and is left
        // detached, so the caller must add it to a view tree itself.
        return (CommonWriteLayoutBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater,
                2131558520, null, false, component);
    }

    @androidx.annotation.NonNull
    public static CommonWriteLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater layoutInflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Passing a parent lets its layout params apply to the root, and attachToParent decides
        // whether the root is also added to it.
        return inflate(layoutInflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static CommonWriteLayoutBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater layoutInflater,
            @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent,
            @androidx.annotation.Nullable Object component) {
        // Uses the same lookup as the parentless variant, with parent and attach flag forwarded
        // unchanged to inflateInternal.
        return (CommonWriteLayoutBinding) androidx.databinding.ViewDataBinding.inflateInternal(layoutInflater,
                2131558520, parent, attachToParent, component);
    }

    public static CommonWriteLayoutBinding bind(@androidx.annotation.NonNull android.view.View view) {
        // Use this for a view that is already inflated, such as one from setContentView, instead
        // of inflating a second copy.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CommonWriteLayoutBinding bind(@androidx.annotation.NonNull android.view.View view,
            @androidx.annotation.Nullable Object component) {
        // Binds to the existing hierarchy under the same layout id used for inflation, so the view
        // must come from that layout for the cast to hold.
        return (CommonWriteLayoutBinding) androidx.databinding.ViewDataBinding.bind(component, view,
                2131558520);
    }
}
