/*
 * Each message is built through dateMessageFactory and handed to messageListHandler as a
 * WHAT_ADDITION Message with arg1 set to 1, so list updates go through that handler. UI work is
 * posted with runOnUiThread: ResetStateRunnable right after a text message, and ShowResultRunnable
 * at the end carrying any error text. One catch surrounds the whole send, so an exception on one
 * file skips the files after it.
 */
package com.telvetia.mt.ui.talk;

import android.os.Message;

import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns the typed text or the picked files into TalkMessages and queues each one on
 * messageListHandler. It then reports the result on the UI thread. Mode 10 sends the text, and mode
 * 999 sends every file through createSpecialFileMessage.
 */
class SendMessagesTask implements Runnable {
  SendMessagesTask(final TalkRoomFragment roomFragment, final int sendMode,
      final String inputText, final List files) {
    fragment = roomFragment;
    mode = sendMode;
    text = inputText;
    attachFiles = files;
  }

  @Override
  public void run() {
    String errorMessage = "";
    try {
      fragment.removeLastDateSeparator();
      if (mode == 10) {
        TalkMessage talkMessage =
            fragment.dateMessageFactory.sendMessageTalk(fragment.roomInfo,
                fragment.currentUser, TalkRoomFragment.getRoomName(fragment), text,
                TalkRoomFragment.getItemListener(fragment),
                TalkRoomFragment.getSelectedTalk(fragment));
        // When fragment.activity is null the reply and edit reset is skipped, but the message is
        // still queued.
        if (fragment.activity != null) {
          fragment.activity.runOnUiThread(new ResetStateRunnable(this));
        }

        Message msg = new Message();
        msg.what = AbstractTalkRoomFragment.WHAT_ADDITION;
        msg.obj = talkMessage;
        msg.arg1 = 1;
        fragment.messageListHandler.sendMessage(msg);
      } else {
        // A null file list in a non-text mode queues nothing and still reports success.
        if (attachFiles != null) {
          // Bundling needs more than one file, image bundling enabled in the session, and a mode
          // other than 999. For example, three files of which two have content type 0 give one
          // multi-file message for the pair and one file message for the third.
          if (attachFiles.size() > 1 && fragment.session.isUseImageBundle() &&
              mode != 999) {
            // Files of content type 0 are taken out and sent together
            List<AttachFile> imageFiles = new ArrayList<>();
            // iter.remove() takes the type-0 files out of the passed-in list itself, so the loop
            // below sends only the rest.
            Iterator<AttachFile> iter = attachFiles.iterator();
            while (iter.hasNext()) {
              AttachFile file = iter.next();
              if (file.getContentType() == 0) {
                imageFiles.add(file);
                iter.remove();
              }
            }

            // Two or more type-0 files become one multi-file message and a single one becomes an
            // ordinary file message; with none, nothing is sent here.
            if (imageFiles.size() > 1) {
              TalkMessage talkMessage =
                  fragment.dateMessageFactory.sendMultiFileTalk(fragment.roomInfo,
                      fragment.currentUser, TalkRoomFragment.getRoomName(fragment),
                      imageFiles);
              Message callMsg = new Message();
              callMsg.what = AbstractTalkRoomFragment.WHAT_ADDITION;
              callMsg.obj = talkMessage;
              callMsg.arg1 = 1;
              fragment.messageListHandler.sendMessage(callMsg);
            } else if (imageFiles.size() == 1) {
              TalkMessage talkMessage =
                  fragment.dateMessageFactory.sendFileTalk(fragment.roomInfo,
                      fragment.currentUser, TalkRoomFragment.getRoomName(fragment),
                      imageFiles.get(0));
              Message callMsg = new Message();
              callMsg.what = AbstractTalkRoomFragment.WHAT_ADDITION;
              callMsg.obj = talkMessage;
              callMsg.arg1 = 1;
              fragment.messageListHandler.sendMessage(callMsg);
            }

            // The remaining files are queued after the grouped message, one message each.
            for (AttachFile file : (List<AttachFile>) attachFiles) {
              TalkMessage talkMessage =
                  fragment.dateMessageFactory.sendFileTalk(fragment.roomInfo,
                      fragment.currentUser, TalkRoomFragment.getRoomName(fragment),
                      file);
              Message callMsg = new Message();
              callMsg.what = AbstractTalkRoomFragment.WHAT_ADDITION;
              callMsg.obj = talkMessage;
              callMsg.arg1 = 1;
              fragment.messageListHandler.sendMessage(callMsg);
            }

          } else {
            // Without bundling, every file gets its own message in list order.
            for (AttachFile file : (List<AttachFile>) attachFiles) {
              TalkMessage talkMessage;
              // Mode 999 builds each message with sendFileIdTalk, and any other mode uses
              // sendFileTalk.
              if (mode == 999) {
                talkMessage =
                    fragment.dateMessageFactory.sendFileIdTalk(fragment.roomInfo,
                        fragment.currentUser, TalkRoomFragment.getRoomName(fragment),
                        file);
              } else {
                talkMessage =
                    fragment.dateMessageFactory.sendFileTalk(fragment.roomInfo,
                        fragment.currentUser, TalkRoomFragment.getRoomName(fragment),
                        file);
              }

              Message callMsg = new Message();
              callMsg.what = AbstractTalkRoomFragment.WHAT_ADDITION;
              callMsg.obj = talkMessage;
              callMsg.arg1 = 1;
              fragment.messageListHandler.sendMessage(callMsg);
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      errorMessage = e.getMessage();
      // When the exception has no message, toString still gives at least the class name, so the
      // toast has text.
      if (errorMessage == null || errorMessage.isEmpty()) {
        errorMessage = e.toString();
      }
    }

    // With no activity the result is dropped. ShowResultRunnable, which unlocks sending, runs only
    // through this post.
    if (fragment.getActivity() == null) {
      return;
    }

    fragment.getActivity().runOnUiThread(
        new ShowResultRunnable(this, errorMessage));
  }

  final TalkRoomFragment fragment;
  final String text;
  /**
   * List of AttachFile. The bundling path removes entries from it.
   */
  final List attachFiles;
  /**
   * 10 sends the text; 999 and every other value take the file branch, where 999 selects
   * sendFileIdTalk.
   */
  final int mode;
}
