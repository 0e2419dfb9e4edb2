/*
 * Shows one room's offline inbox as tabbed pages, one per OfflineInboxFileFragment,
 * OfflineInboxMessageFragment and OfflineInboxLinkFragment, and lets the user select items across
 * pages to delete, download or forward. initData reads the room and inbox type from the launching
 * intent and pushes the room onto roomInfoStack. It then builds the handler and repository and
 * sets up the tabs and the pager. Every later action works on the last room in that stack. Pages
 * report changes through onModeChanged and onItemsChanged, which recount and refresh the title and
 * bottom bar. Picking another room rewrites the intent extras and runs initData again, and
 * UpdateManager events can close the screen or show a toast.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.PermissionLockActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.model.LetterOfflineHandler;
import com.telvetia.mt.ui.talk.inbox.offline.model.OfflineHandler;
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.OfflineInboxRepository;
import com.telvetia.mt.utils.download.DownloadItem;
import com.telvetia.mt.utils.download.DownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineInboxFileListActivity extends PermissionLockActivity
        implements OfflineListContract.HostCallbacks, UpdateListener {

    private static final String TAG = "OfflineInboxFileListActivity";
    /**
     * Rooms shown here, in order of loading: the last entry is the current room and index 0 is the
     * first room, which shouldFinishOnBack compares against. Each initData call that finds room
     * info appends one entry, and nothing in this class removes entries.
     */
    private List<TalkRoom> roomInfoStack;
    private InboxType inboxType;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FileListPagerAdapter pagerAdapter;

    /**
     * Set by initData from OfflineHandler.create for the current inbox type, and replaced on each
     * reload. For LETTER it must be a LetterOfflineHandler, because the forward handlers cast it
     * to that type.
     */
    private OfflineHandler inboxModel;
    private OfflineInboxRepository inboxRepository;
    /**
     * Item count of the current room, shown in the title outside check mode.
     */
    private int totalCount = 0;
    /**
     * Selection total from the last onItemsChanged in check mode, kept only to detect the step
     * from exactly 10 to more than 10.
     */
    private int selectedCount = 0;
    private boolean checkMode = false;
    /**
     * True between onStop and onResume; isBusy reports it, and onUpdate skips its toast while it
     * is set.
     */
    private boolean stopped = false;
    /**
     * Request code for the room picker; onActivityResult handles only this code.
     */
    private static final int REQUEST_ROOM_SELECT = 1009;

    public OfflineInboxFileListActivity() {
        roomInfoStack = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before the UpdateManager registration, so the views and roomInfoStack
        // exist before any update can arrive. The listener is removed again in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(2131558493);
        initData(savedInstanceState);
        UpdateManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpdateManager.getInstance().removeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
    }

    /**
     * Builds a toast with an inflated custom layout instead of the plain text toast, centred
     * vertically and shown for the short duration.
     */
    private void showToast(String _message) {
        Toast toast = new Toast(baseContext);
        View v = ((LayoutInflater) baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(2131558444, null);
        TextView message = v.findViewById(2131363436);
        message.setText(_message);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Collects getItems from every page the adapter has created so far and hands that combined
     * list to the handler with a progress dialog showing. Pages never created contribute nothing.
     */
    private void downloadSelectedFiles() {
        ArrayList<AttachFile> list = new ArrayList<>();
        for (Map.Entry<Integer, OfflineListContract.ListActions> elem : pagerAdapter.fragments.entrySet()) {
            list.addAll(elem.getValue().getItems());
        }
        dialogManager.showProgress();
        inboxModel.downloadFiles(list, new DownloadListener() {
            @Override
            public void onComplete(List<DownloadItem> items) {
                // Each SUCCESS item posts update 524297 with the room's messageId, the item's tid
                // and its save path. It also stores the path through the repository and asks the
                // media scanner to index the file. FAIL or FAIL_404 clears success, and any other
                // state changes nothing. Example: three items, one FAIL_404, gives success false
                // and the alert instead of the toast.
                dialogManager.hideProgress();

                // never set, so the success dialog below is not shown
                boolean updated = false;
                boolean success = true;
                // Read when the download completes, not when it starts, so the results are
                // recorded against whatever room is on top of the stack at that moment.
                TalkRoom roomInfo = roomInfoStack.get(roomInfoStack.size()-1);
                for (DownloadItem item : items) {
                    AppLogger.error(TAG, "onDownloadComplete, item : " + item.toString());
                    if (item.getDownloader() == DownloadItem.State.SUCCESS) {
                        sendUpdate(524297, roomInfo.messageId, item.getItem().getTid(), item.getSavePath(), null);
                        inboxRepository.updateText(roomInfo.messageId, item.getItem(), item.getSavePath());
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + item.getSavePath())));
                    } else if (item.getDownloader() == DownloadItem.State.FAIL || item.getDownloader() == DownloadItem.State.FAIL_404) {
                        success = false;
                    }
                }
                // Copied into final locals so the Runnable can read them; all dialog and toast
                // work is posted to the UI thread.
                final boolean is_success = success;
                final boolean is_updated = updated;
                OfflineInboxFileListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (is_updated) {
                            dialogManager.showAlert(getString(2131952091), getString(2131951757));
                            for (Map.Entry<Integer, OfflineListContract.ListActions> elem : pagerAdapter.fragments.entrySet()) {
                                elem.getValue().notifyDataSetChanged();
                            }
                        } else {
                            if (is_success) {
                                showToast(getString(2131951796));
                            } else {
                                dialogManager.showAlert(getString(2131953036), getString(2131951757));
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int totalCount, int curIndex, long curSize, long curProgress) {
                // Progress is only logged; no progress value reaches the UI.
                AppLogger.error(TAG, "onDownloadProgress, totalCount : " + totalCount + ", curIndex : " + curIndex + ", curSize : " + curSize + ", curProgress : " + curProgress + ", Thread : " + Thread.currentThread().getName());
            }
        });
    }

    /**
     * In check mode, back only leaves check mode and keeps the screen. Otherwise the screen
     * finishes, and it first reopens a conversation when more than one room is stacked and the top
     * room's messageId differs from the first. If the top room is -888, the first room is
     * reopened; otherwise the top room is reopened. Example: a stack of rooms 5 then 9 opens room
     * 9, and 5 then -888 opens room 5. Any exception just finishes. Every path returns true.
     */
    @Override
    protected boolean shouldFinishOnBack() {
        if (checkMode) {
            setCheckMode(false);
        } else {
            try {
                if (getIntent().getBooleanExtra("CALL_SETTING_MENU", false)) {
                    finish();
                } else {
                    // A roomType of 998 finishes at once, without the stack comparison below.
                    if (roomInfoStack.get(roomInfoStack.size() - 1).roomType == 998) {
                        finish();
                        return true;
                    }
                    if (roomInfoStack.size() > 1) {
                        if (roomInfoStack.get(0).messageId != roomInfoStack.get(roomInfoStack.size() - 1).messageId) {
                            if (roomInfoStack.get(roomInfoStack.size() - 1).messageId == -888) {
                                Intent intent = new Intent(baseContext, TalkConversationActivity.class);
                                intent.putExtra("IS_MYTALK", roomInfoStack.get(0).isMyTalk());
                                intent.putExtra("ROOM_INFO", roomInfoStack.get(0));
                                intent.putExtra("IS_INITIALIZATION", true);
                                startActivity(intent);
                                finish();
                                return true;
                            }
                            Intent intent = new Intent(baseContext, TalkConversationActivity.class);
                            intent.putExtra("IS_MYTALK", roomInfoStack.get(roomInfoStack.size() - 1).isMyTalk());
                            intent.putExtra("ROOM_INFO", roomInfoStack.get(roomInfoStack.size() - 1));
                            intent.putExtra("IS_INITIALIZATION", true);
                            startActivity(intent);
                            finish();
                            return true;
                        }
                    }
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ROOM_SELECT:
                // Read before the intent is rewritten below, so it is still the room being shown
                // when the picker returned.
                TalkRoom curRoom = getIntent().getParcelableExtra("ROOM_INFO");
                if (resultCode == RESULT_OK) {
                    // The result type defaults to 3 when the extra is missing; only 8 selects
                    // LETTER, and any other value means TALK.
                    int roomSelectType = data.getIntExtra("ROOM_SELECT_TYPE", 3);
                    InboxType type = InboxType.TALK;
                    if (roomSelectType == 8) {
                        type = InboxType.LETTER;
                    }
                    TalkRoom room = data.getParcelableExtra("ROOM_INFO");
                    // Reloads only for a different inbox type or room. Returning the same room of
                    // the same type leaves the screen as it is.
                    if (room != null && (type != inboxType || room.messageId != curRoom.messageId)) {

                        AppLogger.error(TAG, "onActivityResult, callType : " + roomSelectType + "new inboxType : " + type + ", cur inboxType : " + inboxType);
                        // initData reads its input from the activity's intent, so the new room and
                        // type are written there first. Passing null means no saved state is used.
                        getIntent().putExtra("INBOX_TYPE", type);
                        getIntent().putExtra("ROOM_INFO", room);
                        initData(null);
                    }
                } else {
                    // A messageId of -1 means initData opened the picker automatically because no
                    // real room was given. Cancelling the picker then leaves nothing to show, so
                    // the screen closes.
                    if (curRoom.messageId == -1) {
                        finish();
                    }
                }
                break;
        }
    }


    /**
     * checkMode must be set before the calls below, because onItemsChanged and onModeChanged both
     * branch on it. Each page selects all or clears its selection to match. Turning the mode on
     * then recounts the selection; turning it off restores the total-count title and hides the
     * action bar.
     */
    private void setCheckMode(final boolean on) {
        checkMode = on;
        for (Map.Entry<Integer, OfflineListContract.ListActions> elem : pagerAdapter.fragments.entrySet()) {
            elem.getValue().setAllSelected(on);
        }
        if (on) {
            onItemsChanged();
        } else {
            onModeChanged();
            updateBottomBar(false, 0);
        }
    }

    @Override
    public void onModeChanged() {
        // Recounted from the repository for the top room each time, not taken from the pages. The
        // title is left alone in check mode so the selection count stays visible.
        totalCount = inboxRepository.countAll(roomInfoStack.get(roomInfoStack.size() - 1).messageId);
        if (!checkMode) updateTitle(checkMode, totalCount);
    }

    @Override
    public void onItemsChanged() {
        // Sums getCount over all created pages. A link page with any selection passes zip as true,
        // which disables one bar button.
        if (checkMode) {
            boolean enableLink = false;
            int selected = 0;
            for (Map.Entry<Integer, OfflineListContract.ListActions> elem : pagerAdapter.fragments.entrySet()) {
                if (elem.getValue() instanceof OfflineInboxLinkFragment) {
                    if (elem.getValue().getCount() > 0) {
                        enableLink = true;
                    }
                }
                selected += elem.getValue().getCount();
            }
            // warn once when the selection goes past 10 items
            if (selectedCount == 10 && selected >= 11) {
                dialogManager.showAlert(getString(2131952083), getString(2131951757));
            }
            selectedCount = selected;
            updateTitle(checkMode, selected);
            updateBottomBar(checkMode, selected, enableLink);
        } else {
            onModeChanged();
        }
    }

    private void updateBottomBar(final boolean visible, final int selected) {
        updateBottomBar(visible, selected, false);
    }

    /**
     * The action group and the other button are shown in turn: in check mode the group shows and
     * the button hides, and outside it the reverse. With zero selected every child is disabled.
     * Above 10, three specific buttons stay disabled whatever else is set, so 11 selections leave
     * only the remaining children usable.
     */
    private void updateBottomBar(final boolean visible, final int selected, boolean zip) {
        ViewGroup group = findViewById(2131362584);
        View btn = findViewById(2131362044);
        group.setVisibility((visible ? View.VISIBLE : View.GONE));
        btn.setVisibility((visible) ? View.GONE : View.VISIBLE);
        if (visible) {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(selected > 0);
            }
            if (zip) {
                group.findViewById(2131361978).setEnabled(false);
            }
            if (selected > 10) {
                group.findViewById(2131361978).setEnabled(false);
                group.findViewById(2131362000).setEnabled(false);
                group.findViewById(2131362043).setEnabled(false);
            }
        }
    }

    private void updateTitle(final boolean on, final int selected) {
        TextView txt_title = findViewById(2131363336);
        // The count is passed as a format argument to one of two strings, chosen by the mode, and
        // a second view is hidden while the mode is on.
        txt_title.setText(getString((on) ? 2131952104 : 2131952105, selected));
        findViewById(2131361969).setVisibility((on) ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps each page it creates in fragments, keyed by position. That map is how the activity
     * reaches the pages for selection, counting, deleting, downloading and forwarding.
     */
    class FileListPagerAdapter extends FragmentStatePagerAdapter {
        private Map<Integer, OfflineListContract.ListActions> fragments;

        public FileListPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached page, so a position is built only once per adapter; initData
            // makes a new adapter, and so new pages, on each reload.
            if (fragments.get(position) != null) return (Fragment) fragments.get(position);

            // Every page gets the top room's messageId as GROUP_ID and the current inbox type;
            // FILE_TYPE runs 1, 2 and 3 for positions 0, 1 and 2.
            TalkRoom roomInfo = roomInfoStack.get(roomInfoStack.size() - 1);
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    fragment = new OfflineInboxFileFragment();
                    bundle.putInt("FILE_TYPE", 1);
                    bundle.putInt("GROUP_ID", roomInfo.messageId);
                    bundle.putSerializable("INBOX_TYPE", inboxType);
                    break;
                case 1:
                    fragment = new OfflineInboxMessageFragment();
                    bundle.putInt("FILE_TYPE", 2);
                    bundle.putInt("GROUP_ID", roomInfo.messageId);
                    bundle.putSerializable("INBOX_TYPE", inboxType);
                    break;
                case 2:
                    fragment = new OfflineInboxLinkFragment();
                    bundle.putInt("FILE_TYPE", 3);
                    bundle.putInt("GROUP_ID", roomInfo.messageId);
                    bundle.putSerializable("INBOX_TYPE", inboxType);

                    break;
                default:
                    // Any other position returns a file page with no arguments that is not cached,
                    // so the activity never sees it.
                    return new OfflineInboxFileFragment();
            }

            fragment.setArguments(bundle);
            ((Map) fragments).put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the tab count, which initData sets to 2 or 3.
            return tabLayout.getTabCount();
        }
    }


    public void onBackClick(final View v) {
        handleBackPress();
    }

    public void onCheckModeClick(final View v) {
        setCheckMode(true);
    }

    /**
     * deleteSelected is called on every created page when the confirm dialog's dismiss listener
     * runs.
     */
    public void onDeleteClick(final View v) {
        dialogManager.showConfirm(getString(2131952086), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                for (Map.Entry<Integer, OfflineListContract.ListActions> elem : pagerAdapter.fragments.entrySet()) {
                    elem.getValue().deleteSelected();
                }
            }
        });
    }

    /**
     * The write-storage permission is requested only after the confirm dialog is dismissed. The
     * download starts only once the permission is granted, and a denial does nothing.
     */
    public void onDownloadClick(final View v) {
        dialogManager.showConfirm(getString(2131952090), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                requestPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new BaseFragment.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                downloadSelectedFiles();
                            }

                            @Override
                            public void onDenied() {
                            }
                        }
                );
            }
        });
    }


    /**
     * LETTER forwards the attached files collected from the pages and needs the handler cast to
     * LetterOfflineHandler. Other types forward the selected message ids. Both use the top room's
     * messageId.
     */
    public void onMemberForwardClick(View view) {
        if (inboxType == InboxType.LETTER) {
            ArrayList<AttachFile> list = new ArrayList<>();
            for (Map.Entry<Integer, OfflineListContract.ListActions> elem : pagerAdapter.fragments.entrySet()) {
                list.addAll(elem.getValue().getItems());
            }
            ((LetterOfflineHandler) inboxModel).forwardFilesToMember(roomInfoStack.get(roomInfoStack.size() - 1).messageId, list);
        } else {
            ArrayList<Integer> list = new ArrayList<>();
            for (Map.Entry<Integer, OfflineListContract.ListActions> elem : pagerAdapter.fragments.entrySet()) {
                list.addAll(elem.getValue().getSelectedIds());
            }
            inboxModel.forwardMessagesToMember(roomInfoStack.get(roomInfoStack.size() - 1).messageId, list);
        }
    }

    /**
     * Same split as the member forward: files for LETTER, selected ids otherwise, sent to a room
     * instead of a member.
     */
    public void onRoomForwardClick(View view) {
        if (inboxType == InboxType.LETTER) {
            ArrayList<AttachFile> list = new ArrayList<>();
            for (Map.Entry<Integer, OfflineListContract.ListActions> elem : pagerAdapter.fragments.entrySet()) {
                list.addAll(elem.getValue().getItems());
            }
            ((LetterOfflineHandler) inboxModel).forwardFilesToRoom(roomInfoStack.get(roomInfoStack.size() - 1).messageId, list);
        } else {
            ArrayList<Integer> list = new ArrayList<>();
            for (Map.Entry<Integer, OfflineListContract.ListActions> elem : pagerAdapter.fragments.entrySet()) {
                list.addAll(elem.getValue().getSelectedIds());
            }
            inboxModel.forwardMessagesToRoom(roomInfoStack.get(roomInfoStack.size() - 1).messageId, list);
        }
    }

    /**
     * The picker gets the intent's original ROOM_INFO and type 3 when encryption is off or the
     * inbox is TALK. It gets type 8 for LETTER with encryption on, the value onActivityResult maps
     * back to LETTER. The result comes back under REQUEST_ROOM_SELECT.
     */
    public void onRoomListClick(View view) {
        Intent intent = new Intent(baseContext, TalkRoomSelectActivity.class);
        intent.putExtra("ROOM_INFO",
                (Parcelable) getIntent().getParcelableExtra("ROOM_INFO"));

        if (!AppConfig.useEncryption || inboxType == InboxType.TALK) {
            intent.putExtra("ROOM_SELECT_TYPE", 3);
        } else if (inboxType == InboxType.LETTER) {
            intent.putExtra("ROOM_SELECT_TYPE", 8);
        }
        intent.putExtra("IS_RESPONSE_MODE", true);
        startActivityForResult(intent, REQUEST_ROOM_SELECT);
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        TalkRoom info = null;
        if (getIntent().hasExtra("ROOM_INFO")) {
            info = getIntent().getParcelableExtra("ROOM_INFO");
        }

        if (getIntent().hasExtra("INBOX_TYPE")) {
            inboxType = (InboxType) getIntent().getSerializableExtra("INBOX_TYPE");
        } else {
            inboxType = InboxType.TALK;
        }

        AppLogger.error(TAG, "init, inboxType : " + inboxType);

        if (info != null) {
            if (getIntent().getBooleanExtra("CALL_SETTING_MENU", false)) {
                // Only a launch from the setting menu records this inbox type as the last file
                // box.
                appSession.setLastFileBox(inboxType);
            }
            roomInfoStack.add(info);
            inboxModel = OfflineHandler.create(this, inboxType);
            inboxRepository = inboxModel.getRepository();
            totalCount = inboxRepository.countAll(roomInfoStack.get(roomInfoStack.size() - 1).messageId);
            updateTitle(false, totalCount);
            updateBottomBar(false, 0);

            tabLayout = findViewById(2131363255);
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            tab.select();
            // LETTER with three tabs drops the third. Otherwise the third is dropped when
            // FeatureFlags.enableLetterTab is off, and added back when the flag is on, the inbox
            // is not LETTER and only two tabs remain. Example: a reload from LETTER to TALK with
            // the flag on grows two tabs back to three.
            if (inboxType == InboxType.LETTER && tabLayout.getTabCount() == 3) {
                tabLayout.removeTabAt(2);
            } else {
                if (!com.telvetia.meettalk.FeatureFlags.enableLetterTab) {
                    if (tabLayout.getTabCount() == 3) {
                        tabLayout.removeTabAt(2);
                    }
                } else {
                    if (inboxType != InboxType.LETTER && tabLayout.getTabCount() == 2) {
                        tabLayout.addTab(tabLayout.newTab().setText(2131952102));
                    }
                }
            }
            tabLayout.setTabTextColors(Color.parseColor("#999999"), getResources().getColor(2131100678));
            // Cleared first so repeated initData calls do not stack tab listeners. Selecting a tab
            // moves the pager, and the pager listener added below moves the tab back, keeping the
            // two in step.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    AppLogger.error(TAG, "onTabSelected");
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    AppLogger.error(TAG, "onTabUnselected");
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    AppLogger.error(TAG, "onTabReselected");
                }
            });

            pagerAdapter = new FileListPagerAdapter(getSupportFragmentManager());
            viewPager = findViewById(2131362853);
            viewPager.setAdapter(pagerAdapter);
            // A limit of 2 keeps all three pages alive once made, so their selections stay in the
            // adapter's map while the user switches tabs.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setCurrentItem(0);
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            if (!AppConfig.useAutoLogin) {
                findViewById(2131361978).setVisibility(View.GONE);
            }

            // A messageId of -1 means no real room was given, so the room picker opens at once.
            // onActivityResult closes the screen if that pick is cancelled.
            if (info.messageId == -1) {
                onRoomListClick(null);
            }
        } else {
            Toast.makeText(this, "Room info not found", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean isSelecting() {
        // True only when the top room is a MyTalk room.
        TalkRoom roomInfo = roomInfoStack.get(roomInfoStack.size() - 1);
        if (roomInfo.isMyTalk()) return true;
        return false;
    }

    @Override
    public boolean isBusy() {
        return stopped;
    }

    /**
     * Both close ids finish the screen on the UI thread. The MyTalk id expects a TalkRoom in object
     * and toasts, on the UI thread, only while the screen is not stopped.
     */
    @Override
    public void onUpdate(int id, int roomId, int arg2, Object object, Object object2) {
        switch (id) {
            case 1049873:
            case 1049888:
                // Compared against the top of the stack, so after a room switch only events for
                // the current room close the screen.
                TalkRoom curRoom = roomInfoStack.get(roomInfoStack.size() - 1);
                // -888 closes on any room, -999 never matches
                if (curRoom != null && ((curRoom.messageId == -888) || (curRoom.messageId == roomId)) && roomId != -999) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.debug(TAG, "****** TALK_ROOM_INFO_DELETE or TALK_CLOSE_ROOM *****");
                            finish();
                        }
                    });
                }
                break;
            case 1049879:
                // The cast throws if object is not a TalkRoom, so this id must always carry one.
                TalkRoom room = (TalkRoom) object;
                if (room.isMyTalk() && !stopped) {
                    // The send result comes on the network thread: the toast is made on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(2131953147));
                        }
                    });
                }
                break;
        }
    }
}
