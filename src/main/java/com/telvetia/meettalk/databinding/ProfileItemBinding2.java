/*
 * Presents twelve views of one layout as final fields: an image button, a check box, two divider
 * views, three icons, a RoundedImageView, a content LinearLayout and three text views. It also
 * provides static factories for that layout id. ProfileItemBindingImpl resolves the views and
 * passes them to the constructor. inflate creates the hierarchy through inflateInternal, and bind
 * attaches to an existing one.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;

public abstract class ProfileItemBinding2 extends ViewDataBinding {
    /**
     * The parameter order differs from the slot numbering in ProfileItemBindingImpl, where
     * moreButton comes from slot 8 and checkBox from slot 2. Any change to this order must be
     * matched there.
     */
    protected ProfileItemBinding2(Object _bindingComponent, View _root, int _localFieldCount, ImageButton moreButton, CheckBox checkBox, View topDivider, View bottomDivider, ImageView leftIcon, ImageView rightIcon, ImageView badgeIcon, RoundedImageView profileImage, LinearLayout contentLayout, TextView nameText, TextView timeText, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.moreButton = moreButton;
        this.checkBox = checkBox;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.badgeIcon = badgeIcon;
        this.profileImage = profileImage;
        this.contentLayout = contentLayout;
        this.nameText = nameText;
        this.timeText = timeText;
        this.messageText = messageText;
    }

    @NonNull
    public final ImageButton moreButton;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final View topDivider;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final ImageView badgeIcon;

    @NonNull
    public final RoundedImageView profileImage;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public static ProfileItemBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Passes DataBindingUtil.getDefaultComponent() as the component, so every non-deprecated entry point ends in
        // a deprecated overload.
        return ProfileItemBinding2.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProfileItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so the result is detached and its root gets no parent layout
        // params.
        return (ProfileItemBinding2) inflateInternal(inflater, 2131558648, null, false, component);
    }

    @NonNull
    public static ProfileItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ProfileItemBinding2.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ProfileItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the new root is added to root; otherwise root only supplies
        // layout params.
        return (ProfileItemBinding2) inflateInternal(inflater, 2131558648, root, attachToRoot, component);
    }

    public static ProfileItemBinding2 bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ProfileItemBinding2 bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for a view already inflated from the layout id shared with the
        // inflate methods.
        return (ProfileItemBinding2) bind(component, view, 2131558648);
    }
}
