/*
 * Displays a server-held document one page image at a time, fetching pages both on demand and in
 * the background. initViews requests page 1. Each 4102 response that reaches DocViewerHandler
 * stores its page bytes in the DocViewerModel and asks for at most one more page through
 * getNextFreePage, so background fetching runs as a chain. Two ImageViewTouch views inside a
 * ViewSwitcher take turns: the next page is bound into the hidden view and then swapped in with a
 * slide or fade. Thumbnail taps, buttons, keys and handler messages all lead to moveToNeighbor or
 * flipToPage, which share currentPosition, pendingPage and requestedPages with the thumbnail
 * adapter.
 */
package com.telvetia.mt.ui.docviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telvetia.meettalk.R;
import com.telvetia.mt.core.utils.SlideAnimations;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.protocol.AttachmentDto;
import com.telvetia.mt.protocol.comm.CMVIEWDOCRequester;
import com.telvetia.mt.ui.AbstractTMTFragmentV2;
import com.telvetia.mt.ui.BaseFragment;

import java.util.ArrayList;

/**
 * 문서 열람 액티비티의 단위 로직을 수행하는 프라그먼트
 */
public class DocViewerFragment extends AbstractTMTFragmentV2 implements View.OnClickListener, View.OnKeyListener {
    /**
     * Pages are numbered from 1, so this is the first page and the starting value of
     * currentPosition.
     */
    private static final short DEFAULT_INDEX = 1;
    /**
     * The log tag takes the activity's class name, not this fragment's.
     */
    private static final String TAG10 = DocViewerActivity.class.getSimpleName();

    /* 파일 종류 확인 액티비티 호출을 위한 결과 값 */
    private static final int REQUEST_FILE_VIEW = 1;
    /**
     * Holds the same value as REQUEST_FILE_VIEW.
     */
    private static final int REQUEST_PAGE = 1;

    /**
     * The two children of pageSwitcher; whichever one is hidden receives the next page before the
     * switch.
     */
    private ImageViewTouch firstPageView;
    private ImageViewTouch secondPageView;
    /**
     * Gallery positions are 0-based while page numbers are 1-based, so position p shows page p +
     * 1.
     */
    private Gallery thumbnailGallery;
    private ViewSwitcher pageSwitcher;
    /* 썸네일 어댑터 */
    protected ThumbnailAdapter thumbnailAdapter;
    /**
     * Set to null in onPause when the activity finishes, which is why the handler and the adapter
     * test it for null.
     */
    protected DocViewerModel document;
    /* 슬라이드 모드 메뉴를 시작 상태를 지정하는 플래그 */
    private boolean slideshowStarted;
    /* 슬라이드 모드 메뉴를 재생 상태를 지정하는 플래그 */
    private boolean slideshowPlaying;
    /* 문서 불러오기를 성공/실패 상태를 종합적으로 지정하는 플래그 */
    protected boolean documentLoaded;
    /* 이미지 변경 간 페이드 트랜지션 적용 여부를 지정하는 플래그 */
    private boolean fadeTransition;
    /* 갤러리 값을 변경함을 알리는 플래그 */
    private boolean galleryUpdating;
    /* 하단바 및 페이지바 노출 상태를 지정하는 플래그 */
    private boolean navBarVisible;
    /**
     * True while the title bar and page-info bar are hidden and the window is fullscreen;
     * onCreateView starts it at true.
     */
    private boolean chromeHidden;
    private boolean meetingFile;
    private ImageButton playButton;
    /* 슬라이드 페이지 컨트롤러 */
    private PeriodicMessageTimer slideshowController;
    /* 하단바의 노출 및 페이드 아웃을 관장하는 컨트롤러 */
    private AutoHideController toolbarController;
    private LinearLayout titleBar;
    private TextView titleText;
    /**
     * Set false in initViews and not read afterwards.
     */
    private boolean pendingLoad;
    private LinearLayout pageInfoBar;
    private LinearLayout bottomMenu;
    private boolean busy = false;
    /**
     * 1-based number of the page shown, or about to be shown, in pageSwitcher.
     */
    private int currentPosition = DEFAULT_INDEX; // 현재 위치를 기억

    /**
     * Page number of the most recent request, overwritten by every requestPage call.
     */
    protected int startPage;
    /**
     * Page the user is waiting for; -1 means none. When the 4102 response for that page arrives,
     * the viewer flips to it.
     */
    protected int pendingPage = -1;
    /**
     * Pages requested but not yet seen as loaded by the adapter. It can hold the same page more
     * than once, and getView removes one entry each time it draws that page as loaded.
     */
    protected ArrayList<Integer> requestedPages = new ArrayList<Integer>();
    private String documentTitle = null;

    /**
     * The handler is created here so that it exists before onCreate calls initViews, which sends
     * the first request with it.
     */
    public DocViewerFragment() {
        messageHandler = new DocViewerHandler(this);
    }

    /**
     * Jumps to a tapped thumbnail: it flips at once if the page is cached, otherwise it requests
     * the page and waits for it.
     */
    private class PageClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Converts the 0-based gallery position to a page number; position 0 is page 1.
            int newPage = position + 1;

            if (currentPosition == newPage) {
                return;
            }

            if (document.hasPage(newPage)) {
                flipToPage(newPage);
            } else {
                requestPage(newPage);
                pendingPage = newPage;

                // The progress dialog is dismissed at the start of the next 4102 response,
                // whichever page that response carries.
                dialogManager.showProgress();
            }
        }
    }

    /**
     * Also moves currentPosition, so callers that bind a page change the logical position even
     * before any animation runs.
     */
    private void bindPage(ImageViewTouch view, int newPageNumber) {
        currentPosition = newPageNumber;
        view.setPage(newPageNumber, document.getPageBytes(newPageNumber));
    }

    /**
     * Selects the thumbnail for currentPosition. It clamps to 0, so position 0 (no page) still
     * selects the first item rather than -1.
     */
    private void syncGallerySelection() {
        galleryUpdating = true;

        int pageNumber = currentPosition - 1;

        if (pageNumber < 0) {
            pageNumber = 0;
        }

        thumbnailGallery.setSelection(pageNumber);
    }

    /**
     * Fades while a slideshow is started or when fadeTransition asks for one; fadeTransition is
     * used once and then cleared. Otherwise the new page slides in from the right.
     */
    private void showNextPage() {
        if (slideshowStarted || fadeTransition) {
            pageSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            pageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            fadeTransition = false;
        } else {
            pageSwitcher.setInAnimation(SlideAnimations.slideInFromRight());
            pageSwitcher.setOutAnimation(SlideAnimations.slideOutToLeft());
        }

        pageSwitcher.showNext();
    }

    /**
     * Mirror of showNextPage: it fades in the same cases, and otherwise slides the page in from
     * the left.
     */
    private void showPreviousPage() {
        if (slideshowStarted || fadeTransition) {
            pageSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            pageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            fadeTransition = false;
        } else {
            pageSwitcher.setInAnimation(SlideAnimations.slideInFromLeft());
            pageSwitcher.setOutAnimation(SlideAnimations.slideOutToRight());
        }

        pageSwitcher.showPrevious();
    }

    /**
     * Shows or hides the bottom menu with a fade. The isShown checks keep a repeated request from
     * replaying the animation.
     */
    private void setNavBarVisible(boolean visible) {
        navBarVisible = visible;

        if (visible) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomMenu.getLayoutParams();

            if (slideshowStarted) {
                // Both branches pin the menu to the parent's bottom edge.
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            } else { // 아닐 시엔 그냥 맨 아래로 갖다 붙인다.
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            }

            bottomMenu.setLayoutParams(lp);
            if (!bottomMenu.isShown()) {
                bottomMenu.setVisibility(View.VISIBLE);
                bottomMenu.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            }
        } else {
            if (true == bottomMenu.isShown()) {
                bottomMenu.setVisibility(View.GONE);
                bottomMenu.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            }
        }
    }

    /**
     * Toggles the title bar, the page-info bar and the window's fullscreen state together; a
     * request for the current state only logs.
     */
    private void setChromeVisible(boolean visible) {
        // chromeHidden equal to !visible means the chrome is already in the requested state, for
        // example hidden when asked to hide.
        if (chromeHidden == !visible) {
            AppLogger.info(TAG10, "Already title and bottom menu show or hide state");
            return;
        }

        if (visible) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            if (!titleBar.isShown()) {
                titleBar.setVisibility(View.VISIBLE);
                titleBar.startAnimation(animation);
            }

            // The page-info bar appears only during a slideshow. The bottom menu is then moved
            // above it, and its bottom alignment is cleared with anchor 0.
            if (slideshowStarted) {
                if (!pageInfoBar.isShown()) {
                    pageInfoBar.setVisibility(View.VISIBLE);
                    pageInfoBar.startAnimation(animation);

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomMenu.getLayoutParams();
                    lp.addRule(RelativeLayout.ABOVE, R.id.page_info);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    bottomMenu.setLayoutParams(lp);
                }
            }

            chromeHidden = false;
            // The two window flags are swapped in opposite order in each branch, so only one of
            // them stays set at a time.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

            if (titleBar.isShown()) {
                titleBar.setVisibility(View.GONE);
                titleBar.startAnimation(animation);
            }

            if (pageInfoBar.isShown()) {
                pageInfoBar.setVisibility(View.GONE);
                pageInfoBar.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            }

            // With the page-info bar gone, the menu is pinned back to the bottom.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomMenu.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            bottomMenu.setLayoutParams(lp);

            chromeHidden = true;

            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Needs slideshowController, which initPageViews creates only for documents with more than one
     * page, so single-page documents never start a slideshow.
     */
    private void startSlideshow() {
        if (slideshowController == null) {
            return;
        }

        slideshowStarted = true;
        slideshowPlaying = true;
        slideshowController.start();
        playButton.setImageResource(R.drawable.ic_template_play);
    }

    /**
     * With pause true, slideshowStarted stays set, so the fade transitions and the page-info bar
     * layout stay as they are; with false, slideshow mode ends completely.
     */
    private void stopSlideshow(boolean pause) {
        if (slideshowController == null) {
            return;
        }

        slideshowPlaying = false;
        if (!pause) {
            slideshowStarted = false;
        }
        slideshowController.stop();
        playButton.setImageResource(R.drawable.ic_template_pause);
    }

    /**
     * Handles UI messages in the first switch, each of which returns early, and document responses
     * (4102) in the second.
     */
    class DocViewerHandler extends BaseFragment.ResponseHandler {
        final DocViewerFragment fragment;

        DocViewerHandler(final DocViewerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 201: // 하단 메뉴 숨김
                    fragment.setNavBarVisible(false);
                    return;
                case 202: // 하단 메뉴 표시
                    fragment.setNavBarVisible(true);
                    return;
                // Codes 100 and 101 are also the direction values that moveToNeighbor reads. The
                // switcher is animated only when the neighbour page was cached and has already
                // been bound.
                case 100: // 이전 페이지로 이동
                    if (fragment.moveToNeighbor(msg.what)) {
                        fragment.showPreviousPage();
                        fragment.syncGallerySelection();
                    }
                    return;
                case 101: // 다음 페이지로 이동
                    if (fragment.moveToNeighbor(msg.what)) {
                        fragment.showNextPage();
                        fragment.syncGallerySelection();
                    }
                    return;
                case 102: // 하단 메뉴 표시 토글
                    if (fragment.navBarVisible) {
                        fragment.setNavBarVisible(false);
                    } else {
                        fragment.setNavBarVisible(true);
                    }
                    return;
                // An uncached next page, or the end of the document, makes moveToNeighbor return
                // false, so the slideshow pauses. If the page was requested, it is shown when its
                // response arrives.
                case 301: // 슬라이드 쇼 자동 넘김, 더 넘길 수 없으면 정지
                    if (fragment.moveToNeighbor(101)) {
                        fragment.showNextPage();
                    } else {
                        fragment.stopSlideshow(true);
                    }
                    return;
            }

            switch (msg.what) {
                case 4102: // 문서 조회 응답
                    DocViewerModel model;
                    AttachmentDto info;
                    CMVIEWDOCRequester requester = (CMVIEWDOCRequester) msg.obj;
                    // Dismissed first, so the progress dialog closes on success and on failure
                    // alike.
                    fragment.dialogManager.dismissProgress();

                    if (requester.isSuccess()) {
                        info = requester.getAttachmentInfo();
                        model = fragment.document;
                        // model is null once onPause has cleared it during finishing; info can be
                        // missing from a successful response.
                        if ((model == null) || (info == null)) {
                            fragment.dialogManager.showAlert(fragment.context.getResources().getString(R.string.documnet_viewer_server_data_error), fragment.context
                                            .getResources().getString(R.string.e_dialogText_common_on_love), fragment.onDismissListener);
                            return;
                        }
                        // documentLoaded is false until the first response has been accepted, so
                        // this branch sets up the page count and the views exactly once.
                        if (!fragment.documentLoaded) {
                            final int totalPage = info.totalPage;
                            model.setTotalPageCount(totalPage);
                            if (totalPage == 1) { // 첨부화일이거나 1장짜리 문서인 경우 단일 페이지만 표시함
                                fragment.document.setPageBytes(1, info.data);
                                fragment.thumbnailAdapter.notifyDataSetChanged();
                            } else if (totalPage > 1) { // 2장 이상의 문서는 여러장을 표시함
                                fragment.document.setPageBytes(1, info.data);
                                // Starts the background chain. For example, in a 5-page document
                                // the page-1 response triggers one request, and each later
                                // response triggers the next, until getNextFreePage returns -1.
                                short page = fragment.document.getNextFreePage();
                                if (page != -1) {
                                    fragment.requestPage(page);
                                }
                            } else {
                                // A total of zero or less leaves documentLoaded false, so the next
                                // response would go through this first-load branch again.
                                fragment.dialogManager.showAlert(fragment.context.getResources().getString(R.string.documnet_viewer_server_data_error),
                                                fragment.context.getResources()
                                                                .getString(R.string.e_dialogText_common_on_love),
                                                fragment.onDismissListener);
                                return;
                            }
                            fragment.documentLoaded = true;
                            // Called after the first background request has been sent, because it
                            // only binds page 1, which is already stored.
                            fragment.initPageViews();
                        } else { // 2페이지 이상 로딩 조건
                            // The response is stored under the page its own request asked for;
                            // several requests may be in flight.
                            final int newPage = info.page;
                            fragment.document.setPageBytes(newPage, info.data);

                            // Only a response for the page the user is waiting on flips the view.
                            // Other pages are just cached, and their thumbnails are refreshed
                            // below.
                            if (fragment.pendingPage != -1) {
                                if (newPage == fragment.pendingPage) {
                                    fragment.flipToPage(fragment.pendingPage);
                                    fragment.pendingPage = -1; // 대기 리셋
                                }
                            }

                            // 처리가 완료된 뒤에 다음 페이지를 호출한다.
                            short page = fragment.document.getNextFreePage();
                            if (page != -1) {
                                fragment.requestPage(page);
                            }
                            fragment.thumbnailAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Status 4 gets a file-specific message; every other failure is logged and
                        // reported as a connection error. Both alerts use onDismissListener.
                        if (requester.getStatus() == 4) {
                            fragment.dialogManager.showAlert(fragment.getString(R.string.e_viewer_file_error),
                                            fragment.context.getResources().getString(R.string.e_dialogText_common_on_love),
                                            fragment.onDismissListener);
                        } else {
                            AppLogger.error(TAG10, "ProtocolHandlerConsts.PDV_DOCUMENT_RESULT_ID : " + requester.getErrorMsg());
                            fragment.dialogManager.showAlert(fragment.getString(R.string.documnet_viewer_server_connect_error),
                                            fragment.context.getResources().getString(R.string.e_dialogText_common_on_love),
                                            fragment.onDismissListener);
                        }
                    }
                    return;
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean bFlag = false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // MENU on key-up toggles the chrome: setChromeVisible(chromeHidden) shows it when
            // hidden and hides it when shown.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                setChromeVisible(chromeHidden);
                bFlag = true;
            }
        }
        return bFlag;
    }

    @Override
    protected void initViews() {
        // attachmentSeq is stored in the model's current-page slot, and requestPage sends it back
        // as dto.attachmentSeq.
        int attachmentSeq = getArguments().getInt("attachmentSeq");
        // requestPage(1) below overwrites this value and the model's initial page before any
        // request goes out.
        startPage = getArguments().getInt("page");
        meetingFile = getArguments().getBoolean("IS_MEETING_FILE", false);

        document = new DocViewerModel();
        document.setCurrentPage(attachmentSeq);
        document.setInitialPage(startPage);
        pendingLoad = false;
        dialogManager.showProgress(); // 네트워크 요청을 수행함을 알리는 다이얼로그를 표시한다.
        requestPage(1); // 처음엔 무조건 1페이지 요청
    }

    /**
     * Binds the page into the hidden view and picks the animation by comparing pages: going from 5
     * to 2 slides backwards, and any move to an equal or higher page slides forwards.
     */
    protected void flipToPage(int pageNumber) {
        int oldPosition = currentPosition;
        currentPosition = pageNumber;
        ImageViewTouch nextView = (ImageViewTouch) pageSwitcher.getNextView();
        ((ImageViewTouch) pageSwitcher.getNextView()).clearImage();
        bindPage(nextView, currentPosition);
        if (oldPosition > pageNumber) {
            showPreviousPage();
        } else {
            showNextPage();
        }
    }

    /**
     * Steps one page from currentPosition: 100 means previous, and any other value means next. It
     * returns true only when the target page was cached and has been bound into the hidden view,
     * and the caller must then call showNextPage or showPreviousPage. A false result leaves
     * currentPosition unchanged.
     */
    public boolean moveToNeighbor(int direction) {
        boolean hasNeighbor = false;

        ImageViewTouch nextView = (ImageViewTouch) pageSwitcher.getNextView();
        if (nextView == null) {
            return hasNeighbor;
        }

        int pageNumber;
        if (direction == 100) {
            pageNumber = currentPosition - 1;
            // From page 1 the target is 0, so nothing happens.
            if (pageNumber <= 0) {
                return hasNeighbor; // 1페이지에서 전으로 넘어갈 수 없도록.
            }
        } else {
            pageNumber = currentPosition + 1;
            // In a 3-page document, next from page 3 targets 4, which is greater than 3, so it
            // stops. Before the first response the total is 0, so no forward step is possible.
            if (pageNumber < 0 || pageNumber > document.getTotalPageCount()) {
                return hasNeighbor;
            }
        }

        if (document.hasPage(pageNumber)) {
            currentPosition = pageNumber;
            ((ImageViewTouch) pageSwitcher.getNextView()).clearImage();
            bindPage(nextView, currentPosition);

            hasNeighbor = true;
        } else {
            // 마지막으로 요청한 페이지면 다시 요청하지 않는다.
            if (startPage == pageNumber) {
                return hasNeighbor;
            }
            if (document.getTotalPageCount() < 1) {
                return hasNeighbor;
            }
            // 아직 받지 못한 페이지는 요청 후 수신 시 이동한다.
            requestPage(pageNumber);
            // The caller gets false; the page is shown later by the 4102 handler once the page
            // arrives.
            pendingPage = pageNumber;
        }

        return hasNeighbor;
    }

    /**
     * Sends one page request. The page number travels in dto.page through the model's initial
     * page, and the number is added to requestedPages so that its thumbnail turns grey until the
     * bytes arrive.
     */
    protected void requestPage(int pageNumber) {
        // startPage and the model's initial page both track the latest request. The 4102 handler
        // reads the page the bytes belong to from the request's own AttachmentDto.
        startPage = pageNumber;
        document.setInitialPage(startPage);
        requestedPages.add(pageNumber);

        AttachmentDto dto = new AttachmentDto();
        dto.attachmentSeq = document.getCurrentPage();
        dto.page = document.getInitialPage();

        CMVIEWDOCRequester fetcher = new CMVIEWDOCRequester(context, dto, messageHandler);
        fetcher.setMeetingFile(meetingFile);
        fetcher.makeTasRequest();

        // The requester is handed to the base class's onProtocolResult right after it is sent.
        onProtocolResult(fetcher);
        // The adapter is null during initViews, because onCreate runs before onCreateView creates
        // it.
        if (thumbnailAdapter != null) {
            thumbnailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires the total page count from the first response; page 1 goes into the first view,
     * which the switcher shows first.
     */
    protected void initPageViews() {
        firstPageView.setPageCount(document.getTotalPageCount());
        secondPageView.setPageCount(document.getTotalPageCount());
        bindPage(firstPageView, 1);

        if (document.getTotalPageCount() > 1) {
            slideshowController = new PeriodicMessageTimer(messageHandler);
        }
    }

    /**
     * Each back press undoes one state, in this order: a playing slideshow is paused, visible
     * chrome is hidden, and otherwise the activity finishes. It always reports the key as
     * consumed.
     */
    @Override
    public boolean isBackConsumed() {
        if (slideshowPlaying) {
            stopSlideshow(true);
        } else if (!chromeHidden) {
            setChromeVisible(false);
        } else {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FILE_VIEW:
                if (resultCode == Activity.RESULT_OK) {
                    // Reopens the document through the FILEVIEW action, carrying the attachment
                    // number and the most recently requested page, then closes this screen.
                    Intent intent = new Intent("com.telvetia.mt.docviewer.FILEVIEW");
                    intent.putExtra("attachmentSeq", document.getCurrentPage());
                    intent.putExtra("page", document.getInitialPage());
                    startActivity(intent);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // After a manual step, the slideshow controller is started whenever it exists.
            case R.id.page_info_next:
                if (moveToNeighbor(101)) { // 다음페이지로 넘기기
                    showNextPage();
                }
                if (slideshowController != null) {
                    slideshowController.start();
                }
                break;
            case R.id.page_info_prev:
                if (moveToNeighbor(100)) { // 전 페이지로 넘기기
                    showPreviousPage();
                }
                if (slideshowController != null) {
                    slideshowController.start();
                }
                break;
            case R.id.page_info_play:
                if (slideshowPlaying) {
                    stopSlideshow(true);
                } else {
                    startSlideshow();
                }
                break;
            // Ends slideshow mode and shows the toolbar. It returns so that the hide call at the
            // end is skipped.
            case R.id.navbar_goback:
                stopSlideshow(false);
                toolbarController.setVisible(true, true);
                return;
            default:
                break;
        }
        // Every other click, including play, ends by calling setVisible(false, false) on the
        // toolbar controller.
        toolbarController.setVisible(false, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no attachment to load: the activity finishes and initViews
        // never runs, so document stays null.
        if (getArguments() == null) {
            activity.finish();
            return;
        }
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The model is released only when the activity is really finishing, so a plain pause keeps
        // the cached pages.
        if (getActivity().isFinishing()) {
            document.clear();
            document = null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_doc_viewer_tasnet, container, false);

        // Focus is needed for the view to receive the MENU key in onKey.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        titleBar = view.findViewById(R.id.nav_title_bar);
        titleText = view.findViewById(R.id.nav_goback);
        titleText.setText(documentTitle);
        pageSwitcher = view.findViewById(R.id.nav_page_image_switcher);
        pageSwitcher.setAnimateFirstView(true);
        firstPageView = view.findViewById(R.id.page_image_photo_view_1);
        // Both page views send their messages to the same handler that receives the network
        // responses.
        firstPageView.setHandler(messageHandler);
        secondPageView = view.findViewById(R.id.page_image_photo_view_2);
        secondPageView.setHandler(messageHandler);

        bottomMenu = view.findViewById(R.id.nav_menu_list);
        thumbnailGallery = view.findViewById(R.id.page_thumbnail_gallery);
        pageInfoBar = view.findViewById(R.id.page_info);

        thumbnailAdapter = new ThumbnailAdapter(activity, R.layout.layout_thumbnail_item);
        thumbnailGallery.setAdapter(thumbnailAdapter);
        thumbnailGallery.setOnItemClickListener(new PageClickListener());
        playButton = view.findViewById(R.id.page_info_play);

        // The chrome starts out marked as hidden, so the first MENU press shows it.
        chromeHidden = true;
        toolbarController = new AutoHideController(messageHandler);
        toolbarController.setVisible(true, true);
        return view;
    }

    /**
     * Each thumbnail is a placeholder image with a page number. The number's colour shows the page
     * state, and drawing a loaded page also removes it from requestedPages.
     */
    public class ThumbnailAdapter extends BaseAdapter {
        private Context context;
        private int itemLayoutId = 0;
        private int placeholderResId = 0;
        private LayoutInflater inflater = null;

        public ThumbnailAdapter(Context context, int itemLayoutId) {
            this.context = context;
            // Index 0 of the PUMPGallery styleable gives the thumbnail background; it is 0 if the
            // theme does not set it.
            TypedArray a = context.obtainStyledAttributes(R.styleable.PUMPGallery);
            placeholderResId = a.getResourceId(0, 0);
            a.recycle();
            this.itemLayoutId = itemLayoutId;
        }

        public int getCount() {
            // Returns 0 before the first response and after the model is cleared, so the gallery
            // stays empty.
            if ((document == null || document.getTotalPageCount() == 0))
                return 0;
            return document.getTotalPageCount();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                if (inflater == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                view = inflater.inflate(itemLayoutId, null);
            }

            if (document == null) {
                return view;
            }

            ImageView thumbnailView = (ImageView) view.findViewById(R.id.thumbnail_photo);
            View progressBar = view.findViewById(R.id.thumbnail_progress);
            // The progress spinner is hidden for every item; the number's colour alone shows the
            // load state.
            progressBar.setVisibility(View.GONE);

            TextView pageNumberView = (TextView) view.findViewById(R.id.thumbnail_page_number);

            int pageNumber = position + 1;
            // Three states: requested but not loaded is light grey (196); loaded is white (255),
            // and one matching entry leaves requestedPages; never requested is dark grey (121).
            // For example, page 3 is grey after requestPage(3) and turns white on the first redraw
            // after its bytes arrive.
            if ((requestedPages.contains(pageNumber)) && (!document.hasPage(pageNumber))) {
                pageNumberView.setTextColor(Color.rgb(196, 196, 196));
            } else if (document.getPageBytes(pageNumber) != null) { // getPageBytes()가 성공을 반환하면
                pageNumberView.setTextColor(Color.rgb(255, 255, 255));
                if (requestedPages.contains(pageNumber)) { // 이미 요청중이었다면 이것을 삭제하자
                    requestedPages.remove(Integer.valueOf(pageNumber));
                }
            } else {
                pageNumberView.setTextColor(Color.rgb(121, 121, 121));
            }
            pageNumberView.setText(String.valueOf(pageNumber));
            pageNumberView.setVisibility(View.VISIBLE);
            thumbnailView.setBackgroundResource(placeholderResId);

            return view;
        }

    }
}
