/*
 * Shows the attachments of one received talk message in a swipeable pager, with one attachment per
 * page. onCreate inflates the layout and registers for app updates. It then loads the message's
 * attachment list through initData before building the title and navigation bars. If the message
 * has no files or loading fails, an error toast is shown and the screen finishes. Page changes
 * reach onPageSelected, which keeps currentPage, selectedPage and the counter in step. An update
 * with either of two actions for this message's room closes the screen.
 */
package com.telvetia.mt.ui.mediabox;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.mediabox.PageChangeListener;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.utils.ViewPagerFixed;

import java.util.ArrayList;
import talk.factory.TalkDAOFactory;

public class TalkReceiveOnlyFileViewerActivity extends AttachmentViewerActivity implements View.OnClickListener, UpdateListener {
    private static final String TAG = TalkReceiveOnlyFileViewerActivity.class.getSimpleName();
    /**
     * Filled once by initData; entry i is the attachment on page i, and the download listener
     * indexes it with selectedPage.
     */
    private ArrayList<AttachFile> attachFiles = null;
    /**
     * Mirrors currentPage; onClick and the download listener read it, so onPageSelected must keep
     * it updated.
     */
    private int selectedPage = 0;
    private TextView titleText = null;
    private TextView pageNumberText = null;

    private void setupViews() {
        topBar = (RelativeLayout) findViewById(R.id.document);

        // The auto-login setting picks which bottom bar is shown.
        if (AppConfig.useAutoLogin) {
            bottomBar = (RelativeLayout) findViewById(R.id.viewer_bottom_bar_enterprise);
        } else {
            bottomBar = (RelativeLayout) findViewById(R.id.viewer_bottom_bar_public);
        }
        bottomBar.setVisibility(View.VISIBLE);

        // 타이틀 영역
        titleText = (TextView) findViewById(R.id.title);
        // Reads document, so initData must already have set it.
        titleText.setText(document.senderInfo.getDisplayName());

        TextView typeText = (TextView) findViewById(R.id.type);
        typeText.setVisibility(View.GONE);
        pageNumberText = (TextView) findViewById(R.id.page_count);
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(createClickListener());
        prevButton = (Button) findViewById(R.id.prev);
        prevButton.setOnClickListener(createClickListener());
        // The pager opens at page 0, so there is nothing before it.
        prevButton.setEnabled(false);
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(createClickListener());

        // For example, one attachment hides both arrows, and three attachments show them.
        if (pageCount <= 1) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }

        // Only in auto-login mode is the refresh control sent to onClick, where it starts the
        // download confirmation; the logo is disabled there.
        if (AppConfig.useAutoLogin) {
            findViewById(R.id.main_header_refresh).setOnClickListener(this);
            findViewById(R.id.main_header_logo).setEnabled(false);
        }

        updatePageButtons(this.currentPage);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A null extra, or a message with neither fileInfo nor a positive fileCount, ends the
        // screen with an error toast.
        TalkMessage talkMessage = intent.getParcelableExtra("TALK_INFO");
        this.document = talkMessage;
        if (talkMessage != null && (talkMessage.fileInfo != null || talkMessage.fileCount > 0)) {
            try {
                // On a DAO failure the screen finishes and returns here, so the empty-list branch
                // below is not reached.
                attachFiles = TalkDAOFactory.getAttachListByMessage(talkMessage.talkId, talkMessage.displayType);
            } catch (DaoException e) {
                e.printStackTrace();
                Toast.makeText(TalkReceiveOnlyFileViewerActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            if (attachFiles != null && attachFiles.size() > 0) {
                // pageCount follows the list size; for example, three attachments give pages 0 to
                // 2.
                this.pageCount = attachFiles.size();
                this.currentPage = 0;
                this.adapter.addAll(attachFiles);

                this.selectedPage = this.currentPage;

                // The adapter is set on the pager before the cursor binds to it and selects
                // selectedPage, which is 0 here; this activity then receives the page events.
                viewPager.setAdapter(this.adapter);

                this.pageCursor = new PageChangeListener();
                this.pageCursor.bindAndSelect(this.viewPager, this.selectedPage);
                this.pageCursor.setPageChangeListener(this);
            } else {
                Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onUpdate(int action, int roomNumber, int subId, Object obj, Object result) {
        // Only these two action codes are handled, and only for the shown message's room; updates
        // for other rooms return early.
        if (action == 1049873 || action == 1049888) {
            if (document.roomId != roomNumber) {
                return;
            }
            // finish is posted to the UI thread, whatever thread delivered the update.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AppLogger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                    finish();
                }
            });
        }
    }

    @Override
    protected void updatePageButtons(int page) {
        super.updatePageButtons(page);
        if (pageCount > 0) {
            // The counter is one-based, so page 0 of 3 reads "1 / 3"; nothing is written when
            // pageCount is 0.
            this.pageNumberText.setText((page+1) + " / " + pageCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.currentPage = position;
        this.selectedPage = position;
        updatePageButtons(position);
        AppLogger.error(TAG, "mCurrentPosition ==> " + position);
        AppLogger.error(TAG, "mNowPage ==> " + currentPage);
        // Closes any dialog from dialogManager, such as a pending download confirmation, when the
        // page changes.
        if (dialogManager != null) {
                dialogManager.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.prev) {
            // The bounds keep the cursor within 0 to pageCount - 1, so a press on the first or
            // last page does nothing.
            if (this.selectedPage > 0) {
                final int page = this.selectedPage - 1;
                this.pageCursor.setCurrentPage(page);
            }
        } else if (view.getId() == R.id.next) {
            if (this.selectedPage < this.pageCount - 1) {
                final int page = this.selectedPage + 1;
                this.pageCursor.setCurrentPage(page);
            }
        } else if (view.getId() == R.id.main_header_refresh) {
            // The download starts from the dismiss listener and takes the attachment of the page
            // selected at that moment; it runs only if checkStoragePermissions returns true, and
            // pendingAttachment is stored before that check.
            dialogManager.showConfirmWithDismissListeners(
                    getString(R.string.confirm_to_download),
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pendingAttachment = attachFiles.get(selectedPage);
                            if (checkStoragePermissions()) {
                                downloadAttachment(pendingAttachment, false);
                            }
                        }
                    }, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_talk_file_viewer);

        viewPager = (ViewPagerFixed) this.findViewById(R.id.pagers);

        // Paired with removeListener in onDestroy.
        UpdateManager.getInstance().addListener(this);

        // initData must run after viewPager is looked up, because it sets the adapter on it, and
        // before setupViews, which reads document and pageCount. finish() does not stop onCreate, so
        // a screen initData rejected sets up no views.
        initData(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the manager from calling onUpdate once the activity is destroyed.
        UpdateManager.getInstance().removeListener(this);
    }
}
