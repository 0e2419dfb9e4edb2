/*
 * Declares the typed view fields of the selectable_list_item layout, together with a single
 * bindable variable, a Boolean checked state. It also provides factory methods that inflate that
 * layout or bind an already inflated view. Writing the state is left to a concrete subclass
 * through the abstract setChecked. getChecked returns mChecked as it stands, which is null until
 * something stores a value. Every factory overload ends in ViewDataBinding with the
 * selectable_list_item id, and the overloads without a component argument pass DataBindingUtil's
 * default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.R;

@SuppressWarnings("unchecked")
abstract public class SelectableListItemBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ImageButton btnMore;
    @NonNull
    public final android.widget.CheckBox checkBox;
    @NonNull
    public final android.widget.LinearLayout layoutRow;
    @NonNull
    public final android.widget.ImageView imageIcon;
    @NonNull
    public final com.telvetia.mt.utils.widget.AutoMultiLayout layoutLeftTags;
    @NonNull
    public final com.telvetia.mt.utils.widget.AutoMultiLayout layoutRightTags;
    @NonNull
    public final android.widget.TextView textTitle;
    @NonNull
    public final android.widget.TextView textSubtitle;
    @NonNull
    public final android.widget.TextView textValue;
    // variables
    @Bindable
    protected Boolean mChecked;

    /**
     * Stores only the views; mChecked is left at null. layoutLeftTags and layoutRightTags share a
     * type, so their order must match the subclass's call.
     */
    protected SelectableListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageButton btnMore
            , android.widget.CheckBox checkBox
            , android.widget.LinearLayout layoutRow
            , android.widget.ImageView imageIcon
            , com.telvetia.mt.utils.widget.AutoMultiLayout layoutLeftTags
            , com.telvetia.mt.utils.widget.AutoMultiLayout layoutRightTags
            , android.widget.TextView textTitle
            , android.widget.TextView textSubtitle
            , android.widget.TextView textValue
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnMore = btnMore;
        this.checkBox = checkBox;
        this.layoutRow = layoutRow;
        this.imageIcon = imageIcon;
        this.layoutLeftTags = layoutLeftTags;
        this.layoutRightTags = layoutRightTags;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.textValue = textValue;
    }

    //getters and setters
    public abstract void setChecked(@Nullable Boolean data);

    /**
     * The result may be null, so callers must check it before unboxing to a primitive boolean.
     */
    @Nullable
    public Boolean getChecked() {
        return mChecked;
    }

    /**
     * The parent, if given, supplies layout params, and it receives the view only when
     * attachToRoot is true.
     */
    @NonNull
    public static SelectableListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Accepts a caller-chosen binding component, which may be null, in place of the default.
     */
    @Deprecated
    @NonNull
    public static SelectableListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (SelectableListItemBinding) ViewDataBinding.<SelectableListItemBinding>inflateInternal(inflater, R.layout.selectable_list_item, root, attachToRoot, bindingComponent);
    }

    /**
     * Builds the view tree with no parent, so attaching the root view is left to the caller.
     */
    @NonNull
    public static SelectableListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SelectableListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (SelectableListItemBinding) ViewDataBinding.<SelectableListItemBinding>inflateInternal(inflater, R.layout.selectable_list_item, null, false, bindingComponent);
    }

    /**
     * The view must have been inflated from selectable_list_item, because that id decides which
     * binding class wraps it.
     */
    public static SelectableListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SelectableListItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (SelectableListItemBinding) bind(bindingComponent, view, R.layout.selectable_list_item);
    }
}
