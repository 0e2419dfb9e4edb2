/*
 * Displays inbox attachments one per page in a ViewPager. The launching Intent gives the inbox
 * type, room, file type, start page, page count, starting item id and a direction flag. initData
 * caches the starting file in pageCache. updateButtons then sets up the bottom bar, rebuilds the
 * pager and has loadPageData fetch the files beside the current page, writing them into pageCache
 * at indexes relative to it. Notifications from UpdateManager about new files, deleted ids or
 * closed rooms change curPage and totalPages; while the pager is scrolling they wait in two queues
 * and are applied when it settles. The bottom-bar handlers all act on the file cached at curPage,
 * through the OfflineHandler built for the inbox type.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.repository.LetterRepository;
import com.telvetia.mt.ui.BaseFragment.PermissionCallback;
import com.telvetia.mt.ui.PermissionLockActivity;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.project.ProjectSubMainActivity;
import com.telvetia.mt.ui.project.ProjectTopicMainActivity;
import com.telvetia.mt.ui.project.ProjectTopicReplyActivity;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.model.OfflineHandler;
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.OfflineInboxRepository;
import com.telvetia.mt.ui.talk.menu.MessageMenuItem;
import com.telvetia.mt.utils.FileUtils2;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.download.DownloadItem;
import com.telvetia.mt.utils.download.DownloadListener;

import app.letter.model.LetterMeta;
import pager.OfflinePagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Registers itself with UpdateManager in onCreate and unregisters in onDestroy, so onUpdate stops
 * receiving notifications once the activity is destroyed.
 */
public class OfflineInboxFileViewerActivity extends PermissionLockActivity
        implements View.OnClickListener, InboxFileViewerListener, UpdateListener {
    private static final String TAG = OfflineInboxFileViewerActivity.class.getSimpleName();

    /**
     * When not empty, shown in the header ahead of the file's own title. createIntent passes an
     * empty string, so the header then falls back to the file.
     */
    private String inboxTitle;
    /**
     * Drives behaviour throughout: which buttons show, how neighbouring pages are loaded and which
     * notifications are acted on.
     */
    private InboxType inboxType;
    /**
     * Room whose files are shown. Passed to every repository and OfflineHandler call and matched
     * against room ids in onUpdate.
     */
    private int groupId;
    /**
     * Passed to loadMoreMessages with each request, and used in onUpdate to filter new-file
     * notifications by content type.
     */
    private int fileType;
    /**
     * Page count the adapter is built with. It bounds neighbour loading, grows in shiftPages and
     * shrinks in refreshAfterDelete; once it reaches 0, updateButtons closes the screen.
     */
    private int totalPages;
    /**
     * Index of the page on screen. Set by onPageSelected, and recomputed by shiftPages and
     * refreshAfterDelete before the pager is rebuilt.
     */
    private int curPage;
    /**
     * Sparse map from page index to file, filled lazily by loadPageData. getModel hands out this
     * same object.
     */
    private InboxFileViewerModel pageCache = InboxFileViewerModel.create();
    /**
     * Direction flag from the Intent. It decides which side of the current page each neighbour
     * request fills, and whether shiftPages moves curPage.
     */
    private boolean reverse = false;

    /**
     * Read once in initData from repository.isFlagged. Together with isClosedRoom it hides MY_TALK
     * in the more menu.
     */
    private boolean isGroupRoom = false;
    /**
     * Read from repository.isCompleted. It also disables the member and room forward buttons in
     * updateButtons.
     */
    private boolean isClosedRoom = false;
    /**
     * Handler built for the inbox type; it opens, downloads, forwards, deletes and views files,
     * and supplies the repository.
     */
    private OfflineHandler fileActions;
    private OfflineInboxRepository repository;
    /**
     * Ids deleted from this screen. Later delete notices for these ids are skipped, so the user is
     * not told about their own deletion. An id is taken out again if its delete request fails.
     */
    private List<Integer> deletedIds = new ArrayList();
    /**
     * Id lists from delete notices that arrived while the pager was moving. Each list is later
     * passed to refreshAfterDelete on its own.
     */
    private Queue<List<Integer>> pendingRefreshQueue = new LinkedList();
    /**
     * New-file messages that arrived while the pager was moving. Only their count is used:
     * shiftPages moves by that many pages once the pager is idle.
     */
    private Queue<TalkMessage> pendingItemQueue = new LinkedList();

    /**
     * Copy of the pager's scroll state. Any value other than idle makes onUpdate queue changes
     * instead of applying them at once.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Keeps curPage, the header text, neighbour loading and the queued updates in step with the
     * pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            AppLogger.error(TAG, "onPageSelected, position : " + position);
            // Every button handler reads the file at curPage, so this is set before the header and
            // neighbours are refreshed.
            curPage = position;

            updateInfoText();

            // init is false here, so loads triggered by swiping show no progress dialog.
            loadAdjacentPages(position, false);

            // Leaves fullscreen when the new page's file is cached and its content type is not 0;
            // on pages of type 0 the current mode stays.
            if (isFullscreen() && pageCache.getFile(position) != null &&
                    pageCache.getFile(position).getContentType() != 0) {
                setFullscreen(false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            //스크롤이 완료되면 대기중인 톡 목록 갱신 및 지우기 작업이 존재하면 수행
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Every list queued during the scroll is applied on the return to idle.
                while (pendingRefreshQueue.size() > 0) {
                    // completeNoment is false here, so the deleted-item toast may appear if the
                    // shown page was among the ids.
                    refreshAfterDelete(pendingRefreshQueue.poll(), false);
                }

                // Each queued message stands for one new page. All of them are applied in a single
                // shift and then dropped.
                if (pendingItemQueue.size() > 0) {
                    shiftPages(pendingItemQueue.size());
                    pendingItemQueue.clear();
                }
            }
        }
    };

    /**
     * Delegates with an empty title, so updateInfoText takes the header from the file instead.
     */
    public static Intent createIntent(Context context, InboxType type, int roomId, int fileType, int pos, int totalCount, int tid, boolean reverse) {
        return createIntentWithTitle(context, type, "", roomId, fileType, pos, totalCount, tid, reverse);
    }

    /**
     * Applies count new pages from new-file notices. Only the file now on screen is kept, since
     * the other cached indexes no longer line up; when reverse is false, the shown file's index
     * rises by count. Example: curPage 3, totalPages 10, count 2 and reverse false give curPage 5,
     * totalPages 12 and a cache holding only page 5. updateButtons then rebuilds the pager and
     * reloads the neighbours.
     */
    private void shiftPages(int count) {
        AttachFile file = pageCache.getFile(curPage);

        if (!reverse) {
            curPage += count;
        }

        totalPages += count;

        pageCache.clearCache();
        pageCache.setCacheFile(curPage, file);

        // updateButtons touches views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateButtons();
            }
        });
    }

    /**
     * For TALK, only a missing side is requested. The previous page is fetched unless pos is the
     * first page or that page is cached, and the next page unless pos is the last page or that
     * page is cached; the direction flag for each comes from reverse. Other inbox types load one
     * list, placed from index 0, when pos itself is not cached; the key is then 0 because pos
     * holds no file.
     */
    private void loadAdjacentPages(int pos, boolean init) {
        if (inboxType == InboxType.TALK) {
            if (pos > 0 && pageCache.getFile(pos - 1) == null) {
                loadPageData(pos, reverse, init);
            }

            if (pos < totalPages - 1 && pageCache.getFile(pos + 1) == null) {
                loadPageData(pos, !reverse, init);
            }
        } else {
            if (pageCache.getFile(pos) == null) {
                loadPageData(pos, true, init);
            }
        }
    }


    /**
     * Packs the viewer's parameters as extras. initData reads them back under the same keys, so a
     * key changed here must change there too.
     */
    public static Intent createIntentWithTitle(Context context, InboxType inboxType, String title, int roomId,
                                               int fileType, int pos, int totalCount, int tid, boolean reverse) {
        Intent intent = new Intent(context, OfflineInboxFileViewerActivity.class);
        intent.putExtra("INBOX_TYPE", inboxType);
        intent.putExtra("INBOX_TITLE", title);
        intent.putExtra("GROUP_ID", roomId);
        intent.putExtra("FILE_TYPE", fileType);
        intent.putExtra("VIEW_PAGE_POSITION", pos);
        intent.putExtra("VIEW_PAGE_TOTAL_COUNT", totalCount);
        intent.putExtra("VIEW_PAGE_ITEM_TID", tid);
        intent.putExtra("VIEW_REVERSE", reverse);

        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData, run next, does the first load and may call finish. The UpdateManager listener
        // is added after it either way.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inbox_fileviewer);

        findViewById(R.id.bottom).setBackgroundColor(Color.BLACK);

        initData(savedInstanceState);

        UpdateManager.getInstance().addListener(this);
    }

    /**
     * Missing extras fall back to 0, -1 or false. A page count of 0 makes updateButtons close the
     * screen at once.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        inboxTitle = getIntent().getStringExtra("INBOX_TITLE");
        inboxType = (InboxType) getIntent().getSerializableExtra("INBOX_TYPE");
        groupId = getIntent().getIntExtra("GROUP_ID", 0);
        curPage = getIntent().getIntExtra("VIEW_PAGE_POSITION", 0);
        totalPages = getIntent().getIntExtra("VIEW_PAGE_TOTAL_COUNT", 0);
        fileType = getIntent().getIntExtra("FILE_TYPE", 0);
        reverse = getIntent().getBooleanExtra("VIEW_REVERSE", false);

        // The handler is built for the inbox type before the repository and room flags are read
        // from it.
        fileActions = OfflineHandler.create(this, inboxType);
        repository = fileActions.getRepository();
        isGroupRoom = repository.isFlagged(groupId);
        isClosedRoom = repository.isCompleted(groupId);

        if (!AppConfig.useAutoLogin) {
            findViewById(R.id.btn_priv_msg).setVisibility(View.GONE);
        }

        // Any exception while reading the starting item ends the activity.
        try {
            int firstItemId = getIntent().getIntExtra("VIEW_PAGE_ITEM_TID", -1);
            AttachFile file = repository.getItem(groupId, firstItemId);

            // The starting file must be cached before updateButtons runs: updateInfoText shows it,
            // and loadPageData uses its delivery time as the key for the neighbour requests.
            pageCache.setCacheFile(curPage, file);

            updateButtons();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Called at start and after every change to totalPages or curPage. It closes the screen when
     * no pages remain and sets the buttons for the inbox type and room state. It then rebuilds the
     * pager and loads neighbours with init true, which shows the progress dialog.
     */
    private void updateButtons() {
        if (totalPages == 0) {
            finish();
            return;
        }

        // Download is enabled only for TALK. Delete stays visible for TALK, PROJECT and LETTER;
        // for other types it is INVISIBLE, which keeps its space.
        findViewById(R.id.btn_download).setEnabled(inboxType == InboxType.TALK);
        findViewById(R.id.btn_delete).setVisibility(
                inboxType == InboxType.TALK || inboxType == InboxType.PROJECT || inboxType == InboxType.LETTER ? View.VISIBLE : View.INVISIBLE);

        // These later checks only disable or hide, so they override the defaults above. PROJECT
        // removes the three buttons from the layout with GONE.
        if (inboxType == InboxType.MEETING) {
            findViewById(R.id.btn_download).setEnabled(false);
            findViewById(R.id.btn_member).setEnabled(false);
            findViewById(R.id.btn_room).setEnabled(false);
        }

        if (isClosedRoom) {
            findViewById(R.id.btn_member).setEnabled(false);
            findViewById(R.id.btn_room).setEnabled(false);
        }

        if (inboxType == InboxType.PROJECT) {
            findViewById(R.id.btn_download).setVisibility(View.GONE);
            findViewById(R.id.btn_member).setVisibility(View.GONE);
            findViewById(R.id.btn_room).setVisibility(View.GONE);
        }

        updateInfoText();

        setupPager();

        loadAdjacentPages(curPage, true);
    }

    /**
     * Opens a page's file. Content type 5, and files still downloading, are refused with a toast.
     * The next step depends on AppConfig.useAutoLogin, the content type and mFileExist: media
     * types 1 and 2 may stream from the PC download URL, and other cases go through the handler or
     * the local copy, downloading it first when it is missing.
     */
    @Override
    public void onItemClick(AttachFile item) {
        if (item.getContentType() == 5) {
            Toast.makeText(this, getString(R.string.msg_no_support_form_file), Toast.LENGTH_SHORT).show();

            return;
        }

        if (item.attachStatus == TalkMessage.DownloadState.DOWNLOADING) {
            Toast.makeText(this, getString(R.string.msg_downloading), Toast.LENGTH_SHORT).show();

            return;
        }

        try {
            int tdvFileSeq = item.getTdvFileSeq();

            //서버에 있고 0이 아닌 파일을 가지고 있는 지 여부 확인
            boolean mFileExist = false;

            try {
                if ((tdvFileSeq > 0)
                        || item.getFilePath().startsWith("tmt://")
                        || (Integer.parseInt(item.getFilePath()) > 0)) {
                    mFileExist = true;
                }
            } catch (Exception e) {
                mFileExist = false;
            }

            // With auto login, types 1 and 2 always stream. Without it, they stream only when
            // mFileExist is false, and every other case goes through fileActions.openAttachment.
            if (AppConfig.useAutoLogin && (item.getContentType() == 1 || item.getContentType() == 2)) {
                FileUtils2.playMedia(this, item.getOriginFileName(), item.getPcDownUrl());
            } else if (!AppConfig.useAutoLogin) {
                if ((item.getContentType() == 1 || item.getContentType() == 2) && !mFileExist) {
                    FileUtils2.playMedia(this, item.getOriginFileName(), item.getPcDownUrl());
                } else {
                    fileActions.openAttachment(item, new OfflineHandler.ErrorCallback() {
                        @Override
                        public void onError(int code, String errorMessage) {
                            dialogManager.showAlert(errorMessage, mContext.getResources().getString(R.string.common_title_failed), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // After the failure alert is closed, these codes send the
                                    // logout action to MTBroadcastReceiver through
                                    // LocalBroadcastManager and close the viewer; any other code
                                    // only shows the alert.
                                    if (code == 102 || code == 201 || code == 14600 || code == 14610
                                            || code == 70 || code == 71 || code == 72 || code == 73) {
                                        Intent i = new Intent(mContext, MTBroadcastReceiver.class);
                                        i.setAction("com.wemeets.meettalk.action.LOGOUT_ACTION");
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                }
            } else if (TextUtils.isEmpty(item.getLocalFilePath()) || !new File(item.getLocalFilePath()).exists()) {
                // With auto login and no readable local copy, the file is downloaded and then
                // opened, since completeAndOpen is true.
                checkPermissionAndDownload(item, true);
            } else {
                FileUtils2.openFile(this, item.getLocalFilePath());
            }
        } catch (ActivityNotFoundException e) {
            // Raised when no installed app can open the file.
            dialogManager.showAlert(mContext.getResources().getString(R.string.msg_not_helper_app), mContext.getResources().getString(R.string.common_title_failed), null);
        }
    }


    /**
     * Gives the pager a new adapter sized to totalPages each time it is called.
     */
    private void setupPager() {
        ViewPager pager = findViewById(R.id.pager);

        // Removing the listener first keeps repeated calls from updateButtons from registering it
        // twice.
        pager.removeOnPageChangeListener(pageChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);

        pager.setAdapter(new OfflinePagerAdapter(getSupportFragmentManager(), totalPages));

        // A new adapter starts on page 0, so only other positions need selecting.
        if (curPage > 0) {
            pager.setCurrentItem(curPage);
        }
    }

    /**
     * Fullscreen is read from the title bar, which setFullscreen hides together with the bottom
     * bar.
     */
    @Override
    public boolean isFullscreen() {
        return findViewById(R.id.title).getVisibility() == View.GONE;
    }

    /**
     * Fetches files beside pos through repository.loadMoreMessages. For TALK, the returned list
     * goes on one side of pos, starting right next to it; other types fill pages from 0 upward.
     * The header is refreshed after either. A failure closes the screen once its alert is
     * dismissed.
     */
    private void loadPageData(int pos, boolean mReverse, boolean init) {
        if (init) {
            dialogManager.showProgress();
        }

        // The key is the delivery time of the file cached at pos, sent as a string, or 0 when pos
        // has no file.
        long tid = pageCache.getFile(pos) != null ? pageCache.getFile(pos).getDeliveryTime() : 0;
        repository.loadMoreMessages(groupId, fileType, tid + "", mReverse, new ResultCallback<List<AttachFile>>() {
            @Override
            public void onSuccess(List<AttachFile> data) {
                if (inboxType == InboxType.TALK) {
                    // Drops the anchor file if the repository returned it too, matched by delivery
                    // time, so the same file is not cached on two pages.
                    removeItemFromList(data, pageCache.getFile(pos));

                    // Both branches reverse the list exactly when mReverse is true.
                    if (reverse) {
                        if (mReverse) {
                            Collections.reverse(data);
                        }
                    } else {
                        if (mReverse) {
                            Collections.reverse(data);
                        }
                    }

                    // With reverse false, mReverse true fills pos+1, pos+2 and so on, and mReverse
                    // false fills pos-1, pos-2; reverse true swaps the sides. Example: reverse
                    // false, pos 4, mReverse true and files a, b after reversal put a at page 5
                    // and b at page 6.
                    for (int i = 0; i < data.size(); i++) {
                        AppLogger.error(TAG, "checkPageData, " + (mReverse ? "next" : "prev") + " item : " + data.get(i).getOriginFileName() + ", pcDownUrl : " + data.get(i).getPcDownUrl());

                        if (reverse) {
                            if (!mReverse) {
                                pageCache.setCacheFile(pos + i + 1, data.get(i));
                            } else {
                                pageCache.setCacheFile(pos - i - 1, data.get(i));
                            }
                        } else {
                            if (mReverse) {
                                pageCache.setCacheFile(pos + i + 1, data.get(i));
                            } else {
                                pageCache.setCacheFile(pos - i - 1, data.get(i));
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        AppLogger.error(TAG, "loadPageDataAll, item : " + data.get(i).getOriginFileName());

                        pageCache.setCacheFile(i, data.get(i));
                    }
                }

                // curPage may just have been filled, so the header is refreshed before the cache
                // is notified.
                updateInfoText();

                pageCache.notifyUpdate();

                // Called whether or not init showed the dialog.
                dialogManager.dismissProgress();
            }

            @Override
            public void onError(int code) {
                dialogManager.dismissProgress();

                // Dismissing this alert closes the viewer.
                dialogManager.showAlert("Database error", mContext.getResources().getString(R.string.common_title_failed), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });

    }

    /**
     * Removes the first entry whose delivery time equals targetItem's. Nothing happens when either
     * argument is null or nothing matches. Delivery time, not tid, is the identity used here.
     */
    private void removeItemFromList(List<AttachFile> items, AttachFile targetItem) {
        if (targetItem == null || items == null) {
            return;
        }

        AttachFile target = null;

        for (AttachFile file : items) {
            if (file.getDeliveryTime() == targetItem.getDeliveryTime()) {
                target = file;

                break;
            }
        }

        if (target != null) {
            items.remove(target);
        }
    }

    /**
     * Short toast using the toast_box layout, centred vertically; used for download results and
     * the my-talk notice.
     */
    private void showToast(String msg) {
        Toast toast = new Toast(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_box, null);

        TextView text = layout.findViewById(R.id.toastText);
        text.setText(msg);

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Downloads without opening the file afterwards.
     */
    private void downloadFile(AttachFile item) {
        checkPermissionAndDownload(item, false);
    }

    /**
     * Write permission is requested first. On denial nothing happens and no message is shown.
     */
    private void checkPermissionAndDownload(AttachFile item, boolean completeAndOpen) {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onGranted() {
                downloadItem(item, completeAndOpen);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    private void downloadItem(AttachFile item, boolean completeAndOpen) {
        // Set before the request so onItemClick refuses the file while it loads. Every completion
        // branch sets it back to EXIST.
        item.attachStatus = TalkMessage.DownloadState.DOWNLOADING;
        pageCache.notifyPositionChanged(item.getTid());

        ArrayList<AttachFile> items = new ArrayList<>();
        items.add(item);

        fileActions.downloadFiles(items, new DownloadListener() {
            @Override
            public void onComplete(List<DownloadItem> items) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The request held one file, so the result list is read at index 0.
                        DownloadItem downloadItem = items.get(0);

                        // On success, the save path is announced through sendUpdate, stored with
                        // repository.updateText and passed to the media scanner.
                        if (downloadItem.getDownloader() == DownloadItem.State.SUCCESS) {
                            downloadItem.getItem().attachStatus = TalkMessage.DownloadState.EXIST;

                            sendUpdate(524297, groupId, downloadItem.getItem().getTid(), downloadItem.getSavePath(), null);

                            repository.updateText(groupId, downloadItem.getItem(), downloadItem.getSavePath());

                            //다운로드 완료 후 파일을 갤러리에 추가
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downloadItem.getSavePath())));

                            showToast(getString(R.string.msg_complete_download));

                            pageCache.notifyPositionChanged(downloadItem.getItem().getTid());

                            // With completeAndOpen, the file is opened through onItemClick right
                            // away.
                            if (completeAndOpen) {
                                onItemClick(downloadItem.getItem());
                            }
                        } else if (downloadItem.getDownloader() == DownloadItem.State.ALREADY) {
                            // A file already on storage is treated as downloaded, with the same
                            // toast and no repository update.
                            downloadItem.getItem().attachStatus = TalkMessage.DownloadState.EXIST;
                            showToast(getString(R.string.msg_complete_download)); //included AlreadyExist

                            pageCache.notifyPositionChanged(downloadItem.getItem().getTid());

                            if (completeAndOpen) {
                                onItemClick(downloadItem.getItem());
                            }
                        } else {
                            // Any other state shows the storage error dialog.
                            downloadItem.getItem().attachStatus = TalkMessage.DownloadState.EXIST;
                            dialogManager.showMessage(getString(R.string.msg_err_sdcard_mounted), getString(R.string.common_title_failed));

                            pageCache.notifyPositionChanged(downloadItem.getItem().getTid());
                        }
                    }
                });
            }

            @Override
            public void onProgress(int count, int curIdx, long total, long curSize) {
                // Progress is only logged; no progress is shown on screen.
                AppLogger.error(TAG, "onDownloadProgress, totalCount : " + count + ", curIndex : " + curIdx + ", curSize : " + total + ", curProgress : " + curSize);
            }
        });
    }

    /**
     * Fills the header. LETTER pages show the letter's subject when meta.isSend() is true and the
     * sender name otherwise. Other types use, in order, inboxTitle, the file's alt title, the
     * sender's name and position, or "--" when there is no sender info. The date line comes from
     * the delivery time.
     */
    @SuppressLint("DefaultLocale")
    private void updateInfoText() {
        AttachFile file = pageCache.getFile(curPage);

        // With no cached file, only the date line is cleared; the title line keeps its last text.
        if (file == null) {
            ((TextView) findViewById(R.id.tv_sender)).setText("");
            return;
        }

        if (inboxType == InboxType.LETTER) {
            LetterMeta meta = LetterRepository.Companion.getInstance().findByKey(file.getTid() + "");
            if (meta.isSend()) {
                ((TextView) findViewById(R.id.tv_position)).setText(meta.getSubject());
            } else {
                ((TextView) findViewById(R.id.tv_position)).setText(meta.getSenderName());
            }
        } else {
            if (!TextUtils.isEmpty(inboxTitle)) {
                ((TextView) findViewById(R.id.tv_position)).setText(inboxTitle);
            } else if (!TextUtils.isEmpty(file.getAltTitle())) {
                ((TextView) findViewById(R.id.tv_position)).setText(file.getAltTitle());
            } else {
                String info;

                OrgMember senderInfo = file.getSenderInfo();

                if (senderInfo != null) {
                    // Example: name "A" with position "B" gives "A B"; an empty position gives
                    // just "A".
                    info = senderInfo.getName() + (TextUtils.isEmpty(senderInfo.getPosition()) ? "" : " " + senderInfo.getPosition());
                } else {
                    info = "--";
                }

                ((TextView) findViewById(R.id.tv_position)).setText(info);
            }
        }

        ((TextView) findViewById(R.id.tv_sender)).setText(DateUtils.formatCalendarString("" + file.getDeliveryTime(), getString(R.string.DATE_FORMAT_SHORT)));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();

                break;
        }
    }

    /**
     * Forwards the current file to another room; content type 5 is refused. Non-TALK inboxes need
     * write-storage permission first, and the file is then read from curPage when permission is
     * granted, not at click time.
     */
    public void onRoomForwardClick(View v) {
        if (pageCache.getFile(curPage) == null) {
            return;
        }

        if (pageCache.getFile(curPage).getContentType() == 5) {
            Toast.makeText(this, getString(R.string.msg_no_support_form_file), Toast.LENGTH_SHORT).show();

            return;
        }

        if (inboxType != InboxType.TALK) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onGranted() {
                    fileActions.forwardFileToRoom(groupId, pageCache.getFile(curPage));
                }

                @Override
                public void onDenied() {
                }
            });
        } else {
            fileActions.forwardFileToRoom(groupId, pageCache.getFile(curPage));
        }
    }

    /**
     * Same flow as onRoomForwardClick, forwarding to a member instead of a room.
     */
    public void onMemberForwardClick(View v) {
        if (pageCache.getFile(curPage) == null) {
            return;
        }

        if (pageCache.getFile(curPage).getContentType() == 5) {
            Toast.makeText(this, getString(R.string.msg_no_support_form_file), Toast.LENGTH_SHORT).show();

            return;
        }

        if (inboxType != InboxType.TALK) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onGranted() {
                    fileActions.forwardFileToMember(groupId, pageCache.getFile(curPage));
                }

                @Override
                public void onDenied() {
                }
            });
        } else {
            fileActions.forwardFileToMember(groupId, pageCache.getFile(curPage));
        }
    }

    /**
     * Asks for confirmation, then permission, then downloads the file that was on screen at click
     * time. For TALK the item is looked up again by tid, since it may have been deleted while the
     * dialog was open.
     */
    public void onDownloadClick(View v) {
        AttachFile item = pageCache.getFile(curPage);

        if (item == null) {
            return;
        }

        dialogManager.showConfirm(getString(R.string.msg_start_download_attachfile), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (inboxType == InboxType.TALK && repository.getItem(groupId, item.getTid()) == null) {
                            Toast.makeText(mContext, getString(R.string.msg_already_delete), Toast.LENGTH_SHORT).show();

                            return;
                        }

                        downloadFile(item);
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        });
    }

    public void onDeleteClick(View v) {
        if (pageCache.getFile(curPage) == null) {
            return;
        }

        dialogManager.showConfirm(getString(R.string.msg_confirm_delete), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The file is read from curPage when the dialog closes, not when the button was
                // pressed.
                List<Integer> ids = new ArrayList<>();
                ids.add(pageCache.getFile(curPage).getTid());

                // Added before the request goes out, so a notice arriving during the request is
                // already filtered.
                deletedIds.add(pageCache.getFile(curPage).getTid());

                fileActions.deleteMessages(groupId, ids, new ResultCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> identifiers) {
                        // completeNoment true suppresses the deleted-item toast for the user's own
                        // deletion.
                        refreshAfterDelete(identifiers, true);
                    }

                    @Override
                    public void onError(int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // ids.get(0) is an Integer, so this is List.remove(Object), which
                                // removes the id value rather than an index.
                                deletedIds.remove(ids.get(0));
                                Toast.makeText(mContext, getString(R.string.common_title_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds the more menu for the current file. PROJECT gets PROJECT_VIEW, and LETTER gets
     * MY_TALK and LETTER_VIEW. Other types get MESSAGE_VIEW, preceded by MY_TALK only in rooms
     * that are neither flagged nor completed.
     */
    public void onMoreMenuClick(View v) {
        AttachFile item = pageCache.getFile(curPage);

        if (item == null) {
            return;
        }

        List<MessageMenuItem> menuItems = new ArrayList<>();

        if (inboxType == InboxType.PROJECT) {
            menuItems.add(MessageMenuItem.PROJECT_VIEW);
        } else if (inboxType == InboxType.LETTER) {
            menuItems.add(MessageMenuItem.MY_TALK);
            menuItems.add(MessageMenuItem.LETTER_VIEW);
        } else {
            if (!isGroupRoom && !isClosedRoom) {
                menuItems.add(MessageMenuItem.MY_TALK);
            }

            menuItems.add(MessageMenuItem.MESSAGE_VIEW);
        }

        // Labels follow menuItems order, so the selected position maps straight back to its menu
        // item.
        String[] items = new String[menuItems.size()];

        for (int i = 0; i < menuItems.size(); i++) {
            items[i] = getString(menuItems.get(i).labelResId);
        }

        dialogManager.showList(items, false, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, Object obj) {
                // -1 means no item was chosen.
                if (position != -1) {
                    if (inboxType == InboxType.PROJECT && menuItems.get(position) == MessageMenuItem.PROJECT_VIEW) {
                        // Values from getPageIndex, getLastIndex and getTargetIndex are sent as
                        // PROJECT_ID, PROJECT_TOPIC_ID and PROJECT_REPLY_ID. If all three are
                        // positive, the reply screen opens; if only the first two are, the topic
                        // screen opens; otherwise the project screen opens with only PROJECT_ID.
                        // Example: 7, 3, 0 opens the topic screen. Each path closes this viewer.
                        int groupIdPtr = item.getPageIndex();
                        int idxPtr = item.getLastIndex();
                        int targetIndex = item.getTargetIndex();
                        String mainTitle = item.getCacheName();

                        AppLogger.debug(TAG, "jump PROJECT_ID:" + groupIdPtr + ", PROJECT_TOPIC_ID:" + idxPtr + ", PROJECT_REPLY_ID:" + targetIndex + ", mainTitle:" + mainTitle);

                        if (groupIdPtr > 0 && idxPtr > 0 && targetIndex > 0) {
                            Intent intent = new Intent(mContext, ProjectTopicReplyActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("PROJECT_TITLE", mainTitle);
                            intent.putExtra("PROJECT_ID", groupIdPtr);
                            intent.putExtra("PROJECT_TOPIC_ID", idxPtr);
                            intent.putExtra("PROJECT_REPLY_ID", targetIndex);
                            startActivity(intent);

                            finish();
                        } else if (groupIdPtr > 0 && idxPtr > 0) {
                            Intent intent = new Intent(mContext, ProjectTopicMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("PROJECT_TITLE", mainTitle);
                            intent.putExtra("PROJECT_ID", groupIdPtr);
                            intent.putExtra("PROJECT_TOPIC_ID", idxPtr);
                            startActivity(intent);

                            finish();
                        } else {
                            Intent projectIntent = new Intent(mContext, ProjectSubMainActivity.class);
                            projectIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            projectIntent.putExtra("PROJECT_ID", groupIdPtr);
                            startActivity(projectIntent);

                            finish();
                        }
                    } else {
                        // Same deletion check as in onDownloadClick, since the message may have
                        // gone while the menu was open.
                        if (inboxType == InboxType.TALK && repository.getItem(groupId, item.getTid()) == null) {
                            Toast.makeText(mContext, getString(R.string.msg_already_delete), Toast.LENGTH_SHORT).show();

                            return;
                        }

                        List<Integer> ids = new ArrayList<>();
                        ids.add(item.getTid());

                        // MESSAGE_VIEW and LETTER_VIEW both go to fileActions.viewMessage with the
                        // room and tid.
                        switch (menuItems.get(position)) {
                            case MESSAGE_VIEW:
                            case LETTER_VIEW:
                                fileActions.viewMessage(groupId, item.getTid());

                                break;
                            case MY_TALK:
                                fileActions.saveToMyTalk(item);

                                break;
                        }
                    }
                }
            }
        }, getString(R.string.common_title_more), mContext.getResources().getString(R.string.common_paging_close));
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        // Title and bottom bar are hidden or shown together; isFullscreen relies on the title.
        findViewById(R.id.title).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        findViewById(R.id.bottom).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
    }

    @Override
    public InboxFileViewerModel getModel() {
        // Returns the cache instance this activity fills and rebuilds, so callers see every change
        // to it.
        return pageCache;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removed so that onUpdate no longer reaches this activity after it is destroyed.
        UpdateManager.getInstance().removeListener(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Only from API 35 on: sets a black window and navigation bar, light bar icons, and
        // padding on the decor view for the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().getDecorView().setBackgroundColor(Color.BLACK);
            WindowInsetsControllerCompat windowInsetsControllerCompat =
                    new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());

            windowInsetsControllerCompat.setAppearanceLightStatusBars(false); // 아이콘 밝은색으로 설정
            getWindow().setNavigationBarColor(Color.BLACK); // 시스템 네비게이션 바 색상 변경
            windowInsetsControllerCompat.setAppearanceLightNavigationBars(false); // 시스템 네비게이션 바 아이콘 색상 변경

            //상태바 및 네비게이션 바 영역을 동적으로 설정
            ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insetsCompat) {
                    // The bottom padding uses the keyboard inset while the keyboard is shown and
                    // the bar inset otherwise. Example: ime 0 and bar 48 give 48, and ime 700
                    // gives 700. The sides and top come from the bars and cutouts.
                    Insets imeInset = insetsCompat.getInsets(WindowInsetsCompat.Type.ime());
                    Insets systemInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

                    AppLogger.error(TAG, "onApplyWindowInsets imeInsets.bottom="+imeInset.bottom+", sysInsets.bottom="+systemInsets.bottom);
                    view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, imeInset.bottom == 0? systemInsets.bottom : imeInset.bottom);

                    return insetsCompat;
                }
            });
        }
    }

    /**
     * Reacts to UpdateManager notifications by type. Each case that touches the screen posts its
     * work with runOnUiThread. While the pager is scrolling, new-file and delete changes are
     * queued instead of applied.
     */
    @Override
    public void onUpdate(int type, int iParam1, int iParam2, Object obj1, Object obj2) {
        switch (type) {
            // 방 정보 삭제 또는 방 닫힘
            case 1049873:
            case 1049888:
                // Only TALK viewers react. The screen closes when groupId is -888 or equals
                // iParam1, unless iParam1 is -999.
                if (inboxType != InboxType.TALK) {
                    break;
                }

                if (groupId == -888 || groupId == iParam1) {
                    if (iParam1 == -999) {
                        break;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.debug(TAG, "****** TALK_ROOM_INFO_DELETE or TALK_CLOSE_ROOM *****");

                            finish();
                        }
                    });
                }
                break;

            case 1049879: {
                // obj1 is cast to TalkRoom; a toast appears when isMyTalk() is true.
                TalkRoom room = (TalkRoom) obj1;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (room.isMyTalk()) {
                            showToast(getString(R.string.msg_flag_my_talk));
                        }
                    }
                });
                break;
            }

            case 4: {
                // Only messages with displayType 20 and file info matching fileType count.
                // fileType 1 takes content types 0 to 2, fileType 2 takes type 3, and any other
                // fileType takes all types. The room must equal groupId, or groupId must be -888.
                // This case does not check inboxType.
                TalkRoom room = (TalkRoom) obj1;
                TalkMessage msg = (TalkMessage) obj2;

                if (msg.displayType == 20) {
                    if (msg.fileInfo != null &&
                            ((fileType == 1 && (msg.fileInfo.getContentType() == 0 || msg.fileInfo.getContentType() == 1 || msg.fileInfo.getContentType() == 2))
                                    ||
                                    (fileType == 2 && msg.fileInfo.getContentType() == 3)
                                    ||
                                    (fileType != 1 && fileType != 2))) {
                        if (groupId == -888 || groupId == room.messageId) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On an idle pager the shift happens at once; otherwise the
                                    // message waits for onPageScrollStateChanged.
                                    if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                                        shiftPages(1);
                                    } else {
                                        pendingItemQueue.offer(msg);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            }

            // 삭제된 메시지 목록 수신
            case 1049889: {
                // Only TALK viewers apply delete notices.
                if (inboxType != InboxType.TALK) {
                    break;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // obj2 holds the deleted ids; a null array is ignored.
                        int[] delMessageIds = (int[]) obj2;

                        if (delMessageIds != null) {
                            List<Integer> temp = new ArrayList<>();

                            // Ids in deletedIds are dropped. A notice made up only of such ids
                            // leaves an empty list, and refreshAfterDelete returns at once.
                            for (int id : delMessageIds) {
                                if (deletedIds.indexOf(id) == -1) {
                                    temp.add(id);
                                }
                            }

                            // Same idle check as for new files; otherwise the list waits for the
                            // pager to settle.
                            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                                refreshAfterDelete(temp, false);
                            } else {
                                pendingRefreshQueue.offer(temp);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * An IllegalArgumentException thrown while a touch is dispatched is printed, and the event is
     * reported as unhandled instead of crashing the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean r = false;

        try {
            r = super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * Same guard for onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean r = false;

        try {
            r = super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * Removes deleted files from the viewer and picks the page to show next. The toast text is
     * built from the current file's sender before anything is cleared, and each id found in the
     * cache clears its page. A surviving file is then searched for at or before curPage and,
     * failing that, after it. The cache is rebuilt with only that file, and updateButtons rebuilds
     * the pager.
     */
    public void refreshAfterDelete(List<Integer> ids, boolean completeNoment) {
        // An empty list changes nothing, e.g. a delete notice whose ids were all deleted on this
        // screen.
        if (ids.size() == 0) {
            return;
        }

        AppLogger.error(TAG, "deleteItemRefresh, call curPage : " + curPage + ", totalPage : " + totalPages);

        AttachFile oldItem = pageCache.getFile(curPage);
        String text = "";

        if (oldItem != null) {
            // "?" is used when the file has no sender info.
            String senderName = oldItem.getSenderInfo() == null ? "?" : oldItem.getSenderInfo().getName();

            text = String.format(getString(R.string.msg_deleted_item), senderName);
        }

        List<Integer> clearedPages = new ArrayList<>();

        for (int id : ids) {
            // findEntryByFileId gives the page and file holding the id, or null when the id is not
            // cached; such ids are skipped.
            Pair<Integer, AttachFile> target = pageCache.findEntryByFileId(id);

            if (target != null) {
                clearedPages.add(target.first);
                pageCache.setCacheFile(target.first, null);
            }
        }

        // Also true when curPage had no cached file before the call.
        boolean isCurPageDelete = (pageCache.getFile(curPage) == null);

        AppLogger.error(TAG, "deleteItemRefresh, isCurPageDelete : " + isCurPageDelete);

        AttachFile item = null;

        //현재 페이지 기준 앞으로 이동하면서 남아 있는 파일을 찾음
        for (int i = curPage; i >= 0; i--) {
            if (pageCache.getFile(i) != null) {
                item = pageCache.getFile(i);

                // curPage is recomputed from the surviving file rather than from the loop index i,
                // and moves down by one for each cleared page before it, as below.
                curPage = pageCache.indexOfFile(item, totalPages);
                for (int page : clearedPages) {
                    if (page < i) {
                        curPage--;
                    }
                }

                AppLogger.error(TAG, "deleteItemRefresh, loop curPage : " + curPage);

                break;
            }
        }

        //앞에서 찾지 못한 경우 뒤로 이동하면서 남아 있는 파일을 찾음
        if (item == null) {
            // Only reached when nothing survives at or before curPage. The first survivor after it
            // moves down by one for each cleared page before it.
            for (int i = curPage; i < pageCache.getCacheSize(); i++) {
                if (pageCache.getFile(i) != null) {
                    item = pageCache.getFile(i);

                    // Example: curPage 0 with page 0 cleared and page 1 surviving gives curPage 1
                    // - 1 = 0. The scan stops at the cache size.
                    curPage = i;
                    for (int page : clearedPages) {
                        if (page < i) {
                            curPage--;
                        }
                    }

                    break;
                }
            }
        }

        //아래로 이동하면서도 찾지 못한 경우 창 종료
        if (item == null) {
            // finish() does not return from this method, so the cache rebuild and updateButtons
            // below still run with item null.
            finish();
        }

        // Reduced by the pages the given ids cleared; ids not in this viewer leave it. A result of
        // 0 makes updateButtons close the screen.
        totalPages -= clearedPages.size();

        AppLogger.error(TAG, "deleteItemRefresh, end curPage : " + curPage + ", totalPage : " + totalPages);

        // The other cached pages are dropped because their indexes shifted; updateButtons fetches
        // the neighbours again.
        pageCache.clearCache();
        pageCache.setCacheFile(curPage, item);

        updateButtons();

        // The toast appears only for deletions made elsewhere that removed the viewed page. Its
        // text is empty when no file was cached there.
        if (!completeNoment && isCurPageDelete) {
            String finalText = text;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OfflineInboxFileViewerActivity.this, finalText, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
