package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager.widget.ViewPager;
import app.config2.ServerConfig;
import talk.factory.TalkDAOFactory;
import app.emoticon.Emoticon;
import app.emoticon.EmoticonManager;
import app.emoticon.EmoticonType;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dao.EmoticonRecordStore;
import com.telvetia.mt.dto.database.TalkMessage;

import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.emoticon.items.EmoticonGroup;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonPagerAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import net.quavidex.mqttservice.MQTTService;
import net.quavidex.mqttservice.c_2;
import net.quavidex.mqttservice.f_2;

@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.OnEmoticonSelectListener, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {
    private static final String TAG = TalkRoomFragment.class.getSimpleName();
    private int currentPage4 = 1;
    private int currentPage2 = 0;
    private String screenName = "Talk";
    private CustomEditText input;
    private int keyboardHeight;
    private EmoticonPagerAdapter emoticonAdapter;
    private int emoticonPage;
    private int pageIndex;

    // 키보드가 내려간 상태에서 측정된 화면 높이 차이 (세로/가로)
    private int defaultKeypadHeight;
    private int landscapeKeypadHeight;

    private TextView titleView;
    private TextView countText;
    private TextView subtitleView;
    private LinearLayout rootLayout;
    private ViewGroup attachmentContainer;
    private ImageView attachImage;
    private ImageView imageViewAttach;
    private ImageButton attachButton;
    private ImageView badge30Icon;

    private Button actionButton;

    private View bottomBar;

    private View bottomView;
    private TalkSideMenuAdapter messageAdapter2;
    private boolean isLoading2;

    private LinkedHashSet<String> pendingIds = new LinkedHashSet<String>();

    private boolean editMode;

    private f_2 mqttService;

    private String roomName;

    private int landscapeKeypadHeight2;

    // 에디터가 스크롤된 직후의 터치는 키보드 처리에서 제외
    private boolean editorScrolled;

    private class BackgroundTask extends AsyncTask<Void, String, String> {
        private static final int STATE_NONE = 0;
        private static final int STATE_FAILED = 1;
        private static final int STATE_EXPIRED = 2;
        private static final int STATE_NO_STORAGE = 3;

        int resultCode = STATE_NONE;
        private TalkMessage fileItem;

        public BackgroundTask(TalkMessage message) {
            fileItem = message;
        }

        @Override
        protected String doInBackground(Void... params) {
            String filePath;

            try {
                String fileUrl;
                if (!TextUtils.isEmpty(fileItem.fileInfo.getPcDownUrl())) {
                    fileUrl = fileItem.fileInfo.getPcDownUrl();
                } else if (fileItem.category == 100) {
                    fileUrl = fileItem.fileInfo.getPcDownUrl();
                } else {
                    fileUrl = fileItem.fileInfo.getFilePath();
                }

                fileUrl = FileUtils2.normalizePath(fileUrl);

                AppLogger.debug(getLogTag(), "fileUrl : " + fileUrl);

                String orgFileUrl = fileItem.fileInfo.getOriginFileName();
                URL connectURL = new URL(fileUrl);

                HttpURLConnection urlConnection;

                if (connectURL.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection timcloudHttpsConnection = (HttpsURLConnection) connectURL.openConnection();
                    urlConnection = timcloudHttpsConnection;
                } else {
                    // HTTP 통신
                    urlConnection = (HttpURLConnection) connectURL.openConnection();
                }

                urlConnection.connect();

                long totalBytes = urlConnection.getContentLength();

                String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";

                if (FileUtils2.makeDirectories(targetPath) == false) {
                    resultCode = STATE_NO_STORAGE;
                    return null;
                }

                if (totalBytes != -1 && (!KeyboardUtils.hasEnoughSpace(totalBytes) || KeyboardUtils.getAvailableSpace() == -1)) {
                    resultCode = STATE_NO_STORAGE;
                    return null;
                }

                String fileExtension = FileUtils2.getExtension(orgFileUrl);
                String fileName = FileUtils2.getFileNameWithoutExtension(orgFileUrl);
                String nameToSave = fileName + "." + fileExtension;
                filePath = targetPath + nameToSave;

                File target = new File(filePath);
                int duplicationCount = 2;

                while (target.exists()) {
                    nameToSave = fileName + "-" + duplicationCount + "." + fileExtension;
                    filePath = targetPath + nameToSave;
                    target = new File(filePath);
                    duplicationCount++;
                }

                InputStream in = new BufferedInputStream(connectURL.openStream());
                OutputStream outStream = new FileOutputStream(target);
                byte[] buffer = new byte[2 * 1024 * 1024];
                int readBytes;
                long totalReadBytes = 0;

                if (totalBytes > -1) {
                    while (totalBytes > totalReadBytes) {
                        readBytes = in.read(buffer);
                        totalReadBytes = totalReadBytes + readBytes;
                        int percent = (int) (totalReadBytes * 100 / totalBytes);
                        publishProgress("" + percent);
                        outStream.write(buffer, 0, readBytes);

                        AppLogger.error(getLogTag(), "totalBytes : " + totalBytes + ", readBytes : " + totalReadBytes);
                    }
                } else if (totalBytes == -1) {
                    while ((readBytes = in.read(buffer)) != -1) {
                        totalReadBytes = totalReadBytes + readBytes;
                        int percent = (int) (totalReadBytes * 100 / totalBytes);
                        publishProgress("" + percent);
                        outStream.write(buffer, 0, readBytes);

                        AppLogger.error(getLogTag(), "totalBytes : " + totalBytes + ", readBytes : " + totalReadBytes);
                    }
                    int peercent = (int) (totalReadBytes * 100 / totalReadBytes);
                    publishProgress("" + peercent);
                }

                outStream.flush();
                outStream.close();
                in.close();

                return filePath;
            } catch (FileNotFoundException e) {
                resultCode = STATE_EXPIRED;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(getLogTag(), e.getMessage());
                }
            } catch (Exception e) {
                resultCode = STATE_FAILED;
                if (AppLogger.isLogcatEnabled()) {
                    e.printStackTrace();
                } else {
                    AppLogger.error(getLogTag(), e.getMessage());
                }
            }

            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fileItem.fileInfo.attachStatus = TalkMessage.DownloadState.DOWNLOADING;
            messageAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String filePath) {
            if (resultCode == STATE_NO_STORAGE || resultCode == STATE_FAILED) {
                fileItem.fileInfo.attachStatus = TalkMessage.DownloadState.NOT_EXIST;
                dialogManager.showAlertDialog(context.getResources().getString(R.string.title_dlg_error)
                        , context.getResources().getString(R.string.error_file_response_failed)
                        , null);
            } else if (resultCode == STATE_EXPIRED) {
                fileItem.fileInfo.attachStatus = TalkMessage.DownloadState.EXPIRED;
                dialogManager.showAlertDialog(context.getResources().getString(R.string.title_dlg_error)
                        , context.getResources().getString(R.string.error_file_response_failed)
                        , null);

                try {
                    TalkDAOFactory.updateMessage(fileItem, getExpiredState());
                } catch (DaoException e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(getLogTag(), e.getMessage());
                    }
                }
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));

                fileItem.fileInfo.attachStatus = TalkMessage.DownloadState.EXIST;
                AppLogger.debug(getLogTag(), "Download File Path : " + filePath);
                fileItem.fileInfo.setLocalFilePath(filePath);

                try {
                    TalkDAOFactory.updateMessage(fileItem, getExistState());
                } catch (DaoException e) {
                    if (AppLogger.isLogcatEnabled()) {
                        e.printStackTrace();
                    } else {
                        AppLogger.error(getLogTag(), e.getMessage());
                    }
                }
            }

            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGlobalLayout() {
        if (getContext() == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 35) {
            return;
        }

        Rect r = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(r);

        if (isImeVisible()) {
            int diff = getResources().getDisplayMetrics().heightPixels - r.height();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                diff = diff - defaultKeypadHeight;
                keyboardHeight = diff;
                savePortraitKeyboardHeight(diff);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                diff = diff - landscapeKeypadHeight;
                landscapeKeypadHeight2 = diff;
                saveLandscapeKeyboardHeight(diff);
            }

            applyKeyboardHeight(diff);
        } else {
            int constraintSet = getResources().getDisplayMetrics().heightPixels - r.height();
            if (constraintSet <= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    defaultKeypadHeight = constraintSet;
                } else {
                    landscapeKeypadHeight = constraintSet;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideInputPanel();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            sendMessage();
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        AppLogger.error(TAG, "^^^^^ TalkConversationFragment : onPause call !!!, this = " + this);
        hideInputPanel();

        currentPage4 = AbstractTalkRoomFragment.currentPage;
        currentPage2 = AbstractTalkRoomFragment.startNum;

        AppLogger.debug(TAG, "TalkConversationFragment : onPause call !!!, mCurrentPage = " + currentPage4 + ", mCurrentStartNum = " + currentPage2);

        if (roomInfo.messageId > 0 && (roomInfo.roomKind == 0 || roomInfo.roomKind == 2)) {
            c_2.f(context, "m-talk/silvy/" + roomInfo.messageId,
                    buildRoomTag(false).getBytes());
        }

        c_2.d(context);
        mqttService.j(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLogger.error(TAG, "^^^^^ TalkConversationFragment : onResume call !!!, this = " + this);

        if (needsReload == false) {
            currentPage = currentPage4;
            if (currentPage2 > 0) {
                startNum = currentPage2;
            }
        }

        AppLogger.debug(TAG, "TalkConversationFragment : onResume call !!!, mCurrentPage = " + currentPage4 + ", mCurrentStartNum = " + currentPage2);

        MQTTService.y = "com.wemeets.meettalk";
        c_2.b(context, ServerConfig.getMqttUrl(), UUID.randomUUID().toString(), "guest", "guest");
        mqttService.i(context);

        if (roomInfo.messageId > 0 && (roomInfo.roomKind == 0 || roomInfo.roomKind == 2)) {
            final String[] topics = {"m-talk/silvy/" + roomInfo.messageId};

            c_2.j(context, true, topics);
            if (input.getText().toString().length() > 0) {
                c_2.f(context, "m-talk/silvy/" + roomInfo.messageId,
                        buildRoomTag(true).getBytes());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ROOM_INFO_BUNDLE", roomInfo);

        outState.putParcelable("ROOM_SAVE_BUNDLE", bundle);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v.getId() == R.id.message_list) {
                if (editMode) {
                    return false;
                } else if (editorScrolled) {
                    AppLogger.error(TAG, "에디터 스크롤됐으므로 키보드 처리 X");
                    editorScrolled = false;
                    return true;
                }

                if (input.isFocused()) {
                    input.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getInputEdit(TalkRoomFragment.this).isFocused()) {
                                onInputFocused(TalkRoomFragment.this);
                            }
                        }
                    }, 100);
                }

                if (!isImeVisible()) {
                    hideKeyboard();
                    return true;
                }
            }

            if (v.getId() != R.id.message_list) {
                hideInputPanel();
            }
        }

        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (Build.VERSION.SDK_INT >= 35) {
            Window window = getActivity().getWindow();

            WindowInsetsControllerCompat insetsControllerCompat =
                    new WindowInsetsControllerCompat(window, window.getDecorView());

            insetsControllerCompat.i(true);

            applyEdgeToEdge();
        }

        ViewCompat.setOnApplyWindowInsetsListener(getActivity().getWindow().getDecorView(),
                new OnApplyWindowInsetsListener() {
                    @Override
                    @NonNull
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        AppLogger.error(getLogTag(), "isImeVisible case1");

                        if (!hasPendingSend(TalkRoomFragment.this)) {
                            if (getImeController(TalkRoomFragment.this).isShown()) {
                                getImeController(TalkRoomFragment.this).hide();
                            }
                        }

                        if (Build.VERSION.SDK_INT >= 35) {
                            Insets imeInset = insets.f(WindowInsetsCompat.Type.d());
                            Insets systemInset = insets.f(WindowInsetsCompat.Type.i() | WindowInsetsCompat.Type.c());

                            AppLogger.error(getLogTag(), "onApplyWindowInsets imeInsets.bottom=" + imeInset.bottom
                                    + ", sysInsets.bottom=" + systemInset.bottom);

                            int leftPadding = systemInset.left;

                            v.setPadding(leftPadding,
                                    systemInset.top,
                                    systemInset.right,
                                    0);

                            View chatInputArea = getView().findViewById(R.id.bar_keypad);
                            ViewGroup.LayoutParams layoutParams = chatInputArea.getLayoutParams();
                            layoutParams.height = systemInset.bottom;
                            chatInputArea.requestLayout();

                            if (imeInset.bottom > 0) {
                                int keyboardHeight2 = imeInset.bottom - systemInset.bottom;

                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    handlePageSelected(TalkRoomFragment.this, keyboardHeight2);
                                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    handleEmoticonPage(TalkRoomFragment.this, keyboardHeight2);
                                }

                                callUpdateKeypadHeight(TalkRoomFragment.this);

                                getEmoticonPanel(TalkRoomFragment.this).setVisibility(View.VISIBLE);
                            } else {
                                // 임모티콘 버튼을 눌러서 나온 상태가 아닐 경우는...
                                if (getContentView2(TalkRoomFragment.this).getVisibility() != View.VISIBLE) {
                                    getEmoticonPanel(TalkRoomFragment.this).setVisibility(View.GONE);
                                }

                            }
                        }
                        return insets;
                    }
                });
    }

    protected void refreshState(boolean notManageRead) {
        super.updateRoomTitle();
        if (roomInfo.roomType == 3) {
            attachmentContainer.setVisibility(View.GONE);
        } else {
            if (isListUpdateEnabled) {
                attachmentContainer.setVisibility(View.GONE);
            } else {
                attachmentContainer.setVisibility(View.VISIBLE);
            }


            if (roomInfo.roomType == 1) {
                attachButton.setEnabled(false);
            } else if (roomInfo.isMyTalk()) {
                if (!roomInfo.isReadOnly()) {
                    attachButton.setEnabled(false);
                } else {
                    attachButton.setEnabled(true);
                }
            } else {
                attachButton.setEnabled(true);
            }
        }

        updateMenuState();

        if (roomInfo.roomKind == 0 || roomInfo.roomKind == 3 || roomInfo.isMyTalk()) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText("(" + (roomInfo.getMemberCount() + 1) + ")");
        }

        String title = roomInfo.title;
        if (roomInfo.roomKind == 0) {
            if (roomInfo.attachment != null
                    && !TextUtils.isEmpty(roomInfo.attachment.getAttendance())) {
                title = "(" + roomInfo.attachment.getAttendance() + ") " + title;
            }
        }

        if (!TextUtils.isEmpty(roomName)) {
            title = roomName;
        }

        titleView.setText(title);
        subtitleView.setText(title);

        if (roomInfo.roomType == 30) {
            badge30Icon.setVisibility(View.VISIBLE);
        } else {
            badge30Icon.setVisibility(View.GONE);
        }

        if (roomInfo.roomType == 1) {
            imageViewAttach.setVisibility(View.VISIBLE);
        } else {
            imageViewAttach.setVisibility(View.GONE);
        }

        if (messageAdapter == null || messageAdapter.getCount() == 0) {
            bottomButton.setVisibility(View.GONE);
        } else {
            bottomButton.setVisibility(View.VISIBLE);
        }

        if (messageAdapter.isCheckMode() == true) {
            attachImage.setVisibility(View.GONE);
            if (messageAdapter == null || messageAdapter.getCount() == 0) {
                bottomButton.setVisibility(View.GONE);
            } else {
                bottomButton.setVisibility(View.VISIBLE);
            }

            badge30Icon.setVisibility(View.GONE);
            imageViewAttach.setVisibility(View.GONE);

            attachmentContainer.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            titleView.setText(context.getString(R.string.action_bar_title_check_mode));
        } else {
            setHasOptionsMenu(true);
            attachImage.setVisibility(View.VISIBLE);
        }

        if (roomInfo.notice != null) {
            updateReplyBar();
        }

        actionButton.setVisibility(View.GONE);

        if (!notManageRead && !isDirectRoom && roomInfo.messageId < 0 && roomInfo.roomType != 30 && !roomInfo.isAnonymous()) {
            bottomBar.setVisibility(roomInfo.getMemberCount() > 1 ? View.VISIBLE : View.GONE);
            bottomBar.findViewById(R.id.joinBtn).setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        if (isLoading2) {
            attachButton.setEnabled(false);
        }

        hideAttachPanel();
        refreshButtons();
        messageAdapter2.updateMenu(BaseFragment.sessionFlag);
    }

    @Override
    public void onSelected(EmoticonGroup emoticonGroup, Emoticon emoticon, boolean isBackspace) {
        if (emoticon.getType() == EmoticonType.EMOTICON) {
            if (isBackspace) {
                KeyEvent keyEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                activity.dispatchKeyEvent(keyEvent);
                return;
            }
            int imageSpanCount = input.getImageSpanCount();
            AppLogger.error(TAG, "keyClicked, imageSpanCount : " + imageSpanCount);
            if (imageSpanCount >= 100) {
                return;
            }
            input.getText().insert(input.getSelectionStart(), EmoticonManager.getInstance().spannableFromResource(context, emoticon.getSize()));
        } else if (emoticon.getType() == EmoticonType.STICKER) {
            sendStickerMessage(emoticon);
        } else if (emoticon.getType() == EmoticonType.MESSAGE){
            hideInputPanel();
            sendSystemMessage(10, getString(emoticon.getSize()), null);
        }

        EmoticonRecordStore emoticonRecordStore = EmoticonRecordStore.getInstance();
        if (emoticon.getType() != EmoticonType.MESSAGE) {
            if (emoticonRecordStore.hasRecord(emoticon.getDomain())) {
                emoticonRecordStore.updateRecordDate(emoticon);
            } else {
                emoticonRecordStore.insertRecord(emoticon);
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        emoticonPage = position;
        pageIndex = 0;

        resetPageAndReload();
    }
}
