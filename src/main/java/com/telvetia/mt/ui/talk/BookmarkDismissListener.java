/*
 * Waits for the dialog it is attached to to close, then asks the room fragment to save a bookmark
 * for the message captured at construction. It reaches the fragment through the long-click
 * listener.
 */
package com.telvetia.mt.ui.talk;

import android.content.DialogInterface;

class BookmarkDismissListener implements DialogInterface.OnDismissListener {
  BookmarkDismissListener(final MessageLongClickListener longClickListener,
      final com.telvetia.mt.dto.database.TalkMessage message) {
    listener = longClickListener;
    talk = message;
  }

  @Override
  public void onDismiss(final DialogInterface dialog) {
    TalkRoomFragment.callRequestBookmarkSave(listener.fragment, talk);
  }

  final MessageLongClickListener listener;
  final com.telvetia.mt.dto.database.TalkMessage talk;
}
