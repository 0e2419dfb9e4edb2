/*
 * Handles long presses on talk-room message views. It checks that no menu is already open, looks
 * up the message by the view's integer tag and, for certain views and room types, opens a menu
 * dialog built from TalkMenuItem entries. The chosen entry comes back to handleMenuAction, which
 * calls fragment helpers, starts activities or sends requests. Text typed in the dialog goes to
 * sendTalkRequest. The adapter's menu-showing flag is the shared state: onLongClick sets it before
 * opening the dialog and both callbacks clear it, so further long presses are ignored while a menu
 * is up.
 */
package com.telvetia.mt.ui.talk;

import talk.factory.TalkDAOFactory;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPBOOK002Requester;
import com.telvetia.mt.protocol.talk.PPTALK204Requester;
import com.telvetia.mt.ui.ActivityNavigationKt;
import com.telvetia.mt.ui.talk.menu.TalkMenuItem;
import com.telvetia.mt.ui.todo.TodoWriteActivity;
import com.telvetia.mt.utils.TalkMessageUtil;

import java.util.Collections;
import java.util.List;

class MessageLongClickListener implements View.OnLongClickListener {
  MessageLongClickListener(final TalkRoomFragment roomFragment) {
    fragment = roomFragment;
  }

  /**
   * Selection callback for the menu dialog. Position indexes menuItems, the same list whose labels
   * filled the dialog, so entry i is the label shown at row i.
   */
  private void handleMenuAction(final List menuItems,
      final TalkMessage talkMessage, final View view, final int position,
      final Object arg) {
    // The menu has closed: the next long press may open one again.
    fragment.messageAdapter.setMenuShowing(false);
    // A position of -1 selects nothing, so only the flag reset above takes effect.
    if (position == -1) {
      return;
    }

    TalkMenuItem item = (TalkMenuItem) menuItems.get(position);
    switch (item) {
      case TALk_EDIT_MESSAGE:
        TalkRoomFragment.applyEditingMessage(fragment, true, talkMessage);
        break;

      case COPY: {
        String message = talkMessage.displayMessage;
        // For display type 40 the file title goes on its own line before the text, or an empty
        // line when the title is blank; title "a" and text "b" give "a\nb".
        if (talkMessage.displayType == 40) {
          String title =
              TextUtils.isEmpty(talkMessage.fileInfo.getTitle()) ?
                  "" :
                  talkMessage.fileInfo.getTitle();
          message = title + "\n" + talkMessage.displayMessage;
        }

        // The text goes through parseMessage and is flattened with toString, so only the
        // characters, not any spans, reach the copy helper.
        TalkRoomFragment.invokeCopyText(fragment, fragment.context,
            TalkMessageUtil.Companion.parseMessage(fragment.context, message).toString());
        break;
      }

      case REPLY:
        TalkRoomFragment.applyReplyMessage(fragment, true, talkMessage);
        break;

      case DELETE:
        TalkRoomFragment.callStartMessageDeleteConfirm(fragment, fragment.roomInfo, talkMessage);
        break;

      case RETRIEVE:
        TalkRoomFragment.callOpenMessageRetrieve(fragment, fragment.roomInfo);
        break;

      case FORWARD_PERSON:
        // Opens the organization tree in mode 2, and the callback adds the message's talkId to the
        // launch intent as TALK_TID.
        ActivityNavigationKt.openOrganizationTreeWithIntent(
            fragment.requireContext(),
            fragment.roomInfo,
            2,
            fragment.getString(R.string.room_info_invite_user_title),
            intent -> intent.putExtra(
                "TALK_TID",
                talkMessage.talkId
            )
        );
        break;

      case FORWARD_ROOM:
        try {
          // The room selector opens only when at least one room of the current room type exists. A
          // DaoException from the count is logged and the menu simply closes.
          if (TalkDAOFactory
              .getRoomTotalCount(TalkRoomFragment.getTalkRoomType()) > 0) {
            Intent intent =
                new Intent(fragment.context, TalkRoomSelectActivity.class);
            intent.putExtra("ROOM_INFO",
                fragment.roomInfo);
            intent.putExtra("TALK_TID",
                talkMessage.talkId);
            intent.putExtra("ROOM_SELECT_TYPE",
                1);

            fragment.startActivity(intent);
          }
        } catch (DaoException e) {
          e.printStackTrace();
          AppLogger.error(TalkRoomFragment.getLogTag(), e.getMessage());
        }

        break;

      case FORWARD_EMAIL:
        try {
          String subject;
          // Shares the raw message text through a plain-text ACTION_SEND intent. Any exception
          // from starting it, such as no app to handle it, is logged rather than thrown.
          Intent mailIntent = new Intent(Intent.ACTION_SEND);
          mailIntent.setType("text/plain");
          subject = talkMessage.message;
          mailIntent.putExtra(Intent.EXTRA_TEXT, subject);
          fragment.startActivity(mailIntent);
        } catch (Exception e) {
          AppLogger.error(TalkRoomFragment.getLogTag(), e.getMessage());
        }

        break;

      case BOOKMARK_REG:
        // Registration is capped at 100: at a count of 100 or more an alert shows the limit and no
        // save is requested.
        if (TalkDAOFactory.getBookmarkCount(fragment.roomInfo.messageId) >=
            100) {
          fragment.dialogManager.showAlert(fragment.getString(R.string.dlg_max_bookmark_message, 100), fragment.getString(R.string.dlg_bookmark_message));
          break;
        }

        // While the session flag is still set, an info notice is shown and the flag is cleared,
        // and BookmarkDismissListener saves when that notice closes. Once the flag is off, the
        // save runs at once.
        if (fragment.session.isShowBookmarkInfo()) {
          fragment.session.setShowBookmarkInfo(false);
          fragment.dialogManager.showNotice(fragment.getString(R.string.setting_bookmark_info),
              new BookmarkDismissListener(MessageLongClickListener.this, talkMessage));
        } else {
          TalkRoomFragment.callRequestBookmarkSave(fragment, talkMessage);
        }
        break;

      case BOOKMARK_UNREG: {
        // Shows progress, sends a PPBOOK002 request for this one message, then passes the
        // requester to onProtocolResult.
        fragment.dialogManager.showProgress(false);
        BaseProtocol protocol =
            new PPBOOK002Requester(fragment.requireContext(), fragment.networkHandler,
                Collections.singletonList(talkMessage));
        protocol.makeTasRequest();
        fragment.onProtocolResult(protocol);
        break;
      }

      case TODO_ADD: {
        Intent intent =
            new Intent(fragment.context, TodoWriteActivity.class);
        intent.putExtra("inputContent", TalkMessageUtil.Companion.convertEmoticons(
            fragment.context, new SpannableString(
                talkMessage.message)).toString());
        if (!fragment.roomInfo.isMyTalk())
          intent.putExtra("inputRoomInfo",
              fragment.roomInfo);

        fragment.startActivity(intent);
        break;
      }

      case FORWARD_MY_TALK:
        TalkRoomFragment.callForwardMyTalk(fragment, talkMessage.talkId);
        break;

      case REG_NOTICE:
        TalkRoomFragment.callRequestMessageDelete(fragment, fragment.roomInfo, talkMessage);
        break;

      case READ_MEMBER:
        TalkRoomFragment.callOpenReadMemberList(fragment, talkMessage);
        break;

      default:
        break;
    }
  }

  /**
   * Receives text entered in the menu dialog. It clears the menu flag and sends a PPTALK204
   * request carrying the message's room id, talk id and that text, then passes the requester to
   * onProtocolResult.
   */
  private void sendTalkRequest(final TalkMessage talkMessage, final String message) {
    fragment.messageAdapter.setMenuShowing(false);
    TALKTasRequester forwardMaster = new PPTALK204Requester(
        fragment.requireContext(), fragment.networkHandler,
        talkMessage.roomId,
        talkMessage.talkId,
        message);
    forwardMaster.makeTasRequest();
    fragment.onProtocolResult(forwardMaster);
  }

  @Override
  public boolean onLongClick(final View v) {
    // Every return in this method is false, so the press is never reported as consumed. Here it
    // stops a second menu while one is open.
    if (fragment.messageAdapter.isMenuShowing()) {
      return false;
    }

    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

    // The adapter position is stored in the view's tag, and untagged views are ignored.
    if (v.getTag() == null) {
      return false;
    }

    // The tag must be an Integer; any other type throws ClassCastException here.
    int position = (int) v.getTag();

    final com.telvetia.mt.dto.database.TalkMessage talkMessage =
        fragment.messageAdapter.getItem(position);

    if (talkMessage == null) {
      return false;
    }

    // Messages of kind 204 or category 40 get no menu at all.
    if (talkMessage.kind == 204 ||
        talkMessage.category == 40) {
      return false;
    }

    AppLogger.debug(
        TalkRoomFragment.getLogTag(),
        "mClickListener ==> position:" + position + ", tid:" + talkMessage.talkId + ", status:" + talkMessage.kind);

    // reloadRoom runs before roomInfo is read by the checks and the menu building below.
    TalkRoomFragment.reloadRoom(fragment);

    final MessageLongClickListener listener = this;

    // Long presses on the handle or profile views open the talk menu for the message instead of
    // the item menu.
    if (v.getId() == R.id.talk_handle_text ||
        v.getId() == R.id.profile_icon ||
        v.getId() == R.id.handle_text) {
      TalkRoomFragment.showTalkMenuFor(fragment, talkMessage);
    } else if ((v.getId() == 2131362957) ||
        (v.getId() == 2131363123) ||
        (v.getId() == 2131362962) ||
        (v.getId() == 2131363131) ||
        (v.getId() == 2131362949) ||
        (v.getId() == 2131363113) ||
        (v.getId() == 2131362953) ||
        (v.getId() == 2131363117) ||
        (v.getId() == 2131363158) ||
        (v.getId() == 2131363007) ||
        (v.getId() == 2131362947) ||
        (v.getId() == 2131363111) ||
        (v.getId() == 2131362984) ||
        (v.getId() == 2131362986) ||
        (v.getId() == 2131362988) ||
        (v.getId() == 2131362974) ||
        (v.getId() == 2131363136) ||
        (v.getId() == 2131362967) ||
        (v.getId() == 2131363152) ||
        (v.getId() == 2131362996) ||
        (v.getId() == 2131362913) ||
        (v.getId() == 2131363347) ||
        (v.getId() == 2131363549) ||
        (v.getId() == 2131363069) ||
        (v.getId() == 2131363114) ||
        (v.getId() == 2131362950) ||
        (talkMessage.contentType == 12)) {
      // The item menu opens for the listed view ids, or for any view when the content type is 12.
      // Even then it opens only in rooms of type 10, 1 or 3, or in project, anonymous or my-talk
      // rooms; otherwise the press is ignored and the flag stays unset.
      if ((fragment.roomInfo.roomType == 10) ||
          (fragment.roomInfo.roomType == 1) ||
          (fragment.roomInfo.roomType == 3) ||
          fragment.roomInfo.isProject() ||
          fragment.roomInfo.isAnonymous() ||
          fragment.roomInfo.isMyTalk()) {
        // Set before the dialog is built so that a repeated long press returns early.
        // handleMenuAction and sendTalkRequest clear it again.
        fragment.messageAdapter.setMenuShowing(true);
      } else {
        return false;
      }

      /* 메뉴 */
      final List menuItems =
          TalkMenuItem.buildMenuItems(fragment.roomInfo, talkMessage,
              false, TalkRoomFragment.getMenuFlags());

      // Labels are filled in the same order as menuItems, which lets handleMenuAction use the
      // dialog position directly as an index.
      final String[] menu = new String[menuItems.size()];

      final String title =
          fragment.context.getResources().getString(R.string.dlg_select_title);
      for (int i = 0; i < menuItems.size(); ++i) {
        menu[i] = fragment.getString(((TalkMenuItem) menuItems.get(i)).labelResId);
      }

      // The dialog's extra option is offered only when isMyTalk() and isW2p() are both false.
      boolean showOption =
          (!fragment.roomInfo.isMyTalk()) && (!fragment.roomInfo.isW2p());

      // A list selection goes to handleMenuAction with the captured items and message. A submitted
      // string goes to sendTalkRequest.
      fragment.dialogManager.showMenuDialog(menu,
          showOption, talkMessage.fileName,
          (view, itemPosition, arg) -> listener.handleMenuAction(
              menuItems, talkMessage, view, itemPosition, arg),
          message -> listener.sendTalkRequest(talkMessage, message));
    }

    return false;
  }

  /**
   * Fragment whose adapter, room info, dialog manager, session and context every branch uses.
   * BookmarkDismissListener also reads it.
   */
  final TalkRoomFragment fragment;
}
