/*
 * Abstract binding that holds three NumberPicker views and gives static ways to inflate or bind
 * its layout. The constructor only stores the three pickers a subclass passes in. The short
 * inflate and bind overloads add DataBindingUtil's default component and forward to longer forms.
 * Those forms call inflateInternal or bind with one fixed layout id, the same in every factory.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class NumberPickerBinding extends ViewDataBinding {
    @NonNull
    public final NumberPicker yearPicker;

    @NonNull
    public final NumberPicker monthPicker;

    @NonNull
    public final NumberPicker dayPicker;

    protected NumberPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            NumberPicker yearPicker, NumberPicker monthPicker, NumberPicker dayPicker) {
        // The pickers are stored in the order of the parameter list, so a subclass must pass year,
        // month and day pickers in that order to land in the matching fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
    }

    @NonNull
    public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards to the two-argument form with the default component, which inflates with no
        // parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Keeps root and attachToRoot as given and only adds the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the inflated layout is added to root, so root must not be null
        // in that case.
        return ViewDataBinding.<NumberPickerBinding>inflateInternal(inflater, 2131558610, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static NumberPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, giving a detached view tree.
        return ViewDataBinding.<NumberPickerBinding>inflateInternal(inflater, 2131558610, null, false, component);
    }

    public static NumberPickerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NumberPickerBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast to this type, so the view is expected to come from this class's
        // layout id.
        return (NumberPickerBinding)bind(component, view, 2131558610);
    }
}
