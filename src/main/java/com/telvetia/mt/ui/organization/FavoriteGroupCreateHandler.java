/*
 * Handles the reply to the favorite-group create request and moves the screen on. A successful
 * reply posts an update event and builds a FavoriteGroup from the returned id and name. It then
 * opens FavoriteGroupMemberListActivity with that group and finishes the creating activity. Status
 * 1 gets a fixed alert from a string resource, and any other failure shows the server's error
 * message.
 */
package com.telvetia.mt.ui.organization;

import android.content.Intent;
import android.os.Message;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.FavoriteGroup;
import com.telvetia.mt.protocol.talk.PPFVGP001Requester;
import com.telvetia.mt.ui.BaseFragment;

class FavoriteGroupCreateHandler extends BaseFragment.ResponseHandler {
    final FavoriteGroupCreateFragment fragment;

    FavoriteGroupCreateHandler(final FavoriteGroupCreateFragment fragment) {
        // ResponseHandler is an inner class of BaseFragment, so its constructor needs the fragment
        // as enclosing instance through this qualified super call.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The keyboard is hidden for every message, before the result is examined.
        fragment.getInputMethodManager().hideSoftInputFromWindow(fragment.getInputEditText().getWindowToken(), 0);
        switch (msg.what) {
            case 12422: {
                if (msg.obj instanceof PPFVGP001Requester) {
                    PPFVGP001Requester protocol = (PPFVGP001Requester) msg.obj;
                    if (protocol.isSuccess()) {
                        FavoriteGroupCreateFragment.sendUpdateEvent(65634, 0, 0, null, null);
                        FavoriteGroup favoriteGroupInfo = new FavoriteGroup();
                        favoriteGroupInfo.setFvrtGroupId(protocol.getFvrtGroupIdnfr());
                        favoriteGroupInfo.setGroupName(protocol.getFvrtGroupName());
                        Intent intent = new Intent(fragment.context,
                                FavoriteGroupMemberListActivity.class);
                        // putExtra with this object requires FavoriteGroup to be Serializable or
                        // Parcelable. The member list activity passes its intent extras on as
                        // arguments to FavoriteGroupMemberFragment.
                        intent.putExtra("FVRT_GROUP_INFO", favoriteGroupInfo);
                        fragment.startActivity(intent);
                        fragment.getActivity().finish();
                        return;
                    }
                    if (protocol.getStatus() == 1) {
                        fragment.dialogManager.showAlert(fragment.context.getResources().getString(R.string.err_invite_member_max_fvrt_member),
                                fragment.context.getResources().getString(R.string.ok));
                        return;
                    }
                    fragment.dialogManager.showErrorAlert(protocol.getErrorMsg(), fragment.context.getResources().getString(R.string.ok), fragment.onDismissListener);
                } else {
                    // An object of another type is only logged, along with its error message when
                    // obj is non-null; no alert is shown.
                    AppLogger.error(FavoriteGroupCreateFragment.getLogTag(), "....Favorite group create requester is error!!!");
                    if (msg.obj != null) {
                        BaseProtocol protocol = (BaseProtocol) msg.obj;
                        AppLogger.error(FavoriteGroupCreateFragment.getLogTag(), protocol.getErrorMsg());
                    }
                }
            }
        }
    }
}
