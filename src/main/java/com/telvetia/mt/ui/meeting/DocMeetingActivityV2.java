/*
 * Shows a meeting's shared document page by page and keeps its drawings, pointers, page position
 * and viewport in step with the other participants. The flow is onCreate → parseIntent → initData
 * → initViews. Once the view reports onFinished, initDocument starts a chain: loadDocument enters
 * the meeting, requestDocument fetches the page list, and initDrawSync connects a TdsClient. The
 * client's callbacks (docDrawListener) and the view's callbacks (pageListener, strokeListener)
 * then share messageInfo.quote.status, the PageCache and the per-page progress and retryCount
 * flags in meetingDocData. releaseResources undoes all of this on destroy or when a new meeting
 * intent arrives.
 */
package com.telvetia.mt.ui.meeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.MeetingPages;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.database.MeetingInfo;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.meeting.MeetingEnterRequester;
import com.telvetia.mt.protocol.meeting.MeetingTdvRequester;
import com.telvetia.mt.service.RTCService;
import com.telvetia.mt.tds.TdsCallback;
import com.telvetia.mt.tds.TdsClient;
import com.telvetia.mt.tds.protocol.BaseProtocol;
import com.telvetia.mt.tds.ui.docview.addon.SvgExporter;
import com.telvetia.mt.tds.ui.docview.addon.SvgExporter.PenLine;
import com.telvetia.mt.tds.ui.docview.addon.line.LineDataBase;
import com.telvetia.mt.tds.ui.docview.addon.line.ThumbLineData;
import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;
import com.telvetia.mt.tds.v2.DocViewV2;
import com.telvetia.mt.tds.v2.PageCache;
import com.telvetia.mt.ui.PermissionLockActivity;
import com.telvetia.mt.ui.meeting.model.MeetingRequestManager;
import com.telvetia.mt.ui.talk.TalkRoomMembersActivity;
import com.telvetia.mt.utils.AsyncTaskRunner;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.img.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import talk.factory.TalkDAOFactory;
import app.view.EventListener;
import app.view.PageViewListener;
import app.page.HostStatus;
import app.page.PageAttachRef;
import app.page.PageAttachments;
import app.page.PageContent;
import app.page.PointerInfo;
import app.page.ViewportInfo;
import app.tds.message.GetDrawProtocol;
import meeting.MeetingClosePush;

/**
 * Registers itself with UpdateManager in onCreate and unregisters in onDestroy, so onUpdate
 * receives room and meeting pushes for the whole life of the activity.
 */
public class DocMeetingActivityV2 extends PermissionLockActivity implements UpdateListener {

    private static final String TAG = "DocMeetingActivityV2";

    /**
     * Request code passed by requestRtcPermissions and matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 4561;

    private DocViewV2 docView;
    private MeetingTalkView toolbar;
    private ResizableLayoutController docViewController;

    /**
     * Created in initViews; sends the enter request, the leave request and the page-list request.
     */
    private MeetingRequestManager meetingModel;
    /**
     * Page bitmaps, stroke lines and pointer overlays for the open document. It is created in
     * initDocument, recycled and nulled in releaseResources, and a null value lets onFinished
     * rebuild it.
     */
    private PageCache documentData;
    /**
     * Null until requestMeetingTdv succeeds. pageList is 0-based, while page numbers are 1-based,
     * so page n sits at index n - 1.
     */
    private MeetingPages meetingDocData;
    private ToggleButton drawToggle;
    /**
     * Created at most once per load by initDrawSync; disconnected and nulled in releaseResources.
     */
    private TdsClient drawSyncClient;

    private TalkRoom roomInfo;
    /**
     * Loaded from the DAO by the TALK_TID extra. Its quote.status gates the host-driven events:
     * they are applied only when the status is 1.
     */
    private TalkMessage messageInfo;

    /**
     * Taken from the result of initViews and cleared first in releaseResources. onFinished builds
     * the document only while this is true.
     */
    private boolean initialized = false;
    /**
     * Set when the enter request itself fails, so releaseResources sends no leave request for a
     * meeting that was never entered.
     */
    private boolean enterFailed = false;
    /**
     * Time of the last pointer sent by strokeListener, used to throttle moves to one per 90 ms.
     */
    private long lastDrawTime = 0;
    /**
     * Static so that getCurrentRoomId can report which room's document is in front. onResume sets
     * it and onPause resets it to 0.
     */
    private static int currentRoomId;

    /**
     * Builds "current/total" from the view and the page-list response, for example "3/12". It
     * therefore needs meetingDocData to be loaded.
     */
    private void updatePageIndicator() {
        TextView pageIndicatorView = findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setText(this.docView.getCurrentPage() + "/" + this.meetingDocData.totalPage);
    }

    /**
     * Does nothing unless AppConfig.useFileUpload is set. With camera and microphone granted, it
     * looks up this session's member entry in the room and starts RTC in the controller with the
     * current orientation. Otherwise it asks for the permissions, and onRequestPermissionsResult
     * calls back here once both are granted. Any exception becomes a short toast.
     */
    private void initDocumentIfPermitted() {
        if (!AppConfig.useFileUpload) {
            return;
        }

        try {
            if (hasCameraPermissions()) {
                OrgMember orgMember = TalkDAOFactory.getMemberInfoInRoom(this.roomInfo.messageId, this.sessionCode);
                this.docViewController.setOrientation(getResources().getConfiguration().orientation);
                this.docViewController.startRtc(this.roomInfo.messageId, orgMember.getId(), orgMember.getName());
            } else {
                requestRtcPermissions();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static int getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * Can run on destroy or before switching meetings in onNewIntent. Clearing initialized first
     * keeps onFinished from rebuilding the cache while teardown runs. The cache is recycled after
     * the leave request, and RTCService is stopped in every case.
     */
    private void releaseResources() {
        this.initialized = false;

        // Nulling the client lets initDrawSync create a fresh one for the next load.
        if (this.drawSyncClient != null) {
            this.drawSyncClient.disconnect();
            this.drawSyncClient = null;
        }

        if (this.meetingModel != null && this.messageInfo != null && !this.enterFailed) {
            // Passing false with no callback leaves the meeting. This runs only when a message was
            // loaded and entering it did not fail.
            this.meetingModel.enterMeeting(this.messageInfo.roomId, this.messageInfo.quote.meetingId, false, null);
        }

        if (this.toolbar != null) {
            this.toolbar.release();
        }

        if (this.documentData != null) {
            this.documentData.recycleAll();
            // BitmapSaveTask checks this field for null, so page downloads that finish after
            // teardown are not stored.
            this.documentData = null;
        }

        if (this.docView != null) {
            this.docView.release();
        }

        if (AppConfig.useFileUpload && this.docViewController != null) {
            this.docViewController.stopRtc(this);
        }

        RTCService.stop(this);
    }

    /**
     * True only when CAMERA and RECORD_AUDIO are both granted; either one alone is not enough.
     */
    private boolean hasCameraPermissions() {
        return ContextCompat.checkSelfPermission(mContext, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the first entry of quote.documents is used. Its unique key and file id name the cache,
     * and loadDocument then begins the enter → page list → sync chain.
     */
    private void initDocument() {
        this.documentData = new PageCache();
        this.documentData.cacheKey = this.messageInfo.quote.documents.get(0).getUniqueKey();
        this.documentData.cacheName = "" + this.messageInfo.quote.documents.get(0).getFileId();
        loadDocument();
    }

    /**
     * On any exception it shows a load-failure alert whose dismissal returns to the RTC root, and
     * it returns false so callers skip initialisation. A missing TALK_TID extra is looked up as id
     * 0.
     */
    private boolean parseIntent(Intent intent) {
        try {
            this.roomInfo = intent.getParcelableExtra("ROOM_INFO");
            this.messageInfo = TalkDAOFactory.getMessageInfoById(intent.getIntExtra("TALK_TID", 0), this.sessionCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            dialogManager.showAlert(getString(R.string.str_rtc_load_failure), getString(R.string.str_confirm),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            exitToRtc();
                        }
                    });
            return false;
        }
    }

    /**
     * Wires the document view to pageListener and strokeListener and builds the talk toolbar. It
     * returns true only if every step ran without an exception; otherwise it shows the same exit
     * alert as parseIntent and returns false.
     */
    private boolean initViews() {
        try {
            this.meetingModel = new MeetingRequestManager(this);

            TextView title = findViewById(R.id.titleView);
            title.setText(this.messageInfo.quote.title);

            this.docView = findViewById(R.id.docview);
            this.docView.setPageCallback(this.pageListener);
            this.docView.setPointerCallback(this.strokeListener);
            this.docView.setBackgroundColor(-9145228);

            this.toolbar = new MeetingTalkView(this, findViewById(R.id.mainContainer), this.roomInfo, this.messageInfo);
            this.toolbar.init();

            this.drawToggle = findViewById(R.id.drawToggle);
            // Checking the toggle starts local pointer mode on the board, and unchecking it resets
            // the board.
            this.drawToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        PointerInfo myLocation = DocMeetingActivityV2.this.documentData.getOverlay(DocMeetingActivityV2.this.sessionCode);
                        // If this session already has an overlay with pointerX > 0, the toggle is
                        // reverted. setChecked(false) re-enters this listener with false, so the
                        // board is reset and no pointer is started.
                        if (myLocation != null && myLocation.pointerX > 0) {
                            DocMeetingActivityV2.this.drawToggle.setChecked(false);
                            return;
                        }

                        // The last argument is the thumbnail padding made negative.
                        DocMeetingActivityV2.this.docView.getBoard().startPointer(
                                2, 0, 0, (int) (-1 * getResources().getDimension(R.dimen.thumbnail_padding)));
                    } else {
                        DocMeetingActivityV2.this.docView.getBoard().reset();
                    }
                }
            });

            // Hides the camera buttons and the RTC view when file upload is disabled, matching
            // initDocumentIfPermitted, which then starts no RTC.
            if (!AppConfig.useFileUpload) {
                findViewById(R.id.cameraVisibleButton).setVisibility(View.GONE);
                findViewById(R.id.cameraFullButton).setVisibility(View.GONE);
                findViewById(R.id.rtcView).setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            dialogManager.showAlert(getString(R.string.str_rtc_load_failure), getString(R.string.str_confirm),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            exitToRtc();
                        }
                    });
        }
        return false;
    }

    /**
     * Converts one received PenLine into the LineStroke that the page cache draws. It copies the
     * line id, the last-line flag, pen type, width, figure type and an ARGB colour whose alpha is
     * derived from the pen type.
     */
    public static LineStroke parseLineInfo(PenLine newLine) {
        AppLogger.debug("DrawShare", "DocviewerActivity, parsingLineInfo");
        LineStroke newLineStroke = new LineStroke();             // 라인 정보를 포함한 스트로크
        final LineStroke thumbNailStroke = new LineStroke();     // 썸네일 라인 정보를 포함한 스트로크

        ArrayList<PointF> pointList = new ArrayList<PointF>(); // PointF 를 담은 ArrayList
        ArrayList<Long> pointTimes = new ArrayList<Long>();    // Long 을 담은 ArrayList

        newLineStroke.setName(newLine.getLineId());
        newLineStroke.setLastLine(newLine.isLastLine());
        newLineStroke.setLineType(newLine.getPenType());
        newLineStroke.setLineSize(newLine.getWidth());
        newLineStroke.setMode(newLine.getFigureType());
        newLineStroke.setColorArgb(LineDataBase.getAlpha(newLine.getPenType()),
                                        newLine.getRed(), newLine.getGreen(), newLine.getBlue());

        // A second stroke with only type, size and colour is registered as ThumbLineData's setting
        // item. It is not returned.
        thumbNailStroke.setLineType(newLine.getPenType());
        thumbNailStroke.setLineSize(newLine.getWidth());
        thumbNailStroke.setColorArgb(LineDataBase.getAlpha(newLine.getPenType()),
                                        newLine.getRed(), newLine.getGreen(), newLine.getBlue());

        ThumbLineData.getInstance().setSettingLineItem(thumbNailStroke);

        // A line needs at least three points, so short lines repeat their last point
        int pointCount = newLine.getPoints().size();
        // Worked counts: one point gives count 2, and the loop adds four copies, making five
        // points. Two points give count 1 and two copies, making four. Padded points carry time 0
        // and are appended to the caller's PenLine itself. A line with no points is left empty.
        if (pointCount == 1 || pointCount == 2) {
            int x = newLine.getPoints().get(pointCount - 1).getX();
            int y = newLine.getPoints().get(pointCount - 1).getY();
            int count = 3 - pointCount;
            for (int i = 0; i < count; i++) {
                newLine.addPoint(x, y, 0L);
                newLine.addPoint(x, y, 0L);
            }
            pointCount = newLine.getPoints().size();
        }
        // Each point's z value becomes its timestamp in pointTimes, so both lists have the same
        // length.
        for (int i = 0; i < pointCount; i++) {
            pointList.add(new PointF(newLine.getPoints().get(i).getX(), newLine.getPoints().get(i).getY()));
            pointTimes.add(newLine.getPoints().get(i).getZ());
        }
        newLineStroke.setPoints(pointList);
        newLineStroke.setPointTimes(pointTimes);

        return newLineStroke;
    }

    /**
     * Applies a single live edit from the host. metaType 2 clears the lines of the event's page
     * and 3 releases the cache's caches. 1 parses one line from the SVG content and inserts it or
     * deletes it by line id. Any other type or mode changes nothing, but the view is refreshed in
     * every case.
     */
    private void applyDrawEvent(PageContent event) {
        if (event.metaType == 2) {
            this.documentData.getPage(event.pageNumber).clearLines();
        } else if (event.metaType == 3) {
            this.documentData.releaseCaches();
        } else if (event.metaType == 1) {
            PenLine lineDataDto = SvgExporter.parseLines(event.content).getLine();
            if ("insert".equalsIgnoreCase(lineDataDto.getMode())) {
                this.documentData.getPage(event.pageNumber).addLine(DocMeetingActivityV2.parseLineInfo(lineDataDto));
            } else if ("delete".equalsIgnoreCase(lineDataDto.getMode())) {
                this.documentData.getPage(event.pageNumber).removeLine(lineDataDto.getLineId());
            }
        }

        this.docView.refresh();
    }

    /**
     * A pointer that arrives for this session's own index with a real position ends local pointer
     * mode. If the toggle was on, the same object is resent with -1, -1 to clear it. Unchecking
     * the toggle then resets the board through its listener.
     */
    private void updatePointer(PointerInfo pointerInfo) {
        if (pointerInfo.pointerIndex == this.sessionCode) {
            if (pointerInfo.pointerX != -1) {
                if (this.drawToggle.isChecked()) {
                    pointerInfo.pointerX = -1;
                    pointerInfo.pointerY = -1;
                    this.drawSyncClient.sendPointer(pointerInfo, null);
                }

                this.drawToggle.setChecked(false);
            }
        }

        // Because the event was altered in place above, the overlay stored for this session also
        // ends at -1, -1 in that case. For other indexes every field is copied as received before
        // the redraw.
        PointerInfo userInfo = this.documentData.getOverlay(pointerInfo.pointerIndex);
        userInfo.pageNumber = pointerInfo.pageNumber;
        userInfo.pointerX = pointerInfo.pointerX;
        userInfo.pointerY = pointerInfo.pointerY;
        userInfo.pointerSize = pointerInfo.pointerSize;
        userInfo.pointerColor = pointerInfo.pointerColor;
        userInfo.pointerShape = pointerInfo.pointerShape;
        userInfo.senderName = pointerInfo.senderName;
        userInfo.senderPosition = pointerInfo.senderPosition;

        this.docView.refresh();
    }

    /**
     * Replays a page's full stroke history from a sync response, inserting or deleting each line
     * by its mode. It is synchronized because both docDrawListener and syncDraw's callback call
     * it. Unlike applyDrawEvent, it does not refresh the view.
     */
    private synchronized void applyDrawData(GetDrawProtocol protocol) {
        PageAttachments page = protocol.getResponse();

        for (PenLine penLine : page.attachments) {
            if ("insert".equalsIgnoreCase(penLine.getMode())) {
                this.documentData.getPage(page.pageNumber).addLine(DocMeetingActivityV2.parseLineInfo(penLine));
            } else if ("delete".equalsIgnoreCase(penLine.getMode())) {
                this.documentData.getPage(page.pageNumber).removeLine(penLine.getLineId());
            }
        }
    }

    private void updateViewport(ViewportInfo viewPort) {
        this.docView.setViewport(viewPort);
    }

    private void requestRtcPermissions() {
        ActivityCompat.requestPermissions(this, new String[] {
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO" },
                MY_PERMISSIONS_REQUEST_CAMERA);
    }

    /**
     * Receives everything the sync client delivers. Page, pointer, notice, ack and snapshot events
     * take effect only while quote.status is 1, but draw responses and errors are always handled.
     */
    private TdsCallback docDrawListener = new TdsCallback() {

        @Override
        public void onProtocolMessage(BaseProtocol protocol) {
            if (protocol instanceof GetDrawProtocol) {
                GetDrawProtocol drawProtocol = (GetDrawProtocol) protocol;
                if (drawProtocol.isSuccess()) {
                    // Progress 2 marks the page's draw data as loaded, so syncDraw will not
                    // request it again. A failed response resets it to 0, allowing another
                    // request. For page 3 the flag lives at index 2.
                    DocMeetingActivityV2.this.meetingDocData.pageList.get(drawProtocol.getResponse().pageNumber - 1).progress = 2;
                    DocMeetingActivityV2.this.applyDrawData(drawProtocol);
                } else {
                    DocMeetingActivityV2.this.meetingDocData.pageList.get(drawProtocol.getResponse().pageNumber - 1).progress = 0;
                }
            }
        }

        @Override
        public void onAck(PageContent event) {
            if (DocMeetingActivityV2.this.messageInfo.quote.status == 1) {
                DocMeetingActivityV2.this.applyDrawEvent(event);
            }
        }

        @Override
        public void onPage(HostStatus event) {
            if (DocMeetingActivityV2.this.messageInfo.quote.status == 1) {
                // Follows the host. Page 0 is treated as page 1, the viewport is taken from the
                // same event, and paging and zoom are locked so the local view cannot drift.
                DocMeetingActivityV2.this.showPage((event.pageNumber != 0 ? event.pageNumber : 1), false);
                DocMeetingActivityV2.this.updateViewport(event);
                DocMeetingActivityV2.this.docView.setPageMoveEnabled(false);
                DocMeetingActivityV2.this.docView.setZoomEnabled(false);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DocMeetingActivityV2.this.drawToggle.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // When not live, the view returns to page 1 with sync, paging and zoom are
                // unlocked, and the pointer toggle is hidden.
                DocMeetingActivityV2.this.showPageAndSync(1);

                DocMeetingActivityV2.this.docView.setPageMoveEnabled(true);
                DocMeetingActivityV2.this.docView.setZoomEnabled(true);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DocMeetingActivityV2.this.drawToggle.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onPointer(PointerInfo event) {
            if (DocMeetingActivityV2.this.messageInfo.quote.status == 1) {
                DocMeetingActivityV2.this.updatePointer(event);
            }
        }

        @Override
        public void onNotice(PageAttachRef event) {
            if (DocMeetingActivityV2.this.messageInfo.quote.status == 1) {
                DocMeetingActivityV2.this.showPageAndSync(event.pageNumber);
            }
        }

        @Override
        public void onError(int code) {
            // The error code is appended to the message, for example "(5)", and dismissing the
            // alert leaves for the RTC root.
            String message = getString(R.string.str_doc_connect_error) + "(" + code + ")";
            dialogManager.showErrorAlert(message, getString(R.string.str_confirm),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            exitToRtc();
                        }
                    });
        }

        @Override
        public void onSnapshot(ViewportInfo viewportInfo) {
            if (DocMeetingActivityV2.this.messageInfo.quote.status == 1) {
                updateViewport(viewportInfo);
            }
        }
    };

    /**
     * Reacts to the document view. A range change fetches draw data for the first page of the
     * range. A zoom change passes its value to requestImage, which treats it as a 1-based page
     * number.
     */
    private PageViewListener pageListener = new PageViewListener() {
        @Override
        public void onReset() {
            DocMeetingActivityV2.this.toggleBars();
        }

        @Override
        public void onRangeChanged(int startPage, int endPage) {
            AppLogger.error(DocMeetingActivityV2.TAG, "OnDocListener, page : " + startPage);

            DocMeetingActivityV2.this.syncDraw(startPage);
            DocMeetingActivityV2.this.updatePageIndicator();
        }

        @Override
        public void onPageChanged(int page) {
        }

        @Override
        public void onZoomChanged(int zoomValue) {
            DocMeetingActivityV2.this.requestImage(zoomValue);
        }

        @Override
        public void onFinished() {
            // The document chain starts here rather than in onCreate: only after the view
            // finishes, only when initViews succeeded, and only if no cache exists yet.
            if (DocMeetingActivityV2.this.initialized) {
                if (DocMeetingActivityV2.this.documentData == null) {
                    DocMeetingActivityV2.this.initDocument();
                }
            }
        }
    };

    /**
     * Forwards local pointer moves to the sync client, stamped with the meeting id, the tdv
     * sequence and the current page.
     */
    private EventListener strokeListener = new EventListener() {
        @Override
        public void onEvent(PointerInfo event) {
            if (event.pointerX > 0) {
                // Positioned events are dropped within 90 ms of the last send. With a send at 1000
                // ms, an event at 1050 ms is dropped and one at 1090 ms goes out. Events with
                // pointerX <= 0, such as a clear, always go out.
                if (DocMeetingActivityV2.this.lastDrawTime > 0 && (System.currentTimeMillis() - DocMeetingActivityV2.this.lastDrawTime) < 90L) {
                    return;
                }
            }

            event.meetingId = DocMeetingActivityV2.this.meetingDocData.meetingId;
            event.attachmentId = DocMeetingActivityV2.this.meetingDocData.tdvSeq;
            event.pageNumber = DocMeetingActivityV2.this.docView.getCurrentPage();
            DocMeetingActivityV2.this.drawSyncClient.sendPointer(event, null);

            DocMeetingActivityV2.this.lastDrawTime = System.currentTimeMillis();
        }
    };

    /**
     * Second step of the load chain, run only after entering succeeds. It asks for the page list
     * of the first document's tdv file and hides the progress dialog that loadDocument opened,
     * whatever the result.
     */
    private void requestDocument() {
        MeetingRequestManager requestManager = this.meetingModel;
        MeetingInfo meetingInfo = this.messageInfo.quote;
        requestManager.requestMeetingTdv(meetingInfo.meetingId, meetingInfo.documents.get(0).getTdvFileSeq(), new ResultCallback<MeetingTdvRequester>() {
            @Override
            public void onError(int errorCode) {
                DocMeetingActivityV2.this.dialogManager.hideProgress();

                DocMeetingActivityV2.this.showErrorDialog(errorCode, true);
            }

            @Override
            public void onSuccess(MeetingTdvRequester result) {
                DocMeetingActivityV2.this.dialogManager.hideProgress();

                if (result.isSuccess()) {
                    DocMeetingActivityV2.this.meetingDocData = result.responseData;

                    // The cache built in initDocument is attached only now, together with the page
                    // count. After that the sync client is connected, so draw events arrive after
                    // the pages are known.
                    DocMeetingActivityV2.this.docView.setDocument(DocMeetingActivityV2.this.documentData);
                    DocMeetingActivityV2.this.docView.setPageCount(DocMeetingActivityV2.this.meetingDocData.totalPage);

                    DocMeetingActivityV2.this.initDrawSync();
                    DocMeetingActivityV2.this.updatePageIndicator();
                } else {
                    // A failed status is shown with its code, and dismissing the alert leaves for
                    // the RTC root.
                    String statusMessage = "문서조회 실패(" + result.getStatus() + ")";
                    dialogManager.showErrorAlert(statusMessage, getString(R.string.str_confirm),
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    exitToRtc();
                                }
                            });
                }
            }
        });
    }

    /**
     * Downloads a page image only when it is needed. The index check rejects pages past the list:
     * with 10 pages, page 11 gives 10 <= 10 and returns. Pages missing from the cache or already
     * holding a bitmap are skipped.
     */
    private void requestImage(int zoomIndex) {
        if (this.meetingDocData != null && this.meetingDocData.pageList != null) {
            if (this.meetingDocData.pageList.size() <= zoomIndex - 1) {
                return;
            }

            if (this.documentData == null) {
                AppLogger.error(TAG, "requestImage, documentData is null");
            } else if (this.documentData.getPage(zoomIndex) == null) {
                AppLogger.error(TAG, "requestImage, getPageObjectDto is null : " + zoomIndex);
            } else if (this.documentData.getPage(zoomIndex).getBitmap() != null) {
                AppLogger.error(TAG, "requestImage, already image : " + zoomIndex);
            } else {
                MeetingPages.PageItem pageUrl = this.meetingDocData.pageList.get(zoomIndex - 1);
                // retryCount 0 means idle, 1 loading (set by PageImageTask) and 2 stored (set by
                // BitmapSaveTask). A failure returns it to 0, so only an idle page starts a
                // download.
                if (pageUrl.retryCount == 0) {
                    runOnUiThread(new PageImageTask(this, zoomIndex, pageUrl));
                }
            }
        }
    }

    /**
     * Starts the load chain by entering the meeting. enterFailed is cleared first, so
     * releaseResources sends a leave request again after a new attempt.
     */
    private void loadDocument() {
        this.dialogManager.showProgress();
        this.enterFailed = false;
        this.meetingModel.enterMeeting(this.messageInfo.roomId, this.messageInfo.quote.meetingId, true, new ResultCallback<MeetingEnterRequester>() {
            @Override
            public void onError(int errorCode) {
                // Marks the failure so releaseResources does not leave a meeting that was never
                // entered.
                DocMeetingActivityV2.this.enterFailed = true;
                DocMeetingActivityV2.this.dialogManager.hideProgress();
                DocMeetingActivityV2.this.showErrorDialog(errorCode, true);
            }

            @Override
            public void onSuccess(MeetingEnterRequester result) {
                if (result.isSuccess()) {
                    // The server's meeting status replaces the local one, which decides whether
                    // host events are followed. The progress dialog stays open until
                    // requestDocument answers.
                    DocMeetingActivityV2.this.messageInfo.quote.status = result.responseData.meetingStatus;
                    requestDocument();
                } else {
                    DocMeetingActivityV2.this.dialogManager.hideProgress();

                    String statusMessage = null;
                    // Statuses 100 to 103 map to specific messages, and any other status is shown
                    // with its code.
                    if (result.getStatus() == 100) {
                        statusMessage = "회의 정보 없음";
                    } else if (result.getStatus() == 101) {
                        statusMessage = getString(R.string.str_rtc_is_closed);
                    } else if (result.getStatus() == 102) {
                        statusMessage = getString(R.string.str_meeting_join_is_locked);
                    } else if (result.getStatus() == 103) {
                        statusMessage = getString(R.string.str_meeting_join_is_limited_users);
                    } else {
                        statusMessage = "회의 참가 실패(" + result.getStatus() + ")";
                    }
                    dialogManager.showErrorAlert(statusMessage, getString(R.string.str_confirm),
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Clearing messageInfo here also stops releaseResources from
                                    // sending a leave request, because that request requires a
                                    // loaded message.
                                    DocMeetingActivityV2.this.messageInfo = null;
                                    DocMeetingActivityV2.this.roomInfo = null;
                                    exitToRtc();
                                }
                            });
                }
            }
        });
    }

    /**
     * Requests a page's stroke history at most once while a request is pending or done. Only pages
     * 1 to pageList.size() are accepted, and page 0 is ignored.
     */
    private void syncDraw(int zoomIndex) {
        if (this.meetingDocData != null && zoomIndex != 0 && zoomIndex <= this.meetingDocData.pageList.size()) {
            // 현재페이지의 상태를 여러번 확인하는 것을 막기 위해 상태가 0인 경우, 1로 변경
            AppLogger.error(TAG, "requestSyncDraw, page : " + zoomIndex + ", tdsLoadState : " + this.meetingDocData.pageList.get(zoomIndex - 1).progress);
            if (this.meetingDocData != null && this.meetingDocData.pageList.get(zoomIndex - 1).progress == 0) {
                this.meetingDocData.pageList.get(zoomIndex - 1).progress = 1;
                this.drawSyncClient.requestSync(this.meetingDocData.tdvSeq, zoomIndex, new ResultCallback<GetDrawProtocol>() {
                    @Override
                    public void onError(int errorCode) {
                        // A failed request puts the flag back to 0, so the next range change or
                        // page move for this page tries again.
                        DocMeetingActivityV2.this.meetingDocData.pageList.get(zoomIndex - 1).progress = 0;
                    }

                    @Override
                    public void onSuccess(GetDrawProtocol result) {
                        // Success uses the page number from the response. For page 4 the flag at
                        // index 3 becomes 2 and the lines are replayed.
                        DocMeetingActivityV2.this.meetingDocData.pageList.get(result.getResponse().pageNumber - 1).progress = 2;
                        DocMeetingActivityV2.this.applyDrawData(result);
                    }
                });
            }
        }
    }

    private void showPageAndSync(int pageNumber) {
        showPage(pageNumber, true);
    }

    /**
     * Moves the view, then fetches the page image and its draw data if they are not yet loaded.
     * The indicator is updated through runOnUiThread because it sets a TextView.
     */
    private void showPage(int pageNumber, boolean isSync) {
        this.docView.moveToPage(pageNumber, isSync);
        requestImage(pageNumber);
        syncDraw(pageNumber);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DocMeetingActivityV2.this.updatePageIndicator();
            }
        });
    }

    private void initDrawSync() {
        // The null check makes repeated calls reuse the connected client. Listener registration
        // happens before connect, so early messages have a handler.
        if (this.drawSyncClient == null) {
            this.drawSyncClient = new TdsClient(mContext);
            this.drawSyncClient.setListener(DocMeetingActivityV2.this.docDrawListener);

            this.drawSyncClient.connect(this.messageInfo.quote);
        }
    }

    /**
     * Brings RTCRootActivity forward, reusing an existing instance if it is on top or elsewhere in
     * the stack, and passes extra "A" = 0, the same extra onNewIntent logs. finishAffinity then
     * finishes this activity and those below it that share its affinity.
     */
    private void exitToRtc() {
        Intent intent = new Intent(this, RTCRootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("A", 0);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Toggles the top and bottom toolbars with 300 ms slides, choosing direction from the top
     * bar's visibility. When hiding, the top bar slides up and the bottom bar slides down by their
     * own heights. The main container animates from minus the bottom bar's height back to 0; with
     * a 120 px bar it moves from -120 to 0. Showing runs the reverse. fillAfter false leaves the
     * container at its laid-out position.
     */
    private void toggleBars() {
        View topBar = findViewById(R.id.topToolbar);
        View bottomBar = findViewById(R.id.bottomToolbar);
        View mainContainer = findViewById(R.id.mainContainer);

        if (topBar.getVisibility() == View.VISIBLE) {
            TranslateAnimation visibleToInvisibleTop = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f);
            visibleToInvisibleTop.setDuration(300);
            visibleToInvisibleTop.setInterpolator(new AccelerateDecelerateInterpolator());
            topBar.startAnimation(visibleToInvisibleTop);
            topBar.setVisibility(View.GONE);

            TranslateAnimation visibleToInvisibleBottom = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            visibleToInvisibleBottom.setDuration(300);
            visibleToInvisibleBottom.setInterpolator(new AccelerateDecelerateInterpolator());
            bottomBar.startAnimation(visibleToInvisibleBottom);
            bottomBar.setVisibility(View.GONE);

            TranslateAnimation fullAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.ABSOLUTE, -1 * bottomBar.getHeight(),
                    Animation.ABSOLUTE, 0f);
            fullAnimation.setDuration(300);
            fullAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            fullAnimation.setFillAfter(false);
            mainContainer.startAnimation(fullAnimation);
            mainContainer.setVisibility(View.VISIBLE);
        } else {
            TranslateAnimation invisibleToVisibleTop = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            invisibleToVisibleTop.setDuration(300);
            invisibleToVisibleTop.setInterpolator(new AccelerateDecelerateInterpolator());
            topBar.startAnimation(invisibleToVisibleTop);
            topBar.setVisibility(View.VISIBLE);

            TranslateAnimation invisibleToVisibleBottom = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            invisibleToVisibleBottom.setDuration(300);
            invisibleToVisibleBottom.setInterpolator(new AccelerateDecelerateInterpolator());
            bottomBar.startAnimation(invisibleToVisibleBottom);
            bottomBar.setVisibility(View.VISIBLE);

            TranslateAnimation fullAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.ABSOLUTE, bottomBar.getHeight(),
                    Animation.ABSOLUTE, 0f);
            fullAnimation.setDuration(300);
            fullAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            fullAnimation.setFillAfter(false);
            mainContainer.startAnimation(fullAnimation);
            mainContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The resize controller is built even when initViews failed, so touch dispatch and
        // configuration changes still have one. onNewIntent calls this method again with a null
        // bundle.
        this.initialized = initViews();
        this.docViewController = new ResizableLayoutController(findViewById(R.id.rtcView),
                findViewById(R.id.docview), findViewById(R.id.resizeBar));

        initDocumentIfPermitted();
    }

    @Override
    protected boolean shouldFinishOnBack() {
        // Back first closes an open toolbar panel; otherwise it asks for exit confirmation. Either
        // way it returns true.
        if (this.toolbar.isPanelOpen()) {
            this.toolbar.closePanel();
        } else {
            onExitClick(null);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The resize controller sees every touch before normal dispatch. The view hierarchy's own
        // result is still returned.
        this.docViewController.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.toolbar.refreshLayout();
        this.docViewController.setOrientation(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_meeting_activity_v2);
        // The UpdateManager listener is added even when the intent could not be parsed, matching
        // the unconditional removal in onDestroy.
        if (parseIntent(getIntent())) {
            initData(savedInstanceState);
        }
        UpdateManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpdateManager.getInstance().removeListener(this);
        releaseResources();
    }

    public void onExitClick(View view) {
        this.dialogManager.showConfirm(getString(R.string.str_doc_quit),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        exitToRtc();
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.error(TAG, "onNewIntent : " + intent.getIntExtra("A", -1));

        int talkId = intent.getIntExtra("TALK_TID", 0);
        // Nothing happens when no message is loaded or the intent names the same talk id.
        if (this.messageInfo != null) {
            AppLogger.error(TAG, "onNewIntent, talkId : " + talkId + ", messageInfo.tid : " + this.messageInfo.talkId);

            if (talkId == this.messageInfo.talkId) {
                return;
            }

            // parseIntent overwrites messageInfo, so the old message is put back just long enough
            // for releaseResources to leave the old meeting. The new message is then restored and
            // everything is rebuilt.
            TalkMessage previousMessage = this.messageInfo;
            if (parseIntent(intent)) {
                TalkMessage nextMessage = this.messageInfo;
                this.messageInfo = previousMessage;
                releaseResources();
                this.messageInfo = nextMessage;
                initData(null);

                // Makes the toolbars visible for the new meeting if they were hidden.
                if (findViewById(R.id.topToolbar).getVisibility() == View.GONE) {
                    toggleBars();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentRoomId = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // A denial does nothing; RTC starts only when both permissions end up granted.
                if (hasCameraPermissions()) {
                    initDocumentIfPermitted();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.roomInfo != null) {
            // Publishes this room as the one in front for getCurrentRoomId; onPause clears it
            // again.
            currentRoomId = this.roomInfo.messageId;
        }
    }

    public void onRtcFull(View view) {
        Intent intent = new Intent(this, RTCActivity.class);
        // Opens the full RTC screen for the same room, reusing an existing instance if one is in
        // the stack.
        intent.putExtra("RID", roomInfo.messageId);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void onRtcVisible(View view) {
        findViewById(R.id.rtcView).setVisibility(
                findViewById(R.id.rtcView).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void onUserListClick(View view) {
        Intent intent = new Intent(mContext, TalkRoomMembersActivity.class);
        intent.putExtra("ROOM_INFO", this.roomInfo);
        intent.putExtra("MEETING_ID", this.messageInfo.quote.meetingId);
        startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean newFocus) {
        super.onWindowFocusChanged(newFocus);
        AppLogger.error(TAG, "onWindowFocusChanged, hasFocus : " + newFocus);
        // Regaining focus re-lays out the split between the RTC view and the document.
        if (newFocus && this.docViewController != null) {
            this.docViewController.refreshLayout();
        }
    }

    /**
     * Handles pushes from UpdateManager, acting only when roomId matches the loaded room; for
     * other rooms it only logs.
     */
    @Override
    public void onUpdate(int what, int roomId, int param1, Object param2, Object param3) {
        switch (what) {
            case 524299:
                if (this.roomInfo != null && this.roomInfo.messageId == roomId) {
                    // In the 524299 branch param1 is compared with the meeting id. On a match, an
                    // alert is shown and the view returns to free browsing: status 2, paging and
                    // zoom unlocked, viewport cleared, zoom and board reset, toggle hidden.
                    if (this.messageInfo.quote.meetingId == param1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogManager.showAlert(getString(R.string.str_rtc_is_closed), getString(R.string.str_confirm),
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                            }
                                        });

                                DocMeetingActivityV2.this.messageInfo.quote.status = 2;
                                DocMeetingActivityV2.this.docView.setPageMoveEnabled(true);
                                DocMeetingActivityV2.this.docView.setZoomEnabled(true);
                                DocMeetingActivityV2.this.docView.setViewport(null);
                                DocMeetingActivityV2.this.docView.resetZoom();
                                DocMeetingActivityV2.this.docView.getBoard().reset();
                                DocMeetingActivityV2.this.drawToggle.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    AppLogger.error(TAG, "");
                }
                break;
            case 524300:
                if (this.roomInfo != null && this.roomInfo.messageId == roomId) {
                    // In the 524300 branch param2 carries the meeting id. If the status was still
                    // 0, the view first jumps to page 1 with sync. It then switches to status 1,
                    // locking paging and zoom and showing the pointer toggle.
                    MeetingClosePush meetingPush = (MeetingClosePush) param2;
                    if (this.messageInfo.quote.meetingId == meetingPush.meetingId) {
                        if (this.messageInfo.quote.status == 0) {
                            showPageAndSync(1);
                        }
                        this.messageInfo.quote.status = 1;
                        this.docView.setPageMoveEnabled(false);
                        this.docView.setZoomEnabled(false);
                        this.docView.resetZoom();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DocMeetingActivityV2.this.drawToggle.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    AppLogger.error(TAG, "");
                }
                break;
            case 1049873:
            case 1049888:
                // Both 1049873 and 1049888 finish this activity for the matching room, on the UI
                // thread.
                if (this.roomInfo != null && this.roomInfo.messageId == roomId) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                            finish();
                        }
                    });
                } else {
                    AppLogger.error(TAG, "");
                }
                break;
            case 1049889:
                if (this.messageInfo == null || this.roomInfo == null || this.roomInfo.messageId != roomId) {
                    AppLogger.error(TAG, "");
                    return;
                }

                List<Integer> deleteMids = new ArrayList<Integer>();
                for (int mid : (int[]) param3) {
                    deleteMids.add(mid);
                }

                // In the 1049889 branch param3 is an int array of message ids. If the loaded
                // message is among them, an alert is shown and dismissing it finishes the
                // activity.
                for (int mid : (int[]) param3) {
                    if (this.messageInfo.talkId == mid) {
                        dialogManager.showAlert(getString(R.string.str_rtc_load_failure), getString(R.string.str_confirm),
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Download step posted by requestImage for one page. It is a static class holding explicit
     * references to the activity and the page entry whose retryCount it updates.
     */
    private static class PageImageTask implements Runnable {
        private final DocMeetingActivityV2 activity;
        private final int pageNumber;
        private final MeetingPages.PageItem pageItem;

        PageImageTask(DocMeetingActivityV2 activity, int pageNumber, MeetingPages.PageItem pageItem) {
            this.activity = activity;
            this.pageNumber = pageNumber;
            this.pageItem = pageItem;
        }

        @Override
        public void run() {
            AppLogger.error(DocMeetingActivityV2.TAG, "requestImage, page : " + this.pageNumber);

            // Marks the page as loading before the request starts, so further requestImage calls
            // skip it. Disk and memory caching are both off for this load.
            this.pageItem.retryCount = 1;
            ImageLoader.Companion.createRequest().withUrl(this.activity.meetingDocData.pageList.get(this.pageNumber - 1).pageUrl)
                    .withDiskCache(false).withMemoryCache(false).load(new PageImageCallback(this));
        }
    }

    private static class PageImageCallback implements ImageLoader.LoadCallback {
        final PageImageTask task;

        PageImageCallback(PageImageTask task) {
            this.task = task;
        }

        @Override
        public void onFailure() {
            // Returns the page to idle, so the next requestImage for it downloads again.
            this.task.pageItem.retryCount = 0;
        }

        @Override
        public void onSuccess(@NonNull Bitmap bitmap) {
            // The bitmap is handed to a background task rather than stored on this callback.
            new AsyncTaskRunner().setBackgroundTask(new BitmapSaveTask(this, bitmap)).execute();
        }
    }

    private static class BitmapSaveTask implements AsyncTaskRunner.ResultSupplier {
        final PageImageCallback outer;
        final Bitmap bitmap;

        BitmapSaveTask(PageImageCallback outer, Bitmap bitmap) {
            this.outer = outer;
            this.bitmap = bitmap;
        }

        @Override
        public Object call() {
            this.outer.task.pageItem.retryCount = 2;
            // The activity's cache is read when the task runs. If it is null, as after
            // releaseResources, the bitmap is not stored, although the page is still marked as
            // stored.
            PageCache documentData = this.outer.task.activity.documentData;
            if (documentData != null) {
                documentData.setPageBitmap(this.outer.task.pageNumber, this.bitmap);
            }
            return null;
        }
    }
}
