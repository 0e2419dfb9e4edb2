package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonPagerAdapter;
import com.telvetia.mt.utils.StringUtils2;
import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the results of the pickers, the recorder, the image editor and the room dialogs into
 * attachments or room updates. Which branch runs depends only on the request code.
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.EmoticonSelectListener, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {
    private static final int MAX_NAME_LENGTH = 80;
    private static final int MAX_ITEMS = 100;

    private static final String TAG;

    private View bottomView;
    private TextView titleView;
    private TextView subtitleView;

    private EmoticonPagerAdapter pagerAdapter;

    private ImageButton attachButton;
    private boolean editMode;
    private String roomName;

    private Uri cameraImageUri;

    private String screenName = "Talk";

    View.OnClickListener clickListener;

    private String currentImagePath;

    /**
     * Every branch compares requestCode, so at most one of them acts. Most branches return on
     * success. A non-OK result that falls through meets only checks for other codes, so nothing
     * more runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLogger.debug(TAG, "onActivityResult()" + requestCode);

        /** 대화방 이름 변경 결과 */
        if (requestCode == 4865) {
            if (resultCode == Activity.RESULT_OK) {
                // 변경된 대화방 이름을 타이틀에 반영한다.
                roomName = data.getStringExtra("ROOM_NAME");
                // An anonymous room must have a name. An empty name closes the screen before the
                // title is touched.
                if (roomInfo.isAnonymous() && TextUtils.isEmpty(roomName)) {
                    requireActivity().finish();
                    return;
                }
                titleView.setText(roomName);
                subtitleView.setText(roomName);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 취소된 경우 익명 대화방이면 화면을 닫는다.
                if (roomInfo.isAnonymous()) {
                    requireActivity().finish();
                    return;
                }

            }
        }

        if (requestCode == 5129) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    List<Uri> uriList = new ArrayList<>();

                    ClipData clipData = data.getClipData();
                    // A multi-selection arrives as ClipData and takes precedence. Only when it is
                    // absent is the single getData() URI used.
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            uriList.add(uri);
                        }

                    } else if (data.getData() != null) {
                        uriList.add(data.getData());
                    }

                    // The whole selection is rejected above 30 items, so none is sent. For
                    // example, 31 picked items give only the toast.
                    if (uriList.size() > 30) {
                        Toast.makeText(requireContext(), getString(R.string.talk_room_send_file_error, 30), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    loadUriAttachments(uriList);
                }
                // A successful result returns here even when data is null, so nothing is loaded.
                return;
            }

        }

        if (requestCode == 5126) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<NormalFile> picked = data.getParcelableArrayListExtra("ResultPickFILE");

                List<AttachFile> attachFileList = new ArrayList<>();
                for (int index = 0; index < picked.size(); index++) {
                    NormalFile item = picked.get(index);
                    String path = item.getPath();

                    AttachFile uiCtxDto = new AttachFile();
                    uiCtxDto.setContentType((short) 3);
                    uiCtxDto.setFilePath(path);
                    uiCtxDto.setOriginFileName(FileUtils2.getFileName(path));
                    uiCtxDto.setLocalFilePath(path);

                    AppLogger.debug(TAG, "ContentType : " + (int) uiCtxDto.getContentType());
                    AppLogger.debug(TAG, "DownUrl : " + uiCtxDto.getFilePath());
                    AppLogger.debug(TAG, "OrgFileName : " + uiCtxDto.getOriginFileName());

                    // The entry is added before its extension check. The first disallowed file
                    // returns from the method, so the whole batch is dropped, including files that
                    // already passed.
                    attachFileList.add(uiCtxDto);

                    // 확장자 체크
                    if (!StringUtils2.isAllowedExtension(getActivity(), uiCtxDto.getOriginFileName())) {
                        Toast.makeText(getActivity(), getString(R.string.talk_room_ex_invalid_file, FileUtils2.getExtension(uiCtxDto.getFileName())), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Only reached when every picked file passed the extension check.
                sendMessage(20, null, attachFileList);
            }
            return;
        }


        // These three codes share one tail: build a single attachment, check its extension, then
        // send it.
        if (requestCode == 5125 || requestCode == 5123 || requestCode == 5124) {

            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    Toast.makeText(context, R.string.error_common_internal_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                AttachFile uiCtxDto = null;

                if (requestCode == 5125) {
                    // 음성 메세지 만들기
                    final String recordFileName = data.getStringExtra("AUDIO_RECORD_FILE_NAME");

                    uiCtxDto = new AttachFile();
                    uiCtxDto.setContentType((short) 2);
                    // The recorder returns only a file name. The full path is the audio directory
                    // joined with that name.
                    uiCtxDto.setFilePath(AppConfig.Config.StorageConfig.audioDir + recordFileName);
                    uiCtxDto.setOriginFileName(recordFileName);
                } else if (requestCode == 5123) {
                    List<VideoFile> picked = data.getParcelableArrayListExtra("ResultPickVideo");
                    // Only the first picked video is used. An empty pick leaves uiCtxDto null and
                    // ends at the guard below.
                    if (picked.size() > 0) {
                        String path = picked.get(0).getPath();
                        uiCtxDto = new AttachFile();
                        uiCtxDto.setContentType((short) 1);
                        uiCtxDto.setFilePath(path);
                        uiCtxDto.setOriginFileName(FileUtils2.getFileName(path));
                    }

                } else {
                    Uri selectedFile = data.getData();

                    // DISPLAY_NAME becomes the original file name and DATA the file path.
                    String[] projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE};
                    Cursor c = null;

                    if (DocumentsContract.isDocumentUri(context, selectedFile)) {
                        String docId = DocumentsContract.getDocumentId(selectedFile);
                        String[] split = docId.split(":");
                        // Takes the part of the document id after the first colon. An id with no
                        // colon throws here; the catch below logs it and leaves uiCtxDto null.
                        String id = split[1];
                        String sel = "_id=?";
                        // The id is looked up in the external video table with a parameterised
                        // "_id=?" selection rather than being put into the selection text.
                        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        String[] selArgs = new String[]{id};

                        try {
                            c = context.getContentResolver().query(contentUri, projection, sel, selArgs, null);
                            // Returning here still runs the finally block, so a non-null cursor is
                            // closed before leaving.
                            if (c == null || !c.moveToFirst()) {
                                // 작업 중단
                                return;
                            }
                            // getColumnIndexOrThrow() 존재하지 않는 컬럼 명으로 에러가 발생했을 때 전달되는 셀렉션에 대한 예외를 throw한다.
                            int displayNameIndex = c.getColumnIndexOrThrow(projection[0]);
                            int dataIndex = c.getColumnIndexOrThrow(projection[1]);

                            // The do-while rebuilds uiCtxDto for each row, so when the cursor has
                            // several rows only the last row's path and name are kept.
                            do {
                                uiCtxDto = new AttachFile();
                                uiCtxDto.setContentType((short) 1);
                                uiCtxDto.setFilePath(c.getString(dataIndex));
                                uiCtxDto.setOriginFileName(c.getString(displayNameIndex));
                            } while (c.moveToNext());
                        } catch (Exception e) {
                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            } else {
                                AppLogger.error(TAG, e.getMessage());
                            }
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }

                    } else {

                        try {
                            c = context.getContentResolver().query(selectedFile, projection, null, null, null);
                            // An empty or null cursor is not an error. For a file scheme URI the
                            // path is then used directly; for any other scheme uiCtxDto stays
                            // null.
                            if (c != null && c.moveToFirst()) {
                                // getColumnIndexOrThrow() 존재하지 않는 컬럼 명으로 에러가 발생했을 때 전달되는 셀렉션에 대한 예외를 throw한다.
                                int displayNameIndex = c.getColumnIndexOrThrow(projection[0]);
                                int dataIndex = c.getColumnIndexOrThrow(projection[1]);

                                // As above, only the last row survives if the provider returns
                                // more than one.
                                do {
                                    uiCtxDto = new AttachFile();
                                    uiCtxDto.setContentType((short) 1);
                                    uiCtxDto.setFilePath(c.getString(dataIndex));
                                    uiCtxDto.setOriginFileName(c.getString(displayNameIndex));
                                } while (c.moveToNext());
                            } else {
                                // 조회 결과가 없으면 file 스킴인 경우에만 경로를 직접 사용한다.
                                if ("file".equals(selectedFile.getScheme())) {
                                    String localTempFile = selectedFile.getPath();
                                    // A file URI with no path gives nothing to send.
                                    if (StringUtils3.isEmpty(localTempFile)) {
                                        return;
                                    }
                                    String fileName = selectedFile.getLastPathSegment();
                                    uiCtxDto = new AttachFile();
                                    uiCtxDto.setContentType((short) 1);
                                    uiCtxDto.setFilePath(localTempFile);
                                    uiCtxDto.setOriginFileName(fileName);
                                }
                            }
                        } catch (Exception e) {
                            if (AppLogger.isLogcatEnabled()) {
                                e.printStackTrace();
                            } else {
                                AppLogger.error(TAG, e.getMessage());
                            }
                        } finally {
                            if (c != null) {
                                c.close();
                            }
                        }
                    }


                }


                // One guard covers every way the three branches can come up empty: a recorder
                // result, an empty video pick, a failed or empty query, or a file path of null or
                // "".
                if (uiCtxDto == null || StringUtils3.isEmpty(uiCtxDto.getFilePath())) {
                    return;
                }

                AppLogger.debug(TAG, "ContentType : " + (int) uiCtxDto.getContentType());
                AppLogger.debug(TAG, "DownUrl : " + uiCtxDto.getFilePath());
                AppLogger.debug(TAG, "OrgFileName : " + uiCtxDto.getOriginFileName());

                // 확장자 체크
                if (!StringUtils2.isAllowedExtension(getActivity(), uiCtxDto.getOriginFileName())) {
                    // The toast names the extension of the file name when set, and otherwise the
                    // extension of the original name.
                    String errorFileName = TextUtils.isEmpty(uiCtxDto.getFileName()) ? uiCtxDto.getOriginFileName() : uiCtxDto.getFileName();
                    Toast.makeText(getActivity(), getString(R.string.talk_room_ex_invalid_file, FileUtils2.getExtension(errorFileName)), Toast.LENGTH_SHORT).show();
                    return;
                }

                sendSystemMessage(20, null, uiCtxDto);

            }
            return;
        }


        if (requestCode == 5122) {
            if (resultCode == Activity.RESULT_OK) {
                // 이미지 편집창으로 이동.
                Intent intent = new Intent(context, CropImageActivity.class);
                intent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.common_edit_image));
                intent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.common_done));
                intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", requestCode == 5121 ? true : false);
                intent.putExtra("ImgPath", currentImagePath);
                intent.putExtra("ROOM_INFO", roomInfo);

                intent.setData(cameraImageUri);
                startActivityForResult(intent, 12289);
            }

            return;
        }

        if (requestCode == 12289) {
            if (resultCode == Activity.RESULT_OK) {

                if (data == null) {
                    Toast.makeText(context, R.string.error_common_internal_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The file at cameraImageUri's path is deleted before the edited path is checked,
                // so it is removed even when the editor returns no path.
                FileUtils2.deleteFileIfExists(cameraImageUri.getPath());

                String editedImagePath = data.getStringExtra("image-path");
                String originName = data.getStringExtra("org-name");

                if (editedImagePath == null) {
                    Toast.makeText(context, R.string.error_common_internal_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                AttachFile uiCtxDto = new AttachFile();

                String fileName = originName;

                uiCtxDto.setContentType((short) 0);
                uiCtxDto.setFilePath(editedImagePath);
                uiCtxDto.setOriginFileName(fileName);
                // The edited image serves as both the file and its thumbnail.
                uiCtxDto.setOriginThumb(editedImagePath);

                sendSystemMessage(20, null, uiCtxDto);

            }

            return;
        }

        if (requestCode == 5121) {
            if (resultCode == Activity.RESULT_OK && data != null) {


                ArrayList<ImageFile> picked = data.getParcelableArrayListExtra("ResultPickImage");
                // Only a single picked image that is not a gif goes through the editor. Any other
                // count, including zero, goes straight to the background path without editing.
                if (picked.size() == 1) {
                    String path = picked.get(0).getPath();
                    // This is a case-sensitive suffix test on the whole path, with no dot
                    // required.
                    if (!path.endsWith("gif")) {

                        // cameraImageUri now carries the picked image to the editor, and the 12289
                        // handler deletes the file at its path.
                        cameraImageUri = findMediaUri(picked.get(0).getPath());

                        String fileName = new File(picked.get(0).getPath()).getName();
                        // The check uses the file name part of the path, so a directory name
                        // cannot affect it.
                        if (!StringUtils2.isAllowedExtension(getActivity(), fileName)) {
                            Toast.makeText(getActivity(), getString(R.string.talk_room_ex_invalid_file, FileUtils2.getExtension(picked.get(0).getPath())), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Intent intent = new Intent(context, CropImageActivity.class);
                        intent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.common_edit_image));
                        intent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.common_done));
                        intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", requestCode == 5121 ? true : false);
                        intent.putExtra("ImgPath", currentImagePath);
                        intent.putExtra("ROOM_INFO", roomInfo);

                        intent.setData(cameraImageUri);
                        startActivityForResult(intent, 12289);

                    } else {
                        // The progress dialog is dismissed only by the UI-thread callbacks below.
                        // If the fragment detaches first, the thread returns without dismissing
                        // it.
                        dialogManager.showProgress(false);

                        // URI resolution and name lookup run off the main thread. Results are
                        // posted back with runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final List<AttachFile> imageAttachFileList = new ArrayList<>();
                                for (int index = 0; index < picked.size(); index++) {
                                    BaseFile item = picked.get(index);
                                    Uri uri = resolveUri(TalkRoomFragment.this, item.getPath());

                                    String editedImagePath = getFileNameFromUri(TalkRoomFragment.this, uri);
                                    AttachFile uiCtxDto = new AttachFile();

                                    uiCtxDto.setContentType((short) 0);
                                    uiCtxDto.setFilePath(editedImagePath);
                                    uiCtxDto.setOriginFileName(FileUtils2.getFileName(item.getPath()));
                                    uiCtxDto.setOriginThumb(editedImagePath);

                                    imageAttachFileList.add(uiCtxDto);

                                    // The fragment can detach while this thread runs, and then
                                    // getActivity() would be null. Every later use of the activity
                                    // is preceded by this check.
                                    if (!isAdded())
                                        return;

                                    // 확장자 체크
                                    if (!StringUtils2.isAllowedExtension(getActivity(), uiCtxDto.getOriginFileName())) {
                                        if (!isAdded())
                                            return;

                                        // The toast and the dialog must be touched on the UI
                                        // thread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyFailure(uiCtxDto);
                                            }


                                            private void notifyFailure(AttachFile uiCtxDto) {
                                                dialogManager.dismissProgress();
                                                Toast.makeText(getActivity(), getString(R.string.talk_room_ex_invalid_file, FileUtils2.getExtension(uiCtxDto.getOriginFileName())), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // The first disallowed file stops the loop, and nothing
                                        // from the batch is sent.
                                        return;
                                    }
                                }
                                if (!isAdded())
                                    return;

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifySuccess(imageAttachFileList);
                                    }

                                    private void notifySuccess(List<AttachFile> imageAttachFileList) {
                                        dialogManager.dismissProgress();

                                        // A successful batch goes to the member list together with
                                        // the attachments instead of being sent directly.
                                        showMemberList(TalkRoomFragment.this, 20, null, imageAttachFileList);
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    // Same flow as the gif branch, used for zero or several images. An empty pick
                    // sends an empty list to showMemberList.
                    dialogManager.showProgress(false);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final List<AttachFile> imageAttachFileList = new ArrayList<>();
                            for (int index = 0; index < picked.size(); index++) {
                                BaseFile item = picked.get(index);
                                Uri uri = resolveUri(TalkRoomFragment.this, item.getPath());

                                String editedImagePath = getFileNameFromUri(TalkRoomFragment.this, uri);
                                AttachFile uiCtxDto = new AttachFile();

                                uiCtxDto.setContentType((short) 0);
                                uiCtxDto.setFilePath(editedImagePath);
                                uiCtxDto.setOriginFileName(FileUtils2.getFileName(item.getPath()));
                                uiCtxDto.setOriginThumb(editedImagePath);

                                imageAttachFileList.add(uiCtxDto);

                                // Checked again on each pass, since the fragment can detach at any
                                // point during the loop.
                                if (!isAdded())
                                    return;

                                // 확장자 체크
                                if (!StringUtils2.isAllowedExtension(getActivity(), uiCtxDto.getOriginFileName())) {
                                    if (!isAdded())
                                        return;

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyFailure(uiCtxDto);
                                        }


                                        private void notifyFailure(AttachFile uiCtxDto) {
                                            dialogManager.dismissProgress();
                                            Toast.makeText(getActivity(), getString(R.string.talk_room_ex_invalid_file, FileUtils2.getExtension(uiCtxDto.getOriginFileName())), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // One disallowed file cancels the whole multi-image send.
                                    return;
                                }
                            }
                            if (!isAdded())
                                return;

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifySuccess(imageAttachFileList);
                                }

                                private void notifySuccess(List<AttachFile> imageAttachFileList) {
                                    dialogManager.dismissProgress();

                                    showMemberList(TalkRoomFragment.this, 20, null, imageAttachFileList);
                                }
                            });
                        }
                    }).start();
                }


            }
            return;
        }

        if (requestCode == 5127) {
            if (resultCode == Activity.RESULT_OK) {
                // On success the conversation scrolls to the newest message. Other results fall
                // through with no effect.
                scrollToBottom();
                return;
            }
        }

        if (requestCode == 5128) {
            // The room is left only when the called screen reports success.
            if (resultCode == Activity.RESULT_OK)
                leaveRoom();
        }
    }

}
