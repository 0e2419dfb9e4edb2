/*
 * Receives the replies to the project screen's server requests and routes each one to
 * ProjectFragment by its what value. Every message first stops both refresh indicators and the
 * loading state, then the switch casts msg.obj to the requester type for that value. A successful
 * reply is handed to a forward method, reloads the project list at once, or shows a notice and
 * reloads when the notice is dismissed. Every failed reply is logged and shown with the same
 * status message.
 */
package com.telvetia.mt.ui.project;

import android.content.DialogInterface;
import android.os.Message;

import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.protocol.project.PROJT0003Requester;
import com.telvetia.mt.protocol.project.PROJT0004Requester;
import com.telvetia.mt.protocol.project.PROJT0006Requester;
import com.telvetia.mt.protocol.project.PROJT0007Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0009Requester;
import com.telvetia.mt.protocol.project.PROJT0014Requester;
import com.telvetia.mt.protocol.project.PROJT0016Requester;
import com.telvetia.mt.protocol.project.PROJT0019Requester;
import com.telvetia.mt.ui.BaseFragment;

/**
 * 기능 : 프로젝트 화면에서 서버에 요청한 기능의 응답 처리 Class
 */
class ProjectMessageHandler extends BaseFragment.ResponseHandler {

    /**
     * The fragment that receives the results; it is also the enclosing instance passed to the
     * superclass constructor.
     */
    final ProjectFragment fragment;

    ProjectMessageHandler(final ProjectFragment fragment) {
        // ResponseHandler is an inner class of BaseFragment, so its constructor needs an enclosing
        // instance; this qualified super call supplies the fragment.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // These resets run for every message, so a reply that the switch ignores still ends the
        // refresh and loading indicators.
        fragment.projectRefreshLayout.setRefreshing(false);
        fragment.timelineRefreshLayout.setRefreshing(false);
        fragment.setLoading(false);
        fragment.dialogManager.dismissLoading();

        switch (msg.what) {
            case 16387: {
                // Each case casts msg.obj to the requester that matches its what value, and a
                // mismatched object would throw ClassCastException.
                PROJT0003Requester request = (PROJT0003Requester) msg.obj;
                if (request.isSuccess()) {
                    fragment.forwardProjectSummaryReceived(request);
                } else {
                    AppLogger.error(ProjectFragment.TAG, "PROJT0003 recv. fail:" + fragment.getString(2131951987, request.getStatus()));
                    // On failure the status is formatted into one string resource and shown with a
                    // fixed title, and every case below uses the same pair.
                    fragment.dialogManager.showMessage(fragment.getString(2131951987, request.getStatus()), fragment.getString(2131951757));
                }
                break;
            }
            case 16388: {
                PROJT0004Requester request = (PROJT0004Requester) msg.obj;
                if (request.isSuccess()) {
                    fragment.forwardSearchResults(request);
                } else {
                    AppLogger.error(ProjectFragment.TAG, "PROJT0004 recv. fail:" + fragment.getString(2131951987, request.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(2131951987, request.getStatus()), fragment.getString(2131951757));
                }
                break;
            }
            case 16390: {
                PROJT0006Requester request = (PROJT0006Requester) msg.obj;
                if (request.isSuccess()) {
                    // 16390 reloads the project list immediately, with no notice.
                    fragment.refreshProjectList();
                } else {
                    AppLogger.error(ProjectFragment.TAG, "PROJT0006 recv. fail:" + fragment.getString(2131951987, request.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(2131951987, request.getStatus()), fragment.getString(2131951757));
                }
                break;
            }
            // 16391, 16392 and 16404 differ only in the notice text, and in each of them the
            // reload waits until the user dismisses the notice.
            case 16391: {
                PROJT0007Requester request = (PROJT0007Requester) msg.obj;
                if (request.isSuccess()) {
                    // 안내 메시지를 닫으면 목록을 다시 불러온다.
                    fragment.dialogManager.showMessageWithDismiss(fragment.context.getString(2131951772),
                            fragment.getResources().getString(2131951757), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    fragment.refreshProjectList();
                                }
                            });
                } else {
                    AppLogger.error(ProjectFragment.TAG, "PROJT0014 recv. fail:" + fragment.getString(2131951987, request.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(2131951987, request.getStatus()), fragment.getString(2131951757));
                }
                break;
            }
            case 16392: {
                PROJT0008Requester request = (PROJT0008Requester) msg.obj;
                if (request.isSuccess()) {
                    fragment.dialogManager.showMessageWithDismiss(fragment.context.getString(2131952051),
                            fragment.getResources().getString(2131951757), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    fragment.refreshProjectList();
                                }
                            });
                } else {
                    AppLogger.error(ProjectFragment.TAG, "PROJT0008 recv. fail:" + fragment.getString(2131951987, request.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(2131951987, request.getStatus()), fragment.getString(2131951757));
                }
                break;
            }
            // Timeline, end-project and category replies are handed over as the whole requester,
            // so the fragment reads the payload from it.
            case 16393: {
                PROJT0009Requester request = (PROJT0009Requester) msg.obj;
                if (request.isSuccess()) {
                    fragment.forwardTimelineReceived(request);
                } else {
                    AppLogger.error(ProjectFragment.TAG, "PROJT0009 recv. fail:" + fragment.getString(2131951987, request.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(2131951987, request.getStatus()), fragment.getString(2131951757));
                }
                break;
            }
            case 16404: {
                PROJT0014Requester request = (PROJT0014Requester) msg.obj;
                if (request.isSuccess()) {
                    fragment.dialogManager.showMessageWithDismiss(fragment.context.getString(2131951990),
                            fragment.getResources().getString(2131951757), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    fragment.refreshProjectList();
                                }
                            });
                } else {
                    AppLogger.error(ProjectFragment.TAG, "PROJT0014 recv. fail:" + fragment.getString(2131951987, request.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(2131951987, request.getStatus()), fragment.getString(2131951757));
                }
                break;
            }
            case 16406: {
                PROJT0016Requester request = (PROJT0016Requester) msg.obj;
                if (request.isSuccess()) {
                    fragment.forwardEndProjectList(request);
                } else {
                    AppLogger.error(ProjectFragment.TAG, "PROJT0009 recv. fail:" + fragment.getString(2131951987, request.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(2131951987, request.getStatus()), fragment.getString(2131951757));
                }
                break;
            }
            case 16409: {
                PROJT0019Requester request = (PROJT0019Requester) msg.obj;
                if (request.isSuccess()) {
                    fragment.forwardCategoryList(request);
                } else {
                    AppLogger.error(ProjectFragment.TAG, "PROJT0019 recv. fail:" + fragment.getString(2131951987, request.getStatus()));
                    fragment.dialogManager.showMessage(fragment.getString(2131951987, request.getStatus()), fragment.getString(2131951757));
                }
                break;
            }
            // An unknown what value does nothing beyond the resets above.
            default:
                break;
        }
    }
}
