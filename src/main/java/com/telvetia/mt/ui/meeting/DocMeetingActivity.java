/*
 * Shows a meeting's shared document and keeps it in step with remote page, zoom, pointer and line
 * events. onCreate runs initContent, which reads the room from the intent and sets up the views,
 * then requests meeting entry. When entry succeeds it requests the document info, builds the
 * DocViewerHelper and shows page 1. Showing a page loads and caches its image, then fetches that
 * page's lines once. Remote events are applied only while talkRoom.meeting.status is 1, and the
 * local page flips posted through MessageHandler run only while it is not 1. onDestroy sends the
 * leave request.
 */
package com.telvetia.mt.ui.meeting;

import docevent.DocLineEvent;
import docevent.DocLinePage;
import docevent.DocPageEvent;
import docevent.DocScrollEvent;
import docevent.DocTouchEvent;
import docevent.DocUpdateEvent;
import docpage.PageResponse;
import dao.TalkRoomDao;
import imaging.BitmapEncoder;
import com.telvetia.mt.core.utils.AppLogger;
import scale.ScaleHelper;
import support.Required;
import viewer.PageChangeListener;
import viewer.ZoomMoveListener;
import viewer.ZoomParams;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.dto.DocPageInfo;
import com.telvetia.mt.dto.database.TalkRoomData;
import com.telvetia.mt.dto.database.TalkRoomInfo;
import com.telvetia.mt.protocol.meeting.MeetingEnterRequester;
import com.telvetia.mt.protocol.meeting.MeetingTdvRequester;
import com.telvetia.mt.tds.DocProtocolListener;
import com.telvetia.mt.tds.DocViewerHelper;
import com.telvetia.mt.tds.protocol.DocProtocolMessage;
import com.telvetia.mt.tds.ui.docview.DocView;
import com.telvetia.mt.tds.ui.docview.DocViewPermissions;
import com.telvetia.mt.tds.ui.docview.DrawListener;
import com.telvetia.mt.tds.ui.docview.addon.SharedLineSync;
import com.telvetia.mt.tds.ui.docview.addon.ZoomCalculator;
import com.telvetia.mt.tds.ui.docview.addon.line.LineManager;
import com.telvetia.mt.tds.ui.docview.addon.line.LineUtil;
import com.telvetia.mt.tds.ui.docview.addon.line.data.LineInfo;
import com.telvetia.mt.tds.ui.docviewer.data.DocViewerData;
import com.telvetia.mt.core.ui.BaseActivity;
import com.telvetia.mt.ui.meeting.model.MeetingModel;
import com.telvetia.mt.ui.talk.TalkRoomMembersActivity;
import com.telvetia.mt.utils.RequestCallback;
import com.telvetia.mt.utils.img.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with UpdateManager in onCreate and removed in onDestroy, so onMeetingEvent receives
 * room and meeting notifications only while the activity exists.
 */
public class DocMeetingActivity extends BaseActivity implements UpdateListener {

	private static final String TAG = DocMeetingActivity.class.getSimpleName();

	private TalkRoomData talkRoom;
	private TalkRoomInfo roomInfo;

	private MeetingModel meetingModel;
	/**
	 * Static, so it is shared by all instances: onResume sets it to the room id and onPause resets
	 * it to 0, and getCurrentRoomId reads it.
	 */
	private static int currentRoomId;

	private ScaleHelper scaleHelper;

	private DocViewerData docData;
	private DocView docView;
	private DocViewerHelper docViewer;
	private DocPageInfo pageInfo;

	private MeetingPanel meetingPanel;

	/**
	 * Given to docView in loadRoomViews; the view's messages reach handleUiMessage through it.
	 */
	private MessageHandler handler = new MessageHandler(this);
	/**
	 * One-based number of the page on screen; it stays -1 until showPage first runs.
	 */
	private int currentPage = -1;
	/**
	 * Set only when the enter request fails, so onDestroy sends no leave request.
	 */
	private boolean enterFailed;

	/**
	 * The only message codes handleUiMessage acts on; any other code is ignored.
	 */
	private static final int MESSAGE_FLIP_PAGE_PREVIOUS = 100;
	private static final int MESSAGE_FLIP_PAGE_NEXT = 101;
	private static final int MESSAGE_SHOW_TOOLBAR = 102;

	/**
	 * 이벤트 처리
	 */
	private DocProtocolListener protocolListener = new DocProtocolListener() {
		@Override
		public void onTouchEvent(final DocTouchEvent event) {
			if (talkRoom.meeting.status == 1) {
				DocMeetingActivity.this.handleTouchEvent(event);
			}
		}

		@Override
		public void onMessage(final DocProtocolMessage message) {
		}

		@Override
		public void onError(final int errorCode) {
			// The error code goes in parentheses after the localized text, so code 7 gives
			// "<text>(7)"; the activity closes when the alert is dismissed.
			final String msg = getString(R.string.docview_mvp_15) + "(" + errorCode + ')';
			dialogHelper.showAlert(msg, getString(R.string.popup_docs_reservation_doc_view_error), new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(final DialogInterface dialog) {
					DocMeetingActivity.this.finish();
				}

			});
		}

		@Override
		public void onScrollEvent(DocScrollEvent event) {
			if (talkRoom.meeting.status == 1) {
				DocMeetingActivity.this.handleZoomEvent(event);
			}
		}

		@Override
		public void onUpdateEvent(final DocUpdateEvent event) {
			if (talkRoom.meeting.status == 1) {
				DocMeetingActivity.this.handleDocLineEvent(event);
			}
		}

		@Override
		public void onPageEvent(final DocPageEvent event) {
			if (talkRoom.meeting.status == 1) {
				DocMeetingActivity.this.movePageTo(event.page);
			}
		}

		@Override
		public void onLineEvent(final DocLineEvent event) {
			if (talkRoom.meeting.status == 1) {
				// Page 0 is treated as page 1. The line event is passed as the scroll event, so
				// its position and zoom are applied after the page has been redrawn.
				DocMeetingActivity.this.changePageWithEvent(event.page == 0 ? 1 : event.page, event);
			}
		}
	};

	private PageChangeListener pageChangeListener = new PageChangeListener() {

		@Override
		public void onPageChanged() {
		}
	};

	/**
	 * Drawing and sharing are always off and zoom is always on; isLocalMode reads the status on
	 * each call, so it follows meeting status changes without a reset.
	 */
	private DocViewPermissions viewPermissions = new DocViewPermissions() {

		@Override
		public boolean isDrawable() {
			return false;
		}

		@Override
		public boolean isZoomable() {
			return true;
		}

		@Override
		public boolean isShareable() {
			return false;
		}

		@Override
		public boolean isLocalMode() {
			return talkRoom.meeting.status != 1;
		}

		@Override
		public void onModeChanged(boolean state) {}
	};

	private ZoomMoveListener zoomMoveListener = new ZoomMoveListener() {

		@Override
		public void onMove(int pageIndex, ZoomParams zoomParams) {
			AppLogger.debug(TAG, "onMove");
		}

		@Override
		public void onZoom(int pageIndex, ZoomParams zoomParams) {
			AppLogger.debug(TAG, "onZoom");
		}
	};

	/**
	 * Every callback does nothing and getCurrentLine returns null, which agrees with isDrawable
	 * returning false.
	 */
	private DrawListener drawListener = new DrawListener() {

		@Override
		public void onDrawSetting(float scaleX, float scaleY, int page, int color, boolean erase) { }

		@Override
		public void onLineStart(String lineId, float x, float y) { }

		@Override
		public void onLineMove(String lineId, float x, float y) { }

		@Override
		public void onLineEnd(String lineId, float x, float y) { }

		@Override
		public void onLineCancel(String lineId, float x, float y) { }

		@Override
		public LineInfo getCurrentLine() {
			return null;
		}

		@Override
		public void onTouchDown(float x, float y) { }

		@Override
		public void onClear() { }

		@Override
		public void onTouchUp(float x, float y) { }
	};

	/**
	 * Turns one sync item into line data. newSyncInfo holds only the style and goes to
	 * LineManager; newLineInfo holds id, style, points and times and goes into lineList. Both
	 * parseSyncLineData and handleDocLineEvent use this method.
	 */
	public static void parseLine(final ArrayList<LineInfo> lineList, final SharedLineSync.SyncLineItem lineInfo) {
		AppLogger.debug("DrawShare", "DocviewerActivity, parsingLineInfo");
		final LineInfo newLineInfo = new LineInfo(); // lineList
		final LineInfo newSyncInfo = new LineInfo(); // docview 로컬 저장

		final ArrayList<PointF> pointList = new ArrayList<>();
		final ArrayList<Long> timeList = new ArrayList<>();

		newLineInfo.setLineId(lineInfo.getLineId());
		newLineInfo.setGroupId(lineInfo.getGroupId());

		newLineInfo.setLineType(lineInfo.getLineType());
		newLineInfo.setLineColor(lineInfo.getLineColor());
		newLineInfo.setStroke(LineUtil.toStrokeType(lineInfo.getLineType()), lineInfo.getStrokeWidth(), lineInfo.getStrokeAlpha(), lineInfo.getStrokeCap());

		newSyncInfo.setLineType(lineInfo.getLineType());
		newSyncInfo.setLineColor(lineInfo.getLineColor());
		newSyncInfo.setStroke(LineUtil.toStrokeType(lineInfo.getLineType()), lineInfo.getStrokeWidth(), lineInfo.getStrokeAlpha(), lineInfo.getStrokeCap());

		// 새롭게 들어 온 라인 정보를 내부적으로 저장
		LineManager.getInstance().addLine(newSyncInfo);
		// 점이 1~2개뿐인 라인은 마지막 점을 반복해서 채운다
		final int size = lineInfo.getPoints().size();
		// Padding adds two points per pass and changes the caller's item: one point loops for i =
		// 1 and 2, giving 5 points, and two points loop once, giving 4. An empty point list is
		// left as it is.
		if (size == 1 || size == 2) {
			final int lastX = lineInfo.getPoints().get(size - 1).getX();
			final int lastY = lineInfo.getPoints().get(size - 1).getY();
			for (int i = size; i < 3; i++) {
				lineInfo.addPoint(lastX, lastY, 0);
				lineInfo.addPoint(lastX, lastY, 0);
			}
		}

		// The size is read again because the padding above may have added points.
		final int pointSize = lineInfo.getPoints().size();
		for (int i = 0; i < pointSize; i++) {
			pointList.add(new PointF(lineInfo.getPoints().get(i).getX(), lineInfo.getPoints().get(i).getY()));
			timeList.add(lineInfo.getPoints().get(i).getTime());
		}
		newLineInfo.setPoints(pointList);
		newLineInfo.setTimes(timeList);

		// If the last entry has the same line id, the new points and times are appended to it and
		// newLineInfo is dropped. Only the last entry is checked, so an id matching an earlier
		// entry still adds a new line.
		if (lineList.size() > 0) {
			AppLogger.debug("DrawShare", "DocviewerActivity, uiPush, not first line");

			final int lastIndex = lineList.size() - 1;
			final String localLastLineId = lineList.get(lastIndex).getLineId();

			AppLogger.debug("DrawShare", "DocviewerActivity, uiPush, push data, lineInfo.getLineId()=" + lineInfo.getLineId());
			AppLogger.debug("DrawShare", "DocviewerActivity, uiPush, local data, lastLineId=" + localLastLineId);

			if (0 == localLastLineId.compareTo(lineInfo.getLineId())) {
				AppLogger.debug("DrawShare", "DocviewerActivity, uiPush, same line id");

				final int pointCnt = pointList.size();
				for (int i = 0; i < pointCnt; i++) {
					lineList.get(lastIndex).getPoints().add(pointList.get(i));
				}
				final int timeCnt = timeList.size();
				for (int j = 0; j < timeCnt; j++) {
					lineList.get(lastIndex).getTimes().add(timeList.get(j));
				}
			} else {
				AppLogger.debug("DrawShare", "DocviewerActivity, uiPush, differ line id");
				lineList.add(newLineInfo);
			}
		} else {
			AppLogger.debug("DrawShare", "DocviewerActivity, uiPush, first line");
			lineList.add(newLineInfo);
		}
	}

	/**
	 * Rebuilds one page's line list from a full sync list. The list is cleared first, so a null or
	 * empty sync list leaves the page with no lines. An exception is logged and swallowed, so the
	 * list may be left with only part of its lines.
	 */
	private void parseSyncLineData(ArrayList<LineInfo> lineList, final int page, final List<SharedLineSync.SyncLineItem> syncLineList) {
		AppLogger.debug("parsingSyncLineData", "parsingSyncLineData, call, page=" + page);

		// 해당 페이지의 라인정보들은 전부 초기화 한다.
		lineList.clear();
		// 싱크 데이터 처리
		if (syncLineList == null || syncLineList.size() <= 0) {
			AppLogger.debug("parsingSyncLineData", "parsingSyncLineData, list is null. add page and exit, page=" + page);
			return;
		}

		try {
			final int listSize = syncLineList.size();
			AppLogger.debug("parsingSyncLineData", "parsingSyncLineData, list, size=" + listSize);

			for (int i = 0; i < listSize; i++) {
				final SharedLineSync.SyncLineItem lineInfo = syncLineList.get(i);
				if (lineInfo == null) {
					AppLogger.error("parsingSyncLineData", "parsingSyncLineData, list is null");
					continue;
				}

				if ("insert".equals(lineInfo.getMode())) {
					AppLogger.debug("parsingSyncLineData", "parsingSharedLineData, list, MODE_INSERT");

					// 원본 라인데이터
					final float lineOriX = lineInfo.getOriginWidth();
					final float lineOriY = lineInfo.getOriginHeight();

					// The stored points are scaled in place from the sender's page size to this
					// page; with a width ratio of 0.5, x = 301 becomes (int) 150.5 = 150, since
					// the cast cuts off the fraction.
					final float widthRatio = ZoomCalculator.getInstance().getWidthRatio(page, lineOriX);
					final float heightRatio = ZoomCalculator.getInstance().getHeightRatio(page, lineOriY);
					int x = 0;
					int y = 0;
					for (SharedLineSync.SyncPoint item : lineInfo.getPoints()) {
						x = (int) (item.getX() * widthRatio);
						y = (int) (item.getY() * heightRatio);
						item.setX(x);
						item.setY(y);
					}
					parseLine(lineList, lineInfo);
				} else if ("delete".equals(lineInfo.getMode())) {
					AppLogger.debug("parsingSyncLineData", "parsingSharedLineData, list, MODE_DELETE");
					final int cnt = lineList.size();
					// Every entry with the matching id is flagged, not only the first. A delete
					// affects only lines added by earlier items in the same list.
					for (int j = 0; j < cnt; j++) {
						String localLineId = lineList.get(j).getLineId();
						if (lineInfo.getLineId().equals(localLineId)) {
							AppLogger.debug("parsingSyncLineData", "parsingSharedLineData, list, lineInfo.getLineId()" + lineInfo.getLineId());
							// delete 요청건에 대해서, 해당 라인 데이터에 삭제 표시를 한다.
							(lineList.get(j)).setDeleted(true);
						}
					}
				} else if ("deleteCurPage".equals(lineInfo.getMode())) {
				} else if ("deleteAllPage".equals(lineInfo.getMode())) {
				}
			}

			// delete flag 지정된 데이터 삭제
			for (int k = 0; k < lineList.size(); ) {
				final boolean delete = lineList.get(k).isDeleted();
				if (delete) {
					lineList.remove(k);
				} else {
					k++;
				}
			}

		} catch (final Exception e) {
			AppLogger.error("parsingSyncLineData", "parsingSharedLineData, exception=" + e.toString());
		}
	}

	/**
	 * Builds the helper only once. It must exist before fetchPage runs, and requestDocInfo's
	 * success path makes sure of this by calling it before initDocView.
	 */
	private void initDocViewer() {
		if (docViewer == null) {
			docViewer = new DocViewerHelper(context);
			docViewer.setListener(protocolListener);
			docViewer.setMeeting(talkRoom.meeting);
		}
	}

	/**
	 * The top bar's visibility decides which way the toggle goes. Both bars slide for 300 ms, and
	 * the panel stays visible in both cases.
	 */
	private void toggleToolbar() {
		final View topBar = findViewById(R.id.TopBar);
		final View bottomBar = findViewById(R.id.BottomBar);
		final View panel = findViewById(R.id.RightPanelContents);

		if (topBar.getVisibility() == View.VISIBLE) {
			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			topBar.startAnimation(animation);
			topBar.setVisibility(View.GONE);

			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			bottomBar.startAnimation(animation);
			bottomBar.setVisibility(View.GONE);

			// The panel starts offset by the bottom bar's height and moves to its new position, so
			// it appears to follow the bar instead of jumping.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, -bottomBar.getHeight(),
					Animation.ABSOLUTE, 0.0f);
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setFillAfter(false);
			panel.startAnimation(animation);
			panel.setVisibility(View.VISIBLE);
		} else {
			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			topBar.startAnimation(animation);
			topBar.setVisibility(View.VISIBLE);

			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			bottomBar.startAnimation(animation);
			bottomBar.setVisibility(View.VISIBLE);

			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, bottomBar.getHeight(),
					Animation.ABSOLUTE, 0.0f);
			animation.setDuration(300);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setFillAfter(false);
			panel.startAnimation(animation);
			panel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * currentPage is set first, so the indicator and touch checks use the new page even while the
	 * image is still loading. A cached image is shown at once. Otherwise the image is loaded from
	 * pages[pageNumber - 1], encoded and cached, and a failed load shows nothing and fetches no
	 * lines.
	 */
	private void showPage(int pageNumber) {
		currentPage = pageNumber;

		if (docData.getPageImage(pageNumber) == null) {
			String imageUrl = pageInfo.pages.get(pageNumber - 1).imageUrl;
			ImageLoader.provider.get().load(imageUrl).into(new ImageLoader.ImageLoadCallback() {

				@Override
				public void onLoaded(@Required Bitmap result) {
					docData.setPageImage(pageNumber, BitmapEncoder.encode(result));
					DocMeetingActivity.this.docView.setPageImage(pageNumber, docData.getPageImage(pageNumber));
					DocMeetingActivity.this.fetchPage(pageNumber);
				}

				@Override
				public void onFailed() {
				}
			});
		} else {
			docView.setPageImage(pageNumber, docData.getPageImage(pageNumber));
			fetchPage(pageNumber);
		}

		try {
			// Runs as soon as the image load has started and does not wait for it to finish. It
			// resets the status of 1 that changePageWithEvent set.
			docView.setPageMoveStatus(0);
		} catch (Exception e) {
			AppLogger.debug(TAG, "setPageMoveStatus exception" + e.toString());
		}
	}

	private void movePageTo(int pageNumber) {
		changePageWithEvent(pageNumber, null);
	}

	/**
	 * Does not redraw here; PageReadyCallback calls showPage once docView reports it is ready.
	 * event may be null, in which case no zoom is applied.
	 */
	private void changePageWithEvent(int pageNumber, DocScrollEvent event) {
		docView.setPageMoveStatus(1);
		docView.setReadyListener(new PageReadyCallback(this, pageNumber, event));
	}

	/**
	 * For example, page 3 of 12 shows "3/12".
	 */
	private void updatePageIndicator() {
		((TextView) findViewById(R.id.TextView_PageIndex)).setText(currentPage + "/" + pageInfo.pageCount);
	}

	/**
	 * Moving forward past the last page wraps to page 1, but moving back from page 1 stays on page
	 * 1. With 5 pages, next from 5 gives 1, and previous from 1 gives 0, which is clamped to 1.
	 */
	private void flipPage(boolean toDown) {
		docView.cancelDrawing();
		docView.setPageMoving(true);
		if (toDown) {
			currentPage++;
			if (currentPage > docData.getPageCount()) {
				currentPage = 1;
			}
		} else {
			currentPage--;
			if (currentPage <= 0) {
				currentPage = 1;
			}
		}

		movePageTo(currentPage);
	}

	public static int getCurrentRoomId() {
		return currentRoomId;
	}

	/**
	 * linesLoaded is set only on success, so a page whose request failed is requested again the
	 * next time it is shown.
	 */
	private void fetchPage(final int pageNumber) {
		if (pageInfo.pages.get(pageNumber - 1).linesLoaded) {
			return;
		}

		docViewer.requestPage(pageInfo.docId, pageNumber, new RequestCallback<PageResponse>() {

			@Override
			public void onSuccess(PageResponse data) {
				pageInfo.pages.get(pageNumber - 1).linesLoaded = true;
				syncPageLines(data);
			}

			@Override
			public void onFailure(int result) {
			}

		});
	}

	private void syncPageLines(PageResponse page) {
		final DocLinePage responseData = page.getLinePage();
		// The target list is picked by the page number in the response, not by the page that was
		// requested.
		parseSyncLineData(docView.paintView.getLines(responseData.page), responseData.page, responseData.lines);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_docmeeting);
		// The content is set up before the update listener is registered.
		initContent(savedInstanceState);

		UpdateManager.getInstance().addListener(DocMeetingActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UpdateManager.getInstance().removeListener(DocMeetingActivity.this);

		if (docViewer != null) {
			docViewer.release();
		}

		// talkRoom is nulled or enterFailed is set when entering fails, so no leave request
		// (false) is sent for a meeting that was never entered.
		if (meetingModel != null && talkRoom != null && !enterFailed) {
			meetingModel.requestEnter(talkRoom.roomId, talkRoom.meeting.meetingId, false, null);
		}

		if (meetingPanel != null) {
			meetingPanel.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads roomInfo, which loadRoomViews takes from the intent.
		currentRoomId = roomInfo.roomId;
	}

	@Override
	protected void onPause() {
		super.onPause();
		currentRoomId = 0;
	}

	/**
	 * Each branch first checks that refId is this room; the two branches that show a dialog or
	 * finish run that work through runOnUiThread.
	 */
	@Override
	public void onMeetingEvent(int options, int refId, int meetingId, Object object, Object data) {
		if (options == 524299) {
			/*
			 * 회의가 종료되었을 때
			 */
			if (roomInfo == null || roomInfo.roomId != refId) {
				AppLogger.error(TAG, "");
				return;
			}

			if (talkRoom.meeting.meetingId == meetingId) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialogHelper.showNotice(getString(R.string.popup_docs_reservation_doc_view_completed), getString(R.string.popup_docs_reservation_doc_view_error),
								new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										// The status changes only when the notice is dismissed, so
										// remote events are still applied while the notice is on
										// screen.
										talkRoom.meeting.status = 2;
									}
								});
					}
				});
			}
		} else if (options == 524300) {
			/*
			 * 회의가 진행되었을 때
			 */
			if (roomInfo == null || roomInfo.roomId != refId) {
				AppLogger.error(TAG, "");
				return;
			}

			// Only the first change from status 0 moves to page 1; after that, status 1 turns
			// remote events on and local flips off.
			if (talkRoom.meeting.status == 0) {
				// 처음으로 Page 업데이트
				movePageTo(1);
			}
			talkRoom.meeting.status = 1;
		} else if (options == 1049873 || options == 1049888) {
			/*
			 * 대화방 정보가 삭제되었을 때
			 */
			if (roomInfo == null || roomInfo.roomId != refId) {
				AppLogger.error(TAG, "");
				return;
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AppLogger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
					finish();
				}
			});

		} else if (options == 1049889) {
			/*
			 * 대화방에서 사용자가 삭제되었을 때
			 */
			if (talkRoom == null || roomInfo == null || roomInfo.roomId != refId) {
				AppLogger.error(TAG, "");
				return;
			}

			final List<Integer> uids = new ArrayList<>();
			int[] items = (int[]) data;
			for (int uid : items) {
				uids.add(uid);
			}
			// Each uid in data, which is cast to int[], is compared with this user; break means at
			// most one notice is shown.
			for (int uid : items) {
				if (talkRoom.userId == uid) {
					dialogHelper.showNotice(getString(R.string.room_history_invalid_error), getString(R.string.popup_docs_reservation_doc_view_error), new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					break;
				}
			}
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// initDocData runs only if the views were set up without an exception.
		if (loadRoomViews()) {
			initDocData();
		}
	}

	/**
	 * Any exception during setup, for example a missing talk room, shows a notice and returns
	 * false; the activity closes when the notice is dismissed.
	 */
	private boolean loadRoomViews() {
		boolean result = false;
		try {
			roomInfo = getIntent().getParcelableExtra("ROOM_INFO");
			// When the intent has no TALK_TID, the lookup uses 0.
			talkRoom = TalkRoomDao.getTalkRoom(getIntent().getIntExtra("TALK_TID", 0), database);

			meetingModel = new MeetingModel(this);
			((TextView) findViewById(R.id.TextView_Title)).setText(talkRoom.meeting.title);

			docView = (DocView) findViewById(R.id.doc_view);
			docView.setPermissions(viewPermissions);
			docView.setHandler(handler);
			docView.setDrawListener(drawListener);
			docView.setZoomMoveListener(zoomMoveListener);
			docView.setZoomLevel(3);
			docView.setLineColor(-9145228);
			docView.setLineWidth(10);
			docView.setPageChangeListener(pageChangeListener);
			docView.paintView.reset();

			meetingPanel = new MeetingPanel(this, findViewById(R.id.RightPanelContents), roomInfo, talkRoom);
			meetingPanel.init();

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			dialogHelper.showNotice(getString(R.string.room_history_invalid_error), getString(R.string.popup_docs_reservation_doc_view_error), new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}

		return result;
	}

	/**
	 * Needs at least one document, because the file name comes from documents.get(0); the meeting
	 * is entered last.
	 */
	private void initDocData() {
		scaleHelper = new ScaleHelper(this);

		docData = new DocViewerData();
		docData.setDataLocation((short) 1);
		docData.setRootIndex(String.valueOf(1));
		docData.setFileType((short) 1);
		docData.setFileName(talkRoom.meeting.documents.get(0).getFileName());
		enterMeeting();
	}

	private void enterMeeting() {
		// The progress dialog stays up after a successful enter, and requestDocInfo hides it.
		dialogHelper.showProgress();
		meetingModel.requestEnter(talkRoom.roomId, talkRoom.meeting.meetingId, true, new RequestCallback<MeetingEnterRequester>() {

			@Override
			public void onFailure(int result) {
				enterFailed = true;
				dialogHelper.hideProgress();
				handleError(result, true);
			}

			@Override
			public void onSuccess(MeetingEnterRequester data) {
				if (data.isSuccess()) {
					talkRoom.meeting.status = data.responseData.meetingStatus;
					requestDocInfo();
				} else {
					dialogHelper.hideProgress();
					String errorMsg = "";
					// Known statuses map to fixed messages; an unlisted status such as 104 shows
					// the generic text followed by "(104)".
					if (data.getStatus() == 100) {
						errorMsg = "회의 정보 없음";
					} else if (data.getStatus() == 101) {
						errorMsg = getString(R.string.popup_docs_reservation_doc_view_completed);
					} else if (data.getStatus() == 102) {
						errorMsg = getString(R.string.msg_meeting_fail_canceled);
					} else if (data.getStatus() == 103) {
						errorMsg = getString(R.string.msg_meeting_fail_already_enter);
					} else {
						errorMsg = "회의 참가 실패(" + data.getStatus() + ')';
					}

					dialogHelper.showAlert(errorMsg, getString(R.string.popup_docs_reservation_doc_view_error), new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Setting roomInfo to null also makes onMeetingEvent return early for
							// every event that comes before finish.
							talkRoom = null;
							roomInfo = null;
							finish();
						}
					});
				}
			}
		});
	}

	/**
	 * Both outcomes hide the progress dialog. On success pageInfo must be set before initDocView,
	 * which returns early when it is null. The indicator is updated last, after showPage(1) has
	 * set currentPage.
	 */
	private void requestDocInfo() {
		meetingModel.requestDocument(talkRoom.meeting.meetingId, talkRoom.meeting.documents.get(0).getDocId(), new RequestCallback<MeetingTdvRequester>() {

			@Override
			public void onFailure(int result) {
				dialogHelper.hideProgress();
				handleError(result, true);
			}

			@Override
			public void onSuccess(MeetingTdvRequester data) {
				dialogHelper.hideProgress();
				if (data.isSuccess()) {
					pageInfo = data.responseData;
					initDocViewer();
					initDocView();
					updatePageIndicator();
				} else {
					dialogHelper.showAlert("문서조회 실패(" + data.getStatus() + ')', getString(R.string.popup_docs_reservation_doc_view_error), new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
				}
			}
		});
	}

	private void initDocView() {
		if (pageInfo == null) {
			AppLogger.debug(TAG, "initDocView, pageInfo is null");
			return;
		}

		docData.setPageCount(pageInfo.pageCount);
		docView.paintView.setPageCount(pageInfo.pageCount);
		docView.meetingMode = true;
		showPage(1);
	}

	/**
	 * With densityDpi 480 and baseDensity 320 the factor is 1.5, so zoom 2 becomes 3.0; a factor
	 * of zero or below is replaced by 1.
	 */
	private float toScreenScale(float zoom, float baseDensity) {
		final float densityScale = getResources().getDisplayMetrics().densityDpi / baseDensity;
		return zoom * (densityScale <= 0 ? 1.0f : densityScale);
	}

	private void handleZoomEvent(DocScrollEvent event) {
		// && binds tighter than ||, so the event is skipped when x and y are both 0, or when zoom
		// is -1.
		if (event.x == 0 && event.y == 0 || event.zoom == -1) {
			return;
		}

		float screenX = event.x;
		float screenY = event.y;
		float screenScale = toScreenScale(event.zoom, event.density);

		docView.zoomTo(screenScale, screenX, screenY);
	}

	/**
	 * Command 2 clears the event's page, command 3 clears with page 0, and command 1 applies one
	 * line item. These inserts are not scaled as in parseSyncLineData, and the mode is compared
	 * without regard to case.
	 */
	private void handleDocLineEvent(DocUpdateEvent event) {
		if (event.command == 2) {
			docView.paintView.clearLines(event.page);
		} else if (event.command == 3) {
			docView.paintView.clearLines(0);
		} else if (event.command == 1) {
			SharedLineSync syncLine = SharedLineSync.parse(event.data);
			final SharedLineSync.SyncLineItem lineInfo = syncLine.getItem();

			if ("insert".equalsIgnoreCase(lineInfo.getMode())) {
				parseLine(docView.paintView.getLines(event.page), lineInfo);
			} else if ("delete".equalsIgnoreCase(lineInfo.getMode())) {
				docView.paintView.removeLine(event.page, lineInfo.getLineId());
			}
		}
	}

	private boolean isCurrentPage(DocTouchEvent event) {
		return currentPage == event.page;
	}

	private void handleTouchEvent(DocTouchEvent event) {
		// A touch on another page moves the pointer to (-1, -1) and stops there.
		if (!isCurrentPage(event)) {
			docView.movePointer(-1, -1);
			return;
		}

		float touchX = event.x;
		float touchY = event.y;

		int pageWidth = event.width;
		int pageHeight = event.height;
		// 상대 화면 크기가 바뀌면 포인터 배율을 다시 계산한다
		if (!scaleHelper.isSameWidth(pageWidth) || !scaleHelper.isSameHeight(pageHeight)) {
			scaleHelper.setWidth(pageWidth);
			scaleHelper.setHeight(pageHeight);
			docView.setPointerScale(scaleHelper.getScale(pageWidth, pageHeight));
		}

		docView.movePointer(touchX, touchY);
	}

	public void onExitClick(View view) {
		final DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		};
		// finish runs when the confirm dialog is dismissed.
		dialogHelper.showConfirm(getString(R.string.popup_meeting_exit), listener);
	}

	public void onUserListClick(View view) {
		final Intent i = new Intent(context, TalkRoomMembersActivity.class);
		i.putExtra("ROOM_INFO", roomInfo);
		i.putExtra("MEETING_ID", talkRoom.meeting.meetingId);
		startActivity(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it closes the open panel first, and otherwise asks to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (meetingPanel.isOpened()) {
				meetingPanel.close();
			} else {
				onExitClick(null);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		meetingPanel.updateLayout();
	}

	private void handleUiMessage(Message message) {
		switch (message.what) {
		case MESSAGE_SHOW_TOOLBAR:
			toggleToolbar();
			break;

		case MESSAGE_FLIP_PAGE_PREVIOUS:
			// Local flips are allowed only while the meeting status is not 1, that is, while
			// remote page events are being ignored.
			if (talkRoom.meeting.status != 1) {
				flipPage(false);
			}
			break;

		case MESSAGE_FLIP_PAGE_NEXT:
			if (talkRoom.meeting.status != 1) {
				flipPage(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds a strong reference to the activity and the optional scroll event until the view
	 * reports that it is ready.
	 */
	private static class PageReadyCallback implements DocView.ReadyListener {

		final DocMeetingActivity activity;
		final int pageNumber;
		final DocScrollEvent scrollEvent;

		PageReadyCallback(final DocMeetingActivity activity, final int pageNumber, final DocScrollEvent scrollEvent) {
			this.activity = activity;
			this.pageNumber = pageNumber;
			this.scrollEvent = scrollEvent;
		}

		@Override
		public void onReady() {
			activity.runOnUiThread(new PageRedrawTask(this));
		}
	}

	private static class PageRedrawTask implements Runnable {

		final PageReadyCallback callback;

		PageRedrawTask(PageReadyCallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			// The page is shown before the zoom is applied, so the zoom acts on the new page.
			callback.activity.showPage(callback.pageNumber);
			callback.activity.updatePageIndicator();

			if (callback.scrollEvent != null) {
				callback.activity.handleZoomEvent(callback.scrollEvent);
			}
		}
	}

	/**
	 * Holds the activity only weakly, so pending messages do not keep it alive; a message that
	 * arrives after the activity has been collected is dropped.
	 */
	private static class MessageHandler extends Handler {

		private final WeakReference<DocMeetingActivity> activityRef;

		public MessageHandler(DocMeetingActivity outerClass) {
			activityRef = new WeakReference<>(outerClass);
		}

		@Override
		public void handleMessage(Message message) {
			DocMeetingActivity activity = activityRef.get();
			if (activity != null && message != null) {
				activity.handleUiMessage(message);
			}
		}
	}

}
