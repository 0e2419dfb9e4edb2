/*
 * Handles the reply to the read-member request. On success it rebuilds LetterReadMemberFragment's
 * rows: each LetterUser gets a picture URL from TalkDAOFactory and a read flag, and the adapter is
 * refreshed. A failed request shows an alert, and any other message object is only logged.
 */
package com.telvetia.mt.ui.letter;

import android.os.Message;

import app.letter.model.LetterUser;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.letter.LetterReadMemberRequester;
import com.telvetia.mt.ui.BaseFragment;

import talk.factory.TalkDAOFactory;

import java.util.ArrayList;

class ReadMemberHandler extends BaseFragment.ResponseHandler {

	final LetterReadMemberFragment fragment;

	ReadMemberHandler(LetterReadMemberFragment fragment) {
		// ResponseHandler is an inner class of BaseFragment, so its constructor needs an enclosing
		// fragment, which is supplied by this qualified super call.
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {

			case 12442: {
				if (msg.obj instanceof LetterReadMemberRequester) {
					LetterReadMemberRequester requester = (LetterReadMemberRequester) msg.obj;
					if (requester.isSuccess()) {

						// 멤버 vo
						fragment.setMembers(new ArrayList<>());

						// data
						for (LetterUser user : requester.result) {

							// 프로필 이미지 URI 가져오기
							String name = "";
							try {
								OrgMember orgMember = TalkDAOFactory.getMemberInfoInRoom(-1, user.getId());
								if(orgMember != null) {
									name = orgMember.getPictureUrl();
								}
							} catch (DaoException e) {
								e.printStackTrace();
							}

							// readYn of Y in any letter case marks the user as read; a
							// DaoException above leaves the picture URL empty, but the row is
							// still added.
							LetterReadMemberFragment.ReadMemberItem item = fragment.new ReadMemberItem(user, name, "Y".equalsIgnoreCase(user.getReadYn()), user.getReadDate());
							fragment.getMembers().add(item);

						}
						fragment.getMemberList().getAdapter().notifyDataSetChanged();

						// failure
					} else {
						fragment.dialogManager.showAlert(requester.getErrorMsg(), fragment.getString(R.string.approval_progress_title), null);
					}
					// error
				} else {
					AppLogger.error(LetterReadMemberFragment.getLogTag(), "....Room Name Change requester is error!!!");
					if (msg.obj != null) {
						BaseProtocol btp = (BaseProtocol) msg.obj;
						AppLogger.error(LetterReadMemberFragment.getLogTag(), btp.getErrorMsg());
					}
				}
				break;
			}
			default:
				break;
		}
	}
}
