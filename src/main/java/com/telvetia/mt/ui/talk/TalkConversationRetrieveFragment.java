/*
 * Shows a talk room's messages in a selection mode, turns the selected messages into one JPEG
 * image and sends that image to a conversation, a room picker, an organization tree or an image
 * cropper. The attach button opens showAttachMenu, which calls captureAndSend, then
 * makeCaptureImage (waits for a layout pass), then saveCapture, then sendCapture. The crop path
 * comes back through onActivityResult and calls sendCapture again with the type the cropper chose.
 * When launched with a TALK_TID argument, initViews records that id and onLoadFinished reloads the
 * list from the DAO, then scrolls to that message. onUpdate applies room events on the UI thread.
 */
package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.service.RtcPreferences;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.cropimg.TalkCaptureCropImageActivity;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.telvetia.mt.ui.talk.adapter.TalkMessageAdapter;

import app.result.ValueHolder;
import talk.factory.TalkDAOFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 대화 보기 Fragment
 *
 */
public class TalkConversationRetrieveFragment extends AbstractTalkRoomFragment implements View.OnClickListener {
    private static final String TAG = TalkConversationRetrieveFragment.class.getSimpleName();

    /**
     * Enabled only while at least one message is selected; setSendEnabled is driven by the
     * adapter's pagination listener.
     */
    private Button mBtnAttach;
    private View mFooterLayout;

    /**
     * Talk id of the message to scroll to, with -1 meaning none. initViews sets it from the
     * arguments, and a successful onLoadFinished resets it.
     */
    private int mSessionTid = -1;
    /**
     * Path of the uncropped capture given to the crop activity, kept so onActivityResult can
     * delete it.
     */
    private String mFilePath = null;

    private View mBtnBack, mHeaderView;
    private TextView mTxtTitle;

    /**
     * Page saved in onPause and restored in onResume; starts at 1.
     */
    private int mSessionCurrentPage = 1;
    private ImageButton mOptionBtn;

    /**
     * Send destinations read by sendCapture. Any other value, such as -1 from a crop result
     * without sendType, makes sendCapture delete the file instead.
     */
    public static final int TYPE_CONVERSATION = 1;
    public static final int TYPE_ROOM_SELECT = 2;
    public static final int TYPE_ORGANIZATION = 3;
    public static final int TYPE_CAPTURE = 4;

    /**
     * The dismiss listener reads the activity field only when the dialog closes, so it works even
     * though activity is not set during construction. It cancels and finishes the host activity.
     */
    public TalkConversationRetrieveFragment() {
        mOnDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionMode = MessageActionMode.CAPTURE;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_talk_conversation_retrieve, container, false);

        mTxtTitle = root.findViewById(R.id.txt_title);
        mBtnBack = root.findViewById(R.id.back_btn);
        mBtnAttach = root.findViewById(R.id.btn_attach);
        mBtnAttach.setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
        root.findViewById(R.id.back_btn).setOnClickListener(this);

        TextView txtSelection = root.findViewById(R.id.txt_selection);
        // Shows 0 of 30 until the adapter reports a count. The listener then replaces it with the
        // adapter's own count and max.
        txtSelection.setText(String.format("%d/%d", 0, 30));

        // mLongClickListener is a field initializer, so it is already non-null here; it returns
        // false and does not consume long presses.
        messageAdapter = new TalkMessageAdapter(activity, mDialogManager, roomInfo, null, mLongClickListener, progressHelper);
        messageAdapter.setPaginationListener(new TalkMessageAdapter.OnPaginationListener() {
            @Override
            public void onCountChanged(int count, int max) {
                // A count of 0 disables attach, and a count of 1 or more enables it.
                setSendEnabled(count > 0);
                txtSelection.setText(String.format("%d/%d", count, max));
            }

            @Override
            public void onSelectionLimitExceeded() {
                // The limit shown in this message is the fixed 30, not the max passed to
                // onCountChanged.
                mDialogManager.showMessageDialog(getString(R.string.error_message_download_limit, 30), getString(R.string.confirm));
            }
        });

        backgroundView = root.findViewById(R.id.talk_background);
        applyBackgroundTheme();

        messageListView = root.findViewById(R.id.message_list);

        // Calls the one-argument initViews overload, which is distinct from the no-argument
        // override below that starts the loader.
        return initViews(root);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the page so onResume can restore it when no reload is pending.
        mSessionCurrentPage = currentPage;
        AppLogger.debug(TAG, "TalkConversationRetrieveFragment : onPause call !!!" + ", currentPage = " + mSessionCurrentPage);
        AppLogger.error(TAG, "^^^^^ TalkConversationRetrieveFragment : onPause call !!!" + ", this = " + this);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLogger.error(TAG, "^^^^^ TalkConversationRetrieveFragment : onResume call !!!" + ", this = " + this);
        // When needsReload is set, the page chosen by the inherited code is kept; otherwise the
        // page saved in onPause is restored.
        if (!needsReload) {
            currentPage = mSessionCurrentPage;
        }
        AppLogger.debug(TAG, "TalkConversationRetrieveFragment : onResume call !!!" + ", currentPage = " + mSessionCurrentPage);
    }

    private void setSendEnabled(boolean enabled) {
        mBtnAttach.setEnabled(enabled);
    }

    /**
     * Builds fresh views for the selected positions inside capture_layout and draws them into a
     * bitmap after the next layout pass. The result arrives asynchronously through the callback,
     * not as a return value.
     */
    private void makeCaptureImage(CaptureCallback callback) {
        List<Integer> selectedMessages = messageAdapter.getSelectedPositions();
        final LinearLayout layout = getView().findViewById(R.id.capture_layout);
        // Clears children left from an earlier capture so only the current selection is drawn.
        layout.removeAllViews();
        layout.setBackgroundResource(RtcPreferences.getInstance().getDefaultType().getTitleRes());

        for (Integer position : selectedMessages) {
            // Passing null as convertView gives a new view that is not shared with the visible
            // list rows.
            View view = messageAdapter.getView(position, null, layout);
            View bubble = view.findViewById(R.id.talk_bubble);
            // Both the row and its bubble are stretched to full width so the capture spans the
            // layout.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bubble.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(view);
        }
        // Child sizes are only valid after layout, so the capture runs in this listener. The
        // listener removes itself on its first call, so each makeCaptureImage call produces one
        // capture.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = 0;
                // Height is the sum of child heights, independent of the layout's own height. For
                // example, children of 120 and 80 pixels give a 200-pixel bitmap.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    height = height + layout.getChildAt(i).getHeight();
                }
                AppLogger.error(TAG, "makeCaptureImage, width : " + layout.getWidth() + ", height : " + layout.getHeight() + ", top : " + layout.getTop() + ", height : " + height);
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                try {
                    Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), height, Bitmap.Config.ARGB_8888);
                    if (bitmap == null) {
                        callback.onFailure("bitmap is null");
                        return;
                    }

                    Canvas c = new Canvas(bitmap);
                    // Re-lays out the container to the summed height so draw covers every child.
                    layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getTop() + height);
                    layout.draw(c);
                    // saveCapture writes the JPEG before returning, so the bitmap can be recycled
                    // right after.
                    callback.onSuccess(saveCapture(bitmap));

                    bitmap.recycle();
                } catch (FileNotFoundException e) {
                    AppLogger.error(TAG, "Exception", e);
                    callback.onFailure("FileNotFoundException");
                }
            }
        });
    }

    /**
     * Names the file by the current time in milliseconds and writes JPEG at quality 85, then
     * returns its absolute path. The stream is closed in finally, and a close error is only
     * logged.
     */
    private String saveCapture(Bitmap bitmap) throws FileNotFoundException {
        File file = new File(AppConfig.Config.StorageConfig.tempDir, "capture_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = null;
        try {
            // Creates the temp directory if it does not exist yet.
            file.getParentFile().mkdirs();
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
            return file.getAbsolutePath();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    AppLogger.error(TAG, "Exception", e);
                }
            }
        }
    }

    /**
     * Receives either an error text or the saved file path, called from makeCaptureImage's layout
     * listener on the UI thread.
     */
    interface CaptureCallback {
        void onFailure(String error);

        void onSuccess(String path);
    }

    /**
     * On failure, the reason is appended to a dialog message; on success, the saved path is
     * forwarded with the same sendType.
     */
    private void captureAndSend(final int sendType) {
        makeCaptureImage(new CaptureCallback() {
            @Override
            public void onFailure(String error) {
                mDialogManager.showMessageDialog("캡쳐 이미지 생성에 실패하였습니다.\n" + error, getString(R.string.confirm));
            }

            @Override
            public void onSuccess(String filePath) {
                sendCapture(sendType, filePath);
            }
        });
    }

    /**
     * Wraps the file in an AttachFile with content type 0, using the same path as both file path
     * and local path, then opens the screen matching sendType.
     */
    private void sendCapture(int sendType, String filePath) {
        AttachFile picture = new AttachFile();
        picture.setContentType((short) 0);
        picture.setFilePath(filePath);
        picture.setOriginFileName(FileUtils2.getFileName(filePath));
        picture.setLocalFilePath(filePath);

        // Opens a conversation with the image attached, marking it as an initialization launch.
        if (sendType == TYPE_CONVERSATION) {
            Intent conversationIntent = new Intent(mContext, TalkConversationActivity.class);
            conversationIntent.putExtra("IS_INITIALIZATION", true);
            conversationIntent.putExtra("TALK_FILE", picture);
            conversationIntent.putExtra("ROOM_INFO", roomInfo);
            conversationIntent.putExtra("IS_MYTALK", roomInfo.isMyTalk());
            startActivity(conversationIntent);
        } else if (sendType == TYPE_ROOM_SELECT) {
            Intent intent = new Intent(getContext(), TalkRoomSelectActivity.class);
            intent.putExtra("ROOM_INFO", roomInfo);
            intent.putExtra("TALK_FILE", picture);
            intent.putExtra("ROOM_SELECT_TYPE", 1);
            startActivity(intent);
        } else if (sendType == TYPE_ORGANIZATION) {
            Intent shareToOrganization = new Intent(mContext, OrganizationTreeActivity.class);
            shareToOrganization.putExtra("EXTRA_CALL_TYPE", 2);
            shareToOrganization.putExtra("TALK_FILE", picture);
            shareToOrganization.putExtra("ROOM_INFO", roomInfo);
            startActivity(shareToOrganization);
        } else if (sendType == TYPE_CAPTURE) {
            // 자르기
            mFilePath = filePath;
            // The crop result returns under request code 12289, which onActivityResult handles.
            Intent intent = new Intent(mContext, TalkCaptureCropImageActivity.class);
            intent.putExtra("CROP_ACTIVITY_TITLE", mContext.getResources().getString(R.string.image_crop_menu_normal));
            intent.putExtra("CROP_ACTIVITY_BUTTON", mContext.getResources().getString(R.string.select_confirm));
            intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", false);

            intent.putExtra("ROOM_INFO", roomInfo);
            intent.putExtra("ImgPath", filePath);
            intent.setData(Uri.fromFile(new File(filePath)));
            startActivityForResult(intent, 12289);
        } else {
            new File(filePath).delete();
        }
    }

    /**
     * Menu positions map to send types: 0 is crop, 1 is conversation, 2 is organization and 3 is
     * room select.
     */
    private void showAttachMenu() {
        String[] items =
                {getString(R.string.user_info_capture_send), getString(R.string.menu_talk_send), getString(R.string.talk_room_select_organization),
                        getString(R.string.menu_talk_select_send)};

        mDialogManager.showListDialog(items, false, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int pos, Object selectedItem) {
                // Position -1 means no item was chosen, so nothing is captured.
                if (pos == -1) return;

                if (pos == 0) {
                    captureAndSend(TYPE_CAPTURE);
                } else if (pos == 1) {
                    captureAndSend(TYPE_CONVERSATION);
                } else if (pos == 2) {
                    captureAndSend(TYPE_ORGANIZATION);
                } else if (pos == 3) {
                    captureAndSend(TYPE_ROOM_SELECT);
                }
            }
        }, null, getString(R.string.menu_attach));

    }

    @Override
    public void onLoadFinished(Loader<ValueHolder<List<TalkMessage>>> loader, ValueHolder<List<TalkMessage>> valueCallback) {
        // Without a target message, the loader's own result is used unchanged.
        if (mSessionTid == -1) {
            AppLogger.error(TAG, "onLoadFinished, moveTid : " + mSessionTid);
            super.onLoadFinished(loader, valueCallback);
            return;
        } else {
            try {
                // Pixel offset from the top of the list at which the target message is placed.
                final int advanceY = getArguments().getInt("LIST_ITEM_OFFSET", 0);

                // Paging values come from the arguments and default to 0. totalMessageCount is
                // then overwritten by the DAO count.
                startNum = getArguments().getInt("LIST_START_NUM", 0);
                totalMessageCount = getArguments().getInt("LIST_TOTAL_NUM", 0);
                totalPage = getArguments().getInt("LIST_TOTAL_PAGE", 0);
                currentPage = getArguments().getInt("LIST_PAGE", 0);

                totalMessageCount = TalkDAOFactory.getTotalMessageCount(roomInfo.messageId, BaseFragment.sessionFlag);
                ValueHolder<List<TalkMessage>> talkList = new ValueHolder<>();
                // The DAO list replaces the loader's result before the inherited handling fills
                // the adapter.
                talkList.setValue(TalkDAOFactory.getMessageList(roomInfo.messageId, startNum, totalMessageCount, BaseFragment.sessionFlag));
                super.onLoadFinished(loader, talkList);

                // 찾은 메시지까지의 개수 (1부터 셈)
                int scrollIndex = 0;
                boolean isFound = false;
                // scrollIndex ends one past the target's adapter index. For example, a match at
                // index 4 yields 5, which is passed as the list position.
                for (TalkMessage data : messageAdapter.getMessages()) {
                    scrollIndex++;
                    if (data.talkId == mSessionTid) {
                        isFound = true;
                        break;
                    }
                }

                if (isFound) {
                    final int moveIndex = scrollIndex;
                    // Runs once before the next draw, after the list holds the new data. It
                    // positions the target row, shows the list and returns false so that frame is
                    // skipped.
                    messageListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            AppLogger.debug(TAG, "OnPreDrawListener Call. SSS");
                            messageListView.getViewTreeObserver().removeOnPreDrawListener(this);
                            messageListView.setSelectionFromTop(moveIndex, advanceY);
                            messageListView.setVisibility(ListView.VISIBLE);
                            return false;
                        }
                    });
                    // After 50 ms, scrolls the list by one pixel over 1 ms.
                    messageListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageListView.smoothScrollBy(-1, 1);
                        }
                    }, 50);

                }

                // Cleared only after a successful DAO load, so later loads use the default path.
                mSessionTid = -1;
            } catch (DaoException e) {
                AppLogger.error(TAG, "Exception", e);
                // If the DAO fails, the loader's original result is shown instead.
                super.onLoadFinished(loader, valueCallback);
            }
        }
    }

    @Override
    protected void initViews() {
        // If the room state cannot be reset, an alert is shown whose dismissal cancels and
        // finishes the activity, and the loader is never started.
        if (!resetRoomState()) {
            mDialogManager.showAlertDialog(mContext.getResources().getString(R.string.error_message_retrive_clear_conversation), mContext.getResources().getString(R.string.confirm), mOnDismissListener);
            return;
        }

        mSessionTid = getArguments().getInt("TALK_TID", -1);

        // Any value other than -1 marks a message to scroll to in onLoadFinished.
        if (mSessionTid != -1) {
            // This start number is only used until onLoadFinished, which overwrites startNum with
            // LIST_START_NUM from the arguments.
            startNum = -1;
        }

        // Loader id 0 with this fragment as callbacks; its result arrives in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        AppLogger.debug(TAG, "init getLoaderManager().initLoader Call");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts loading here, once the host activity exists.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 12289:
                // The uncropped capture is deleted whatever the crop result was; the cropped image
                // comes back under a separate path.
                if (mFilePath != null) {
                    File file = new File(mFilePath);
                    file.delete();
                }

                if (resultCode == Activity.RESULT_OK) {
                    // sendType defaults to -1, which sendCapture treats as unknown and handles by
                    // deleting the file.
                    int sendType = data.getIntExtra("sendType", -1);
                    String path = data.getStringExtra("image-path");

                    // A successful result without an image path only shows a toast and sends
                    // nothing.
                    if (path == null) {
                        Toast.makeText(mContext, R.string.error_message_capture_active, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendCapture(sendType, path);
                }
                break;
        }
    }

    /**
     * Returns false so long presses are not consumed.
     */
    View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        // Returns the activity's own launch intent as result data with RESULT_OK.
        if (view.getId() == R.id.back_btn) {
            Intent data = activity.getIntent();
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else if (view.getId() == R.id.btn_cancel) {
            // Clearing the selection drives the pagination listener back toward a disabled attach
            // button.
            messageAdapter.clearSelection();
        } else if (view.getId() == R.id.btn_attach) {
            showAttachMenu();
        }
    }

    @Override
    public void onUpdate(int type, final int roomId, final int messageId, final Object messageObject, final Object obj) {
        super.onUpdate(type, roomId, messageId, messageObject, obj);
        if (roomInfo == null || roomInfo.messageId != roomId) return;

        // Replaces the room, removes the message with messageId, then appends date separators and
        // the new message. The timer starts on the calling thread, possibly before the runnable
        // runs.
        if (type == 1049879) {
            if (obj != null && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // messageObject is cast to TalkRoom, so a different type throws here.
                        roomInfo = (TalkRoom) messageObject;
                        updateRoomTitle();

                        // The room id was negative before the update, and roomInfo now holds the
                        // replacement room. Every loaded message is moved to the new id in
                        // storage, and all but messageId are also moved in memory.
                        if (roomId < 0) {
                            int[] modifyRoomIdList;
                            try {
                                // Collects the talk id of every loaded message, in adapter order,
                                // for the storage update.
                                modifyRoomIdList = new int[messageAdapter.getCount()];
                                for (int i = 0; i < messageAdapter.getCount(); ++i) {
                                    modifyRoomIdList[i] = messageAdapter.getItem(i).talkId;
                                }
                                TalkDAOFactory.modifyRoomIdList(roomInfo.messageId, modifyRoomIdList, BaseFragment.sessionFlag);

                                for (int i = 0; i < messageAdapter.getCount(); ++i) {
                                    // The messageId entry is skipped because it is removed just
                                    // below.
                                    if (messageAdapter.getItem(i).talkId != messageId) {
                                        messageAdapter.getItem(i).roomId = roomInfo.messageId;
                                    }
                                }

                                messageAdapter.notifyDataSetChanged();
                            } catch (DaoException e) {
                                AppLogger.error(TAG, "run, Exception : ", e);
                            }
                        }

                        // 방내에 메시지 삭제
                        for (int i = 0; i < messageAdapter.getCount(); ++i) {
                            if (messageAdapter.getItem(i).talkId == messageId) {
                                messageAdapter.removeAt(i);
                                break;
                            }
                        }

                        // When the inherited message count is zero or negative, the load-more
                        // control is hidden.
                        if (messageCount <= 0) {
                            setLoadMoreVisible(false);
                        }

                        // 새로 들어온 메시지 처리
                        TalkMessage talkMessage = (TalkMessage) obj;
                        List<TalkMessage> newItems = new ArrayList<>();
                        // Separators returned for the new message are appended before the message
                        // itself.
                        newItems = buildDateSeparators(talkMessage);
                        for (int i = 0; i < newItems.size(); i++) {
                            messageAdapter.addMessage(newItems.get(i));
                        }

                        messageAdapter.addMessage(talkMessage);
                    }
                });
                startTimeSetTimer();
            }
        } else if (type == 1049877) {
            if (obj != null && activity != null) {
                final TalkMessage modifiedMessage = (TalkMessage) obj;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roomInfo = (TalkRoom) messageObject;
                        updateRoomTitle();

                        for (int i = 0; i < messageAdapter.getCount(); ++i) {
                            if (messageAdapter.getItem(i).talkId == messageId) {
                                messageAdapter.getItem(i).kind = modifiedMessage.kind;
                                messageAdapter.notifyDataSetChanged();

                                if (lastDeliveryTime == 0) {
                                    lastDeliveryTime = modifiedMessage.createdTime;
                                }
                                break;
                            }
                        }
                    }
                });
            }
        } else if (type == 1049878) {
            if (obj != null && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roomInfo = (TalkRoom) messageObject;
                        updateRoomTitle();

                        for (int i = 0; i < messageAdapter.getCount(); ++i) {
                            if (messageAdapter.getItem(i).talkId == messageId) {
                                messageAdapter.getItem(i).kind = ((TalkMessage) obj).kind;
                                messageAdapter.notifyDataSetChanged();

                                if (lastDeliveryTime == 0) {
                                    lastDeliveryTime = ((TalkMessage) obj).createdTime;
                                }
                                break;
                            }
                        }
                    }
                });

                mDialogManager.showMessageDialog(mContext.getResources().getString(R.string.error_message_e2e_invalid_key), mContext.getResources().getString(R.string.confirm));
            }
        } else if (type == 1049888) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
