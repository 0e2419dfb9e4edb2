/*
 * Shows a favorite group's profile images in a swipeable pager and lets the user pick one as the
 * group image or remove one. onCreate builds the views and sends the list request. Every request
 * reports back through RequestHandler, which branches on msg.what and on the requester class
 * carried in msg.obj. The list reply fills the adapter, binds the pager at page 0 and sets
 * pageCount. The more-menu then sends the set or remove request for the image at currentPage,
 * which onPageSelected keeps in step with the pager. A successful set, or the follow-up request
 * sent after removing page 0, ends in sendUpdate calls and finish().
 */
package com.telvetia.mt.ui.mediabox;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mediabox.PageChangeListener;

import com.telvetia.mt.R;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.FavoriteGroup;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPFVGP101Requester;
import com.telvetia.mt.protocol.talk.PPFVGP102Requester;
import com.telvetia.mt.protocol.talk.PPFVGP103Requester;
import com.telvetia.mt.protocol.talk.PPFVGP104Requester;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.utils.ViewPagerFixed;

import java.util.ArrayList;

public class FavoriteGroupProfileFileViewerActivity extends AttachmentViewerActivity implements View.OnClickListener {
    private static final String TAG = FavoriteGroupProfileFileViewerActivity.class.getSimpleName();
    /**
     * Parcelable read from the FVRT_GROUP_INFO extra in initData. Every request uses its group id,
     * and a successful set stores the new image URL back into it.
     */
    private FavoriteGroup groupInfo;
    /**
     * Shows "n / total". It is written only by updatePageButtons, and only while pageCount is
     * above zero.
     */
    private TextView pageCounter = null;

    /**
     * The handler is built in the constructor so it already exists when onCreate's list request,
     * and every later request, is given this.messageHandler.
     */
    public FavoriteGroupProfileFileViewerActivity() {
        this.messageHandler = new RequestHandler(this);
    }

    /**
     * Close, previous and next use the base class's click listener, while the more button goes to
     * this activity's onClick. Previous starts disabled because the list reply always selects page
     * 0.
     */
    private void initViews() {
        this.topBar = (RelativeLayout) findViewById(R.id.top_bar);
        this.bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        this.pageCounter = (TextView) findViewById(R.id.page_counter);
        this.closeButton = findViewById(R.id.btn_close);
        this.closeButton.setOnClickListener(createClickListener());
        this.prevButton = findViewById(R.id.btn_prev);
        this.prevButton.setOnClickListener(createClickListener());
        this.prevButton.setEnabled(false);
        this.nextButton = findViewById(R.id.btn_next);
        this.nextButton.setOnClickListener(createClickListener());
        View morePhotoButton = findViewById(R.id.btn_more);
        morePhotoButton.setOnClickListener(this);
    }

    /**
     * Sends the list request for the group. Its answer arrives as a PPFVGP102Requester in the
     * handler's 12434 branch, which fills the pager.
     */
    private void requestProfileList() {
        TALKTasRequester requester = new PPFVGP102Requester(this.baseContext, this.groupInfo.getFvrtGroupId(), this.messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // groupInfo must be read before any request is built, since each request takes its group
        // id. A missing extra leaves it null.
        this.groupInfo = (FavoriteGroup) this.intent.getParcelableExtra("FVRT_GROUP_INFO");
        // The page cursor is created here but bound to the pager only after the list arrives, in
        // the handler.
        this.pageCursor = new PageChangeListener();
        this.pageCursor.setPageChangeListener(this);
    }

    /**
     * Adds the page counter on top of the base update. For example, position 0 with pageCount 3
     * shows "1 / 3". With pageCount 0 the counter keeps its previous text.
     */
    @Override
    protected void updatePageButtons(int position) {
        super.updatePageButtons(position);
        if (this.pageCount > 0) {
            this.pageCounter.setText((position + 1) + " / " + this.pageCount);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Keeps currentPage on the visible image, because both the more-menu and the remove reply read
     * it.
     */
    @Override
    public void onPageSelected(int position) {
        this.currentPage = position;
        updatePageButtons(position);
    }

    /**
     * Acts on the image at currentPage. Item 0 sends the set request and item 1 the remove
     * request, each with that image's file path. Any other position does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_more) {
            String title = getString(R.string.more_actions_btn);
            String[] items = new String[]{this.baseContext.getResources().getString(R.string.set_favorite_group_profile), this.baseContext.getResources().getString(R.string.not_favorite_group_profile)};
            this.dialogManager.showListDialog(items, false, new ListDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(View v, int position, Object item) {
                    if (position == 0) {
                        // The list dialog is closed before the request goes out. The reply is
                        // handled in the 12435 branch.
                        FavoriteGroupProfileFileViewerActivity.this.dialogManager.dismissDialog();
                        TALKTasRequester requester = new PPFVGP103Requester(FavoriteGroupProfileFileViewerActivity.this.baseContext, FavoriteGroupProfileFileViewerActivity.this.groupInfo.getFvrtGroupId(), FavoriteGroupProfileFileViewerActivity.this.adapter.getItemAt(FavoriteGroupProfileFileViewerActivity.this.currentPage).getFilePath(), FavoriteGroupProfileFileViewerActivity.this.messageHandler);
                        requester.makeTasRequest();
                        FavoriteGroupProfileFileViewerActivity.this.onProtocolResult(requester);
                    } else if (position == 1) {
                        FavoriteGroupProfileFileViewerActivity.this.dialogManager.dismissDialog();
                        // The reply comes back to the 12436 branch, which may chain a further
                        // request depending on which page was removed.
                        TALKTasRequester requester = new PPFVGP104Requester(FavoriteGroupProfileFileViewerActivity.this.baseContext, FavoriteGroupProfileFileViewerActivity.this.groupInfo.getFvrtGroupId(), FavoriteGroupProfileFileViewerActivity.this.adapter.getItemAt(FavoriteGroupProfileFileViewerActivity.this.currentPage).getFilePath(), FavoriteGroupProfileFileViewerActivity.this.messageHandler);
                        requester.makeTasRequest();
                        FavoriteGroupProfileFileViewerActivity.this.onProtocolResult(requester);
                    }
                }
            }, title, this.baseContext.getResources().getString(R.string.cancel));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_file_viewer_pager);
        this.viewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
        initData(savedInstanceState);
        initViews();
        requestProfileList();
    }

    /**
     * Dispatches request replies. The outer activity is reached through
     * FavoriteGroupProfileFileViewerActivity.this, so the constructor argument is not kept.
     */
    class RequestHandler extends MessageHandler {
        RequestHandler(final FavoriteGroupProfileFileViewerActivity activity) {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress is hidden for every message, including codes that fall to the default
            // branch.
            FavoriteGroupProfileFileViewerActivity.this.dialogManager.hideProgress();
            BaseProtocol p;
            switch (msg.what) {
                // The only PPFVGP101Requester sent in this activity comes from the remove branch,
                // after the last image was removed. On success both updates go out and the viewer
                // closes. A failed reply shows a protocol error alert.
                case 12433:
                    if (msg.obj instanceof PPFVGP101Requester) {
                        if (((PPFVGP101Requester) msg.obj).isSuccess()) {
                            FavoriteGroupProfileFileViewerActivity.this.sendUpdate(65638, 0, 0, null, null);
                            FavoriteGroupProfileFileViewerActivity.this.sendUpdate(65634, 0, 0, null, null);
                            FavoriteGroupProfileFileViewerActivity.this.finish();
                            return;
                        }
                        FavoriteGroupProfileFileViewerActivity.this.dialogManager.showAlert(FavoriteGroupProfileFileViewerActivity.this.baseContext.getResources().getString(R.string.protocol_error_title), FavoriteGroupProfileFileViewerActivity.this.baseContext.getResources().getString(R.string.alert_btn));
                        return;
                    }
                    // msg.obj was not the expected requester. The problem is logged, and an alert
                    // is shown only if some object came with the message.
                    AppLogger.error(TAG, FavoriteGroupProfileFileViewerActivity.this.baseContext.getResources().getString(R.string.server_no_response));
                    if (msg.obj != null) {
                        FavoriteGroupProfileFileViewerActivity.this.dialogManager.showAlert(FavoriteGroupProfileFileViewerActivity.this.baseContext.getResources().getString(R.string.protocol_error_title), FavoriteGroupProfileFileViewerActivity.this.baseContext.getResources().getString(R.string.alert_btn));
                        return;
                    }
                    return;
                case 12434:
                    if (msg.obj instanceof PPFVGP102Requester) {
                        PPFVGP102Requester requester = (PPFVGP102Requester) msg.obj;
                        if (requester.isSuccess()) {
                            // The list reply resets to page 0, takes pageCount from the list size
                            // and appends the list to the adapter before binding the pager. This
                            // way the pager sees the filled adapter when it selects page 0. An
                            // empty list gives pageCount 0, which leaves the counter text
                            // unchanged.
                            FavoriteGroupProfileFileViewerActivity.this.currentPage = 0;
                            ArrayList<AttachFile> urlList = requester.getFvrtGroupImgUrlList();
                            FavoriteGroupProfileFileViewerActivity.this.pageCount = urlList.size();
                            FavoriteGroupProfileFileViewerActivity.this.adapter.addAll(urlList);
                            FavoriteGroupProfileFileViewerActivity.this.pageCursor.bindAndSelect(FavoriteGroupProfileFileViewerActivity.this.viewPager, FavoriteGroupProfileFileViewerActivity.this.currentPage);
                            FavoriteGroupProfileFileViewerActivity.this.updatePageButtons(FavoriteGroupProfileFileViewerActivity.this.currentPage);
                            return;
                        }
                        // On failure the error is shown with finishOnDismissListener attached,
                        // then logged.
                        FavoriteGroupProfileFileViewerActivity.this.dialogManager.showError(requester.getErrorMsg(), FavoriteGroupProfileFileViewerActivity.this.baseContext.getResources().getString(R.string.alert_btn), FavoriteGroupProfileFileViewerActivity.this.finishOnDismissListener);
                        AppLogger.error(TAG, requester.getErrorMsg());
                        return;
                    }
                    AppLogger.error(TAG, "....profile list requester is error!!!");
                    if (msg.obj != null) {
                        p = (BaseProtocol) msg.obj;
                        AppLogger.error(TAG, p.getErrorMsg());
                        return;
                    }
                    return;
                case 12435:
                    if (msg.obj instanceof PPFVGP103Requester) {
                        PPFVGP103Requester requester = (PPFVGP103Requester) msg.obj;
                        if (requester.isSuccess()) {
                            // The new image URL is saved into groupInfo and sent with the first
                            // update before the viewer closes.
                            String imgUrl = requester.getFvrtGroupImgUrl();
                            FavoriteGroupProfileFileViewerActivity.this.groupInfo.setGroupImgUrl(imgUrl);
                            FavoriteGroupProfileFileViewerActivity.this.sendUpdate(65638, 0, 0, imgUrl, null);
                            FavoriteGroupProfileFileViewerActivity.this.sendUpdate(65634, 0, 0, null, null);
                            FavoriteGroupProfileFileViewerActivity.this.finish();
                            return;
                        }
                        FavoriteGroupProfileFileViewerActivity.this.dialogManager.showError(requester.getErrorMsg(), FavoriteGroupProfileFileViewerActivity.this.baseContext.getResources().getString(R.string.alert_btn), FavoriteGroupProfileFileViewerActivity.this.finishOnDismissListener);
                        return;
                    }
                    AppLogger.error(TAG, "....photo like it requester is error!!!");
                    if (msg.obj != null) {
                        p = (BaseProtocol) msg.obj;
                        AppLogger.error(TAG, p.getErrorMsg());
                        return;
                    }
                    return;
                case 12436:
                    if (msg.obj instanceof PPFVGP104Requester) {
                        PPFVGP104Requester deleteRequester = (PPFVGP104Requester) msg.obj;
                        if (deleteRequester.isSuccess()) {
                            // The first image was deleted: promote the next one, or clear the profile if none is left
                            if (FavoriteGroupProfileFileViewerActivity.this.currentPage == 0) {
                                // pageCount still counts the images loaded before the removal, so
                                // 1 or less means nothing is left to promote. The clear request
                                // then carries only the group id.
                                if (FavoriteGroupProfileFileViewerActivity.this.pageCount <= 1) {
                                    FavoriteGroupProfileFileViewerActivity.this.dialogManager.dismissDialog();
                                    TALKTasRequester requester = new PPFVGP101Requester(FavoriteGroupProfileFileViewerActivity.this.baseContext, FavoriteGroupProfileFileViewerActivity.this.groupInfo.getFvrtGroupId(), FavoriteGroupProfileFileViewerActivity.this.messageHandler);
                                    requester.makeTasRequest();
                                    FavoriteGroupProfileFileViewerActivity.this.onProtocolResult(requester);
                                    return;
                                }
                                // The adapter still holds the removed image at index 0, so index
                                // currentPage + 1, which is 1, is the next image. For example,
                                // with pageCount 3 the image at index 1 is sent as the new
                                // profile, and its reply finishes through the set branch.
                                TALKTasRequester favoriteRequester = new PPFVGP103Requester(FavoriteGroupProfileFileViewerActivity.this.baseContext, FavoriteGroupProfileFileViewerActivity.this.groupInfo.getFvrtGroupId(), FavoriteGroupProfileFileViewerActivity.this.adapter.getItemAt(FavoriteGroupProfileFileViewerActivity.this.currentPage + 1).getFilePath(), FavoriteGroupProfileFileViewerActivity.this.messageHandler);
                                favoriteRequester.makeTasRequest();
                                FavoriteGroupProfileFileViewerActivity.this.onProtocolResult(favoriteRequester);
                                return;
                            }
                            // Removing any page other than 0 just closes the viewer, without the
                            // sendUpdate calls made in the other branches.
                            FavoriteGroupProfileFileViewerActivity.this.finish();
                            return;
                        }
                        FavoriteGroupProfileFileViewerActivity.this.dialogManager.showError(deleteRequester.getErrorMsg(), FavoriteGroupProfileFileViewerActivity.this.baseContext.getResources().getString(R.string.alert_btn), FavoriteGroupProfileFileViewerActivity.this.finishOnDismissListener);
                        return;
                    }
                    AppLogger.error(TAG, "....photo delete requester is error!!!");
                    if (msg.obj != null) {
                        p = (BaseProtocol) msg.obj;
                        AppLogger.error(TAG, p.getErrorMsg());
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
