/*
 * Receives the protocol replies for MyProfileFragment and routes them by msg.what: picture reset,
 * picture upload, name change, profile fetch and auto-reply setting. The base handler runs first,
 * and the progress dialog is dismissed for every message. All branches except the name change
 * check that msg.obj is the expected requester before casting it. On a mismatch the branch logs
 * and shows a dialog only if obj is non-null. Picture changes are broadcast as update 4115
 * carrying the new URL, not applied directly. Fragment state is reached only through
 * MyProfileFragment's static helpers.
 */
package com.telvetia.mt.ui.settings;

import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.comm.CMINITIMGRequester;
import com.telvetia.mt.protocol.comm.CMREGUIMGRequester;
import com.telvetia.mt.protocol.comm.CMUSRUPT0Requester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPROOM005Requester;
import com.telvetia.mt.ui.BaseFragment;

import talk.factory.TalkDAOFactory;

class ProfileHandler extends BaseFragment.ResponseHandler {
    /**
     * A strong reference to the fragment, held for as long as the handler lives.
     */
    final MyProfileFragment fragment;

    ProfileHandler(final MyProfileFragment fragment) {
        // ResponseHandler is an inner class of BaseFragment, so the qualified super call binds
        // this handler to the given fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs for every message, including types with no case below.
        fragment.dialogManager.dismissProgressDialog();

        switch (msg.what) {
            case 4113: // profile 이미지 초기화
                if (!(msg.obj instanceof CMINITIMGRequester)) {
                    AppLogger.error(MyProfileFragment.getLogTag(), fragment.context.getResources()
                            .getString(R.string.communication_error));
                    if (msg.obj != null) {
                        fragment.dialogManager.showErrorDialog(fragment.context.getResources().getString((R.string.profile_change_fail))
                                , fragment.context.getResources().getString(R.string.common_confirm_ko));
                    }
                } else {
                    CMINITIMGRequester req = (CMINITIMGRequester) msg.obj;
                    if (req.isSuccess()) {
                        // Update View
                        MyProfileFragment.dispatchUpdate(4115, 0, 0, req.getResUrl(), null);
                    } else {
                        fragment.dialogManager.showErrorDialog(fragment.context.getResources().getString((R.string.profile_change_fail))
                                , fragment.context.getResources().getString(R.string.common_confirm_ko));
                    }
                    // After the reset reply, the screen scrolls to the top whether it succeeded or
                    // failed.
                    if (MyProfileFragment.getScrollView(fragment) != null) {
                        MyProfileFragment.getScrollView(fragment).scrollTo(0, 0);
                    }
                }

                break;

            case 4112: //profile Image 전송
                if (!(msg.obj instanceof CMREGUIMGRequester)) {
                    AppLogger.error(MyProfileFragment.getLogTag(), "....profile Image send requester is error!!!"); //$NON-NLS-1$
                    if (msg.obj != null) {
                        fragment.dialogManager.showErrorDialog(fragment.context.getResources().getString(R.string.profile_change_fail)
                                , fragment.context.getResources().getString(R.string.common_confirm_ko));
                    }
                } else {
                    CMREGUIMGRequester req = (CMREGUIMGRequester) msg.obj;

                    //업로드 후에는 임시파일을 삭제하자.
                    AppLogger.debug(MyProfileFragment.getLogTag(), "req.getReqFilePath() ==> " + req.getReqFilePath());
                    // The uploaded temporary file is deleted before success is checked, so a
                    // failed upload needs a fresh pick and crop.
                    FileUtils2.deleteFileIfExists(req.getReqFilePath());
                    if (req.isSuccess()) {
                        // Update View
                        MyProfileFragment.dispatchUpdate(4115, 0, 0, req.getResUrl(), null);
                    } else {
                        fragment.dialogManager.showErrorDialog(fragment.context.getResources().getString(R.string.profile_change_fail)
                                , fragment.context.getResources().getString(R.string.common_confirm_ko));
                    }
                    if (MyProfileFragment.getScrollView(fragment) != null) {
                        MyProfileFragment.getScrollView(fragment).scrollTo(0, 0);
                    }
                }
                break;

            case 12473: // 이름 수정 결과
                // The name was already shown as changed in onClick, and this branch leaves the
                // view as it is.
                CMUSRUPT0Requester updateProfile = (CMUSRUPT0Requester) msg.obj;
                updateProfile.isSuccess();
                break;
            case 12291: //My profile 나오게 함.
                if (!(msg.obj instanceof PPADDR002Requester)) {
                    AppLogger.error(MyProfileFragment.getLogTag(), "....userInfo requester is error!!!"); //$NON-NLS-1$
                    if (msg.obj != null) {
                        // Any other non-null object is treated as a BaseProtocol so that its error
                        // text can be shown.
                        BaseProtocol req = (BaseProtocol) msg.obj;
                        AppLogger.error(MyProfileFragment.getLogTag(), req.getErrorMsg());
                        fragment.dialogManager.showAlertDialog(req.getErrorMsg(),
                                fragment.context.getResources().getString(R.string.common_confirm_ko),
                                fragment.onDismissListener);
                    }
                } else {
                    PPADDR002Requester req = (PPADDR002Requester) msg.obj;
                    if (req.isSuccess()) {
                        String autoReplyMessage = req.getAutoReply();
                        AppLogger.debug(MyProfileFragment.getLogTag(), "PPADDR002 : getAutoReply = "+autoReplyMessage);

                        // An empty reply disables auto-reply. Otherwise the reply is read as an
                        // index into the string array, e.g. "2" selects the third string. This
                        // runs before refreshProfileView, so the rebind sees the updated
                        // selectedReply.
                        if (StringUtils3.isEmpty(autoReplyMessage)) {
                            MyProfileFragment.applyAutoReply(fragment, (short) -1, -1);
                        } else {
                            int index = StringUtils3.toInt(autoReplyMessage);
                            MyProfileFragment.applyAutoReply(fragment, (short) 1, index);
                        }

                        // The first address entry is taken as the user's own record. It is stored
                        // in the fragment, saved to the DAO, and then the views are rebound from
                        // it.
                        MyProfileFragment.setProfileData(fragment, (OrgMember) req.getAddressList().get(0));
                        try {
                            TalkDAOFactory.addMemberInfo(MyProfileFragment.getProfileData(fragment));
                        } catch (DaoException e) {
                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            } else {
                                AppLogger.error(MyProfileFragment.getLogTag(), e.getMessage());
                            }
                        }
                        MyProfileFragment.refreshProfileView(fragment);
                    } else {
                        fragment.dialogManager.showAlertDialog(req.getErrorMsg()
                                , fragment.context.getResources().getString(R.string.common_confirm_ko)
                                , fragment.onDismissListener);
                    }
                }
                break;
            case 12304: // 자동회신 설정 결과
                if (!(msg.obj instanceof PPROOM005Requester)) {
                    AppLogger.error(MyProfileFragment.getLogTag(), "....auto replay setting send requester is error!!!"); //$NON-NLS-1$
                    if (msg.obj != null) {
                        BaseProtocol req = (BaseProtocol) msg.obj;
                        fragment.dialogManager.showAlertDialog(req.getErrorMsg()
                                , fragment.context.getResources().getString(R.string.common_confirm_ko)
                                , fragment.onDismissListener);
                    }
                } else {
                    PPROOM005Requester req = (PPROOM005Requester) msg.obj;
                    // Only a successful reply changes the fragment. The type and index the request
                    // carried are applied as confirmed. A failed reply leaves the fragment's state
                    // unchanged.
                    if (req.isSuccess()) {
                        MyProfileFragment.applyAutoReply(fragment, req.getType(), req.getAutoReplyIdx());
                    }
                }

                break;
            default:
                break;
        }
    }
}
