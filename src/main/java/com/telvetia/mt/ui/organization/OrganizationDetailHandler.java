/*
 * Receives protocol replies for OrganizationDetailFragment as Handler messages and applies them to
 * it. Every message first hides the progress dialog, and msg.what then selects the case.
 * Connection failures and server errors set a toast message. User-info replies replace the profile
 * and rebind the views. Favorite replies flip the favorite flag, broadcast the changed profile and
 * swap the add and remove layouts. Any case that sets the error flag ends with a toast and
 * finishes the host activity, while favorite failures only toast.
 */
package com.telvetia.mt.ui.organization;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPFVRT002Requester;
import com.telvetia.mt.protocol.talk.PPFVRT003Requester;
import com.telvetia.mt.protocol.talk.WPROOM002Requester;
import com.telvetia.mt.ui.BaseFragment;

class OrganizationDetailHandler extends BaseFragment.ResponseHandler {
    final OrganizationDetailFragment fragment;

    OrganizationDetailHandler(final OrganizationDetailFragment fragment) {
        // ResponseHandler is an inner class of BaseFragment, so the fragment is passed as the
        // enclosing instance of the superclass.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);

        // Progress is hidden for every message, including codes that no case handles.
        fragment.dialogManager.hideProgress();
        String message = "";
        boolean occurApError = false;

        switch (msg.what) {
            // connection failures
            case -1:
            case -9998:
            case -9997:
            case -9996:
                message = fragment.context.getResources().getString(R.string.msg_error_network_request);
                occurApError = true;
                break;
            case 14600:
            case 14610: {
                // Server error codes carry the failed requester, and its own message is shown
                // before the activity finishes.
                BaseProtocol protocol = (BaseProtocol) msg.obj;
                AppLogger.error(OrganizationDetailFragment.logTag(), "Error : " + protocol.getErrorMsg());
                message = protocol.getErrorMsg();
                occurApError = true;
                break;
            }
            case 12291:

                // A reply of the wrong type is logged. If it is non-null, its error message is
                // still shown and the activity is finished.
                if (!(msg.obj instanceof PPADDR002Requester)) {
                    AppLogger.error(OrganizationDetailFragment.logTag(), "....user info. requter is error!!!");
                    if (msg.obj != null) {

                        BaseProtocol protocol = (BaseProtocol) msg.obj;
                        AppLogger.error(OrganizationDetailFragment.logTag(), "Error : " + protocol.getErrorMsg());
                        message = protocol.getErrorMsg();
                        occurApError = true;
                    }
                    break;
                } else {

                    PPADDR002Requester t_requester = (PPADDR002Requester) msg.obj;

                    if (!t_requester.isSuccess()) {
                        message = t_requester.getErrorMsg();
                        occurApError = true;
                        break;
                    }
                    // A reply that arrives after the fragment is detached is dropped, returning
                    // before the final error block, because bindViews needs the view.
                    if (!fragment.isAdded()) {
                        return;
                    }
                    // The first returned entry becomes the profile, so later favorite actions and
                    // clicks use the server's data.
                    fragment.setProfile(t_requester.getAddressList().get(0));
                    fragment.bindViews();
                }
                break;
            case 12389:

                if (!(msg.obj instanceof WPROOM002Requester)) {
                    AppLogger.error(OrganizationDetailFragment.logTag(), "....user info. requter is error!!!");
                    if (msg.obj != null) {
                        BaseProtocol protocol = (BaseProtocol) msg.obj;
                        AppLogger.error(OrganizationDetailFragment.logTag(), "Error : " + protocol.getErrorMsg());
                        message = protocol.getErrorMsg();
                        occurApError = true;
                    }
                    break;
                } else {
                    WPROOM002Requester t_requester = (WPROOM002Requester) msg.obj;

                    if (!t_requester.isSuccess()) {
                        message = t_requester.getErrorMsg();
                        occurApError = true;
                        break;
                    }
                    if (!fragment.isAdded()) {
                        return;
                    }
                    // The receive-only reply carries a single member instead of a list.
                    fragment.setProfile(t_requester.getAddress());
                    fragment.bindViews();
                }
                break;
            case 12293:

                // Favorite replies of the wrong type are only logged, with no toast and no finish.
                if (!(msg.obj instanceof PPFVRT002Requester)) {
                    AppLogger.error(OrganizationDetailFragment.logTag(), "....favorite add requter is error!!!");
                    if (msg.obj != null) {
                        BaseProtocol protocol = (BaseProtocol) msg.obj;
                        AppLogger.error(OrganizationDetailFragment.logTag(), "Error : " + protocol.getErrorMsg());
                    }
                    break;
                } else {
                    PPFVRT002Requester requester = (PPFVRT002Requester) msg.obj;
                    if (requester.isSuccess()) {
                        fragment.getProfile().setFavorite(true);
                        // The first returned favorite id is kept so a later removal can reference
                        // it; an empty list leaves the old id in place.
                        if (requester.getResFavoriteIdList().size() > 0) {
                            fragment.getProfile().setFavoriteId(requester.getResFavoriteIdList().get(0));
                        }

                        // Broadcasts the updated profile under code 65633, with arg1 set to 5889
                        // for an add and 5890 for a removal.
                        OrganizationDetailFragment.notifyUpdate(65633, 5889, 0, fragment.getProfile(), null);

                        fragment.getAddFavoriteLayout().setVisibility(View.GONE);
                        fragment.getRemoveFavoriteLayout().setVisibility(View.VISIBLE);
                    } else {
                        // A rejected favorite change only shows a toast; occurApError stays false,
                        // so the card stays open.
                        Toast.makeText(fragment.context, requester.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            case 12294:

                if (!(msg.obj instanceof PPFVRT003Requester)) {
                    AppLogger.error(OrganizationDetailFragment.logTag(), "....favorite remove requter is error!!!");
                    if (msg.obj != null) {
                        BaseProtocol protocol = (BaseProtocol) msg.obj;
                        AppLogger.error(OrganizationDetailFragment.logTag(), "Error : " + protocol.getErrorMsg());
                    }
                    break;
                } else {
                    PPFVRT003Requester requester = (PPFVRT003Requester) msg.obj;
                    if (requester.isSuccess()) {
                        fragment.getProfile().setFavorite(false);

                        OrganizationDetailFragment.notifyUpdate(65633, 5890, 0, fragment.getProfile(), null);

                        fragment.getRemoveFavoriteLayout().setVisibility(View.GONE);
                        fragment.getAddFavoriteLayout().setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(fragment.context, requester.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
        }

        if (occurApError) {
            Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show();
            fragment.getActivity().finish();
        }
    }

}
