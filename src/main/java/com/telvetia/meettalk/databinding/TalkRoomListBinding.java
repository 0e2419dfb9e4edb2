/*
 * Declares typed handles for a talk room list layout: a content View, a ListView, and three
 * included bindings for the empty state, the no-search-result state and the search bar. Static
 * methods inflate the layout or attach to existing views. Every path passes the same layout id, to
 * ViewDataBinding.inflateInternal or to ViewDataBinding.bind. Overloads lacking a component use
 * DataBindingUtil's default component.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

public abstract class TalkRoomListBinding extends ViewDataBinding {
  @androidx.annotation.NonNull
  public final View contentView;

  @androidx.annotation.NonNull
  public final ListView listView;

  @androidx.annotation.NonNull
  public final ButtonImageBinding talkRoomEmptyLayout;

  @androidx.annotation.NonNull
  public final ItemHeaderBinding2 commonNoSearchLayout;

  @androidx.annotation.NonNull
  public final EditBottomBarBinding organizationSearchLayout;

  /**
   * The three included bindings are held as bindings, not views, so callers reach their views
   * through them. _localFieldCount reserves one observer slot per tracked field.
   */
  protected TalkRoomListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View contentView, ListView listView, ButtonImageBinding talkRoomEmptyLayout,
      ItemHeaderBinding2 commonNoSearchLayout, EditBottomBarBinding organizationSearchLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.listView = listView;
    this.talkRoomEmptyLayout = talkRoomEmptyLayout;
    this.commonNoSearchLayout = commonNoSearchLayout;
    this.organizationSearchLayout = organizationSearchLayout;
  }

  @androidx.annotation.NonNull
  public static TalkRoomListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Routes to the component overload, which inflates without a parent and without attaching.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static TalkRoomListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  @Deprecated
  public static TalkRoomListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
      @androidx.annotation.Nullable Object component) {
    // The root parameter is optional. With attachToRoot false, it only supplies layout parameters
    // to the inflated root.
    return (TalkRoomListBinding) ViewDataBinding.inflateInternal(inflater, 2131558784, root, attachToRoot, component);
  }

  @androidx.annotation.NonNull
  @Deprecated
  public static TalkRoomListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object component) {
    return (TalkRoomListBinding) ViewDataBinding.inflateInternal(inflater, 2131558784, null, false, component);
  }

  public static TalkRoomListBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TalkRoomListBinding bind(@androidx.annotation.NonNull View view,
      @androidx.annotation.Nullable Object component) {
    // Casts the base bind result; this is valid only for a view inflated from this layout id.
    return (TalkRoomListBinding)bind(component, view, 2131558784);
  }
}
