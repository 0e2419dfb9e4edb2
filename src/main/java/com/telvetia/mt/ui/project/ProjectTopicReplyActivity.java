/*
 * Shows one project topic with its reply thread and lets the user write a reply with mentions and
 * up to ten attachments. Each resume reloads data through requesters whose responses arrive in
 * ReplyHandler. With project, topic and reply ids all positive it fetches the replies, whose
 * success requests the project detail, whose success requests the topic list; otherwise a positive
 * project id starts at the detail. Picked files live in mSelectedFiles and show as removable rows,
 * and sending uploads them one at a time before the reply text and the uploaded file names are
 * posted. A successful post clears the input and attachments and reloads the replies.
 */
package com.telvetia.mt.ui.project;

import com.telvetia.mt.protocol.project.ProjectMemberCache;
import app.mention.MentionSpan;
import app.dto.attachment.ProjectDetailItem;
import app.dto.attachment.ProjectFile;
import app.dto.attachment.ProjectMemberItem;
import app.dto.attachment.TopicItem;
import app.dto.attachment.TopicRelay;
import app.letter.model.Attachment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.R;
import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.BitmapUtils;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.SearchUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.FileListResult;
import com.telvetia.mt.dto.KeywordQuery;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.net.http.FileTransferApi;
import com.telvetia.mt.net.http.MultipartHttpClient;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0111Requester;
import com.telvetia.mt.protocol.project.PROJT0112Requester;
import com.telvetia.mt.protocol.project.PROJT0113Requester;
import com.telvetia.mt.protocol.project.PROJT0114Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.AppBaseActivity;
import com.telvetia.mt.ui.PermissionLockActivity;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.MenuItem;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.component.MentionMenu;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.project.adapter.ProjectAdapter;
import com.telvetia.mt.ui.schedule.NScheduleWriteActivity;
import com.telvetia.mt.ui.talk.TalkConversationFullMessageActivity;
import com.telvetia.mt.ui.talk.menu.AttachMenuItem;
import com.telvetia.mt.ui.todo.TodoWriteActivity;
import com.telvetia.mt.ui.vote.VoteWriteActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 프로젝트 토픽 응답활동 클래스
 *
 */
public class ProjectTopicReplyActivity extends PermissionLockActivity implements UpdateListener, ItemBinder,
        View.OnClickListener, View.OnLongClickListener, View.OnKeyListener, SwipeRefreshLayout.OnRefreshListener,
        ProjectAdapter.ReplyActionListener {

    private static final String TAG = "ProjectTopicReplyActivity";
    private static final int REQUEST_CODE_PICK = 1000;
    /**
     * Request code given to AttachmentLoadActivity; onActivityResult acts only on results that
     * carry this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_ATTACH = 1001;
    protected SwipeRefreshLayout mSwipeRefresh;
    /**
     * These ids are read from intent extras in initData, where a missing extra yields 0 rather
     * than -1; onResume and onRefresh compare them with zero to choose which request to send.
     */
    public int mProjectId = -1;
    public int mTopicId = -1;
    public int mReplyId = -1;
    ListView mListView = null;
    /**
     * Server-side files of the loaded replies, rebuilt whenever a reply response has at least one
     * reply, and handed to the adapter with setAttachList.
     */
    private ArrayList<app.dto.attachment.Attachment> mRelayReplies = new ArrayList<app.dto.attachment.Attachment>();

    protected RecyclerView mRecyclerView = null;
    protected ProjectAdapter mTopicReplyAdapter = null;
    /**
     * Source of mention candidates for searchMention; each reply response clears it before
     * refilling it, so members do not pile up across reloads.
     */
    private List<ProjectMemberItem> mReplyItems = new ArrayList<>();
    /**
     * Both response handlers only OR new conditions into this flag, so once true it stays true for
     * the life of the activity and keeps the write area hidden.
     */
    private Boolean mDisableWrite = false;
    /**
     * Parent id sent with every new reply; each reply list overwrites it in order, so it ends as
     * the replyId of the last level 1 item.
     */
    private int mParentReplyId;
    private ArrayList<ProjectFile> mProjectItems = new ArrayList<>();
    private Intent mIntent;
    private TopicItem mTopicItem;
    private TopicRelay mTopicRelayItem;
    private ProjectDetailItem mProjectDetailItem;
    /**
     * Set from the PROJECT_WRITE_REPLY extra; after a reply list arrives it triggers a delayed
     * focus on the input with the keyboard shown, then resets itself to false.
     */
    private boolean mShouldWriteReply = false;
    private boolean mIsProjectEnded = false;
    private EditText mReplyEditText;
    private InputMethodManager mInputMethodManager;
    private MenuPopup mAttachMenu;
    /**
     * Starts at 20 MB (20 * 1024 * 1024 = 20,971,520 bytes) and is replaced by the session's file
     * size limit after a successful PPTALK103 response.
     */
    private long mMaxFileSize = 20 * 1024 * 1024; // 파일 최대 사이즈

    /**
     * Local files picked but not yet uploaded, in pick order; uploadAttachmentAt walks this list
     * by index, and each row's delete button removes its own entry.
     */
    private List<AttachFile> mSelectedFiles = new ArrayList<AttachFile>();//요청 시 사용될 파일 목록

    /**
     * Keyed by object identity, so each AttachFile maps to the path it had when picked, before
     * copyUriToCache swapped in a cache path; the duplicate check in onActivityResult compares new
     * picks against these original paths.
     */
    private Map<AttachFile, String> mPickedPaths = new IdentityHashMap<AttachFile, String>();

    /**
     * Server attachments shown as rows; they count toward the limit of ten in getAttachmentCount
     * and are cleared after a successful post.
     */
    private List<Attachment> mExistingFiles = new ArrayList<Attachment>();

    private String mProjectTitle = "";
    private String mProjectTopicTitle = "";

    /**
     * The handler is built in the constructor so it already exists when onCreate sends the first
     * request; every requester in this class delivers its response to it.
     */
    public ProjectTopicReplyActivity() {
        messageHandler = new ReplyHandler();
    }

    /**
     * Shown after PPTALK103 succeeds; the argument does not change what becomes visible.
     */
    private void setContentVisible(boolean isOk) {
        findViewById(R.id.tv_reply_title).setVisibility(View.VISIBLE);
        findViewById(R.id.topic_reply_menu).setVisibility(View.VISIBLE);
    }

    /** 첨부 메뉴 아이템 클릭 리스너 */
    private MenuPopup.OnItemClickListener mAttachMenuListener = new MenuPopup.OnItemClickListener() {
        @Override
        public void onItemClick(MenuItem item) {

            // Each item opens AttachmentLoadActivity with REQUEST_CODE_ATTACH, and the chosen
            // files come back through onActivityResult.
            AttachMenuItem menuItem = (AttachMenuItem) item;
            switch (menuItem) {
                case PHOTO_ALBUM:    // 앨범 사진
                    // Images: up to 10 per pick with -1 as the size argument, plus the paths
                    // already picked with content type 0.
                    AttachmentLoadActivity.start(ProjectTopicReplyActivity.this, AttachmentType.IMAGE,
                            10, -1L, getAttachmentPathList(0),
                            REQUEST_CODE_ATTACH);
                    break;
                case VIDEO_ALBUM:    // 앨범 동영상
                    // Video: one file of at most 200 MB (200 * 1024 * 1024 = 209,715,200 bytes),
                    // plus the paths already picked with content type 1.
                    AttachmentLoadActivity.start(ProjectTopicReplyActivity.this, AttachmentType.VIDEO, 1, 200 * 1024 * 1024,
                            getAttachmentPathList(1), REQUEST_CODE_ATTACH);
                    break;
                case FILE_ALBUM:    // 파일 첨부
                    // Documents: the allowed count is what remains of ten after server and picked
                    // files, e.g. 3 server files and 4 picked leave 10 - 7 = 3; picked content
                    // type 3 paths are passed along.
                    AttachmentLoadActivity.start(ProjectTopicReplyActivity.this, AttachmentType.DOCUMENT,
                            10 - getAttachmentCount(), 200 * 1024 * 1024,
                            getAttachmentPathList(3), REQUEST_CODE_ATTACH);
                    break;
                case TAKE_PHOTO:    // 사진 촬영
                    // Camera photo, camera video and recording pass -1 as the count and no path
                    // list.
                    AttachmentLoadActivity.start(ProjectTopicReplyActivity.this, AttachmentType.CAMERA_IMAGE, -1,
                            200 * 1024 * 1024, null, REQUEST_CODE_ATTACH);
                    break;
                case TALK_VIDEO:    // 동영상 촬영
                    AttachmentLoadActivity.start(ProjectTopicReplyActivity.this, AttachmentType.CAMERA_VIDEO, -1,
                            200 * 1024 * 1024, null, REQUEST_CODE_ATTACH);
                    break;
                case RECORD:    // 녹음
                    AttachmentLoadActivity.start(ProjectTopicReplyActivity.this, AttachmentType.AUDIO_RECODING, -1,
                            200 * 1024 * 1024, null, REQUEST_CODE_ATTACH);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uploads the file at index and, on success, calls itself with index + 1 from the upload
     * callback, so files go up strictly one after another and the shared uploadFiles list gathers
     * server Attachments in the same order. When the last index succeeds, submitReplyWithFiles
     * posts the reply. A failure at any step shows the error dialog and no further upload or post
     * follows.
     */
    private void uploadAttachmentAt(final List<AttachFile> selectedFiles, final int index,
                                    final List<Attachment> uploadFiles) {
        // sessionCode 보관
        final int regId = sessionCode;
        try {
            // 타입을 구한다
            short contentType = selectedFiles.get(index).getContentType();
            String taskFileType = "IMAGE";
            // Maps the picker content type to the file-type label: 0 IMAGE, 1 VIDEO, 2 AUDIO, 3
            // DOCUMENT, anything else ETC; e.g. type 3 is sent as DOCUMENT.
            switch (contentType) {
                case 0:
                    taskFileType = "IMAGE";
                    break;
                case 1:
                    taskFileType = "VIDEO";
                    break;
                case 2:
                    taskFileType = "AUDIO";
                    break;
                case 3:
                    taskFileType = "DOCUMENT";
                    break;
                default:
                    taskFileType = "ETC";
                    break;
            }

            Map<String, String> params = new HashMap<>();
            // The stored session code goes out as the regId form field next to the file-type
            // label.
            params.put("regId", "" + regId);
            params.put("file-type", taskFileType);
            String fileParam = "file";
            FileTransferApi.FilePart part;
            // Images are read into memory and sent as bytes; every other type is sent by file
            // path.
            if (contentType == 0) {
                byte[] data = null;
                try {
                    BitmapFactory.decodeFile(selectedFiles.get(index).getFilePath());
                    // BitmapUtils supplies the image bytes; if it throws, the catch below reads
                    // the file unchanged with commons-io instead.
                    data = BitmapUtils.readImageBytes(this, selectedFiles.get(index).getFilePath());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    File scrFile = new File(selectedFiles.get(index).getFilePath());
                    // Fallback read of the raw file; if this also throws, the outer catch shows
                    // the error dialog.
                    data = org.apache.commons.io.FileUtils.readFileToByteArray(scrFile);
                }
                part = new FileTransferApi.FilePart(fileParam, selectedFiles.get(index).getOriginFileName(), data);

            }
            else {
                part = new FileTransferApi.FilePart(fileParam, selectedFiles.get(index).getOriginFileName(),
                        selectedFiles.get(index).getFilePath());
            }

            // Posts one multipart request with the two form fields and the single part to the task
            // upload URL; showErrorDialog switches to the UI thread itself, so these callbacks can
            // call it directly.
            MultipartHttpClient.executeAsync(new MultipartHttpClient.RequestCallback<FileListResult>() {
                @Override
                public void onError(String errorMessage, String requestTag) {
                    AppLogger.error("TEST", "onFailure, errMsg : " + errorMessage);
                    showErrorDialog();
                }

                @Override
                public void onProgress(int total, int progress) {
                    AppLogger.debug(TAG, "UploadRequest onProgress, total : " + total + ", progress : " + progress);
                }

                @Override
                public void onSuccess(FileListResult result, String originalCacheKey) {
                    try {
                        List<FileListResult.FileItem> fileList = result.files;

                        AppLogger.error(TAG, "onResponse response : " + result.toString());
                        // One upload can return several file entries; each becomes an Attachment
                        // whose address is result.url concatenated with the entry's filePath.
                        for (FileListResult.FileItem file : fileList) {
                            Attachment attachment = new Attachment("", file.fileId + "", file.fileName,
                                                                   result.url + file.filePath, file.fileSize,
                                                                   file.fileType);
                            uploadFiles.add(attachment);
                        }

                        // The index decides the next step: with three files, indexes 0 and 1 start
                        // the next upload and index 2 submits the reply with everything gathered.
                        if (index == selectedFiles.size() - 1) {
                            submitReplyWithFiles(uploadFiles);
                        }
                        else {
                            uploadAttachmentAt(selectedFiles, index + 1, uploadFiles);
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.error(TAG, "onResponse, Exception : " + e.getMessage());
                        showErrorDialog();
                    }
                }
            }, params, Arrays.asList(part), AppConfig.UploadUrls.taskUploadUrl(), "");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debug(TAG, "11111");
            showErrorDialog();
        }
    }

    /**
     * 파일을 첨부한다.
     *
     * @param attachFiles 첨부할 파일 리스트(AttachFile)
     * @param attachments 첨부할 파일 리스트(Attachment)
     */
    private void addAttachmentViews(List<AttachFile> attachFiles, List<Attachment> attachments) {
        // Both lists build the same row layout into one container, so local and server files
        // appear together in the order they were added.
        final ViewGroup container = (ViewGroup) findViewById(R.id.ll_reply_attachments);

        if (attachFiles != null) {
            for (final AttachFile file : attachFiles) {
                // Each row is tagged with its AttachFile, so the delete button removes that exact
                // object from mSelectedFiles.
                final View row = LayoutInflater.from(this).inflate(R.layout.letter_view_attachment_list_item, null);
                row.setTag(file);

                ((TextView) row.findViewById(R.id.title)).setText(file.getOriginFileName());

                try {
                    // The size is held as a string; a value that does not parse is shown as the
                    // formatted size of 0.
                    String fileSize = com.telvetia.mt.core.utils.FileUtils2.formatSize(Long.parseLong(file.getFileSize()));
                    ((TextView) row.findViewById(R.id.text2)).setText(fileSize);
                } catch (Exception ex) {
                    ((TextView) row.findViewById(R.id.text2)).setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(0L));
                }

                row.findViewById(R.id.small_icon1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        container.removeView(row);
                        // Removal uses the tag, the same object that was added to mSelectedFiles,
                        // and then refreshes the (n/10) counter.
                        mSelectedFiles.remove(row.getTag());
                        updateAttachCountText();
                    }
                });

                // 썸네일 설정
                ImageView thumbnail = row.findViewById(R.id.thumbnail);
                if (FileUtils2.isImageFile(file.getOriginFileName())) {
                    if (file.getFilePath().startsWith("content://")) {
                        thumbnail.setImageBitmap(BitmapUtils.getThumbnail(this, Uri.parse(file.getFilePath())));
                    }
                    else {
                        File imgFile = new File(file.getFilePath());
                        thumbnail.setImageBitmap(BitmapUtils.getThumbnail(this, Uri.fromFile(imgFile)));
                    }
                }
                else if (FileUtils2.isArchiveFile(file.getOriginFileName())) {
                    thumbnail.setImageResource(R.drawable.ico_file_zip);
                }
                else if (FileUtils2.isDocumentFile(file.getOriginFileName())) {
                    thumbnail.setImageResource(com.telvetia.mt.utils.FileUtils2.getFileIconByName(file.getOriginFileName()));
                }
                else if (FileUtils2.isAudioFile(file.getOriginFileName())) {
                    thumbnail.setImageResource(R.drawable.ico_file_music);
                }
                else if (FileUtils2.isMediaFile(file.getOriginFileName())) {
                    thumbnail.setImageResource(R.drawable.ico_file_movie);
                }
                else {
                    thumbnail.setImageResource(R.drawable.ico_file_unknown);
                }

                // 이미지가 아닌 경우 아이콘을 늘려 표시하고 크기를 줄인다.
                if (!FileUtils2.isImageFile(file.getOriginFileName())) {
                    // Non-image icons are stretched to fill and shrunk to 85% on both sides; the
                    // compound assignment truncates, e.g. a width of 50 becomes 42.5 and is stored
                    // as 42.
                    thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    ViewGroup.LayoutParams lp = thumbnail.getLayoutParams();
                    lp.width *= 0.85;
                    lp.height *= 0.85;
                    thumbnail.setLayoutParams(lp);
                }

                container.addView(row);
            }
        }

        if (attachments != null) {
            for (final Attachment file : attachments) {
                final View row = LayoutInflater.from(this).inflate(R.layout.letter_view_attachment_list_item, null);
                // Server attachments show filePath as the title and load image thumbnails from
                // fileUrl with an image placeholder.
                row.setTag(file);

                ((TextView) row.findViewById(R.id.title)).setText(file.filePath);

                try {
                    String fileSize = com.telvetia.mt.core.utils.FileUtils2.formatSize(file.fileSize);
                    ((TextView) row.findViewById(R.id.text2)).setText(fileSize);
                } catch (Exception ex) {
                    ((TextView) row.findViewById(R.id.text2)).setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(0L));
                }

                row.findViewById(R.id.small_icon1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        container.removeView(row);
                        // Removing the row also drops it from mExistingFiles, so it no longer
                        // counts toward the limit of ten.
                        mExistingFiles.remove(row.getTag());
                        updateAttachCountText();
                    }
                });

                // 썸네일 설정
                ImageView thumbnail = row.findViewById(R.id.thumbnail);
                if (FileUtils2.isImageFile(file.filePath)) {
                    ImageUtilKt.setImageOrPlaceholder(thumbnail, file.fileUrl, R.drawable.ico_file_image);
                }
                else if (FileUtils2.isArchiveFile(file.filePath)) {
                    thumbnail.setImageResource(R.drawable.ico_file_zip);
                }
                else if (FileUtils2.isDocumentFile(file.filePath)) {
                    thumbnail.setImageResource(com.telvetia.mt.utils.FileUtils2.getFileIconByName(file.filePath));
                }
                else if (FileUtils2.isAudioFile(file.filePath)) {
                    thumbnail.setImageResource(R.drawable.ico_file_music);
                }
                else if (FileUtils2.isMediaFile(file.filePath)) {
                    thumbnail.setImageResource(R.drawable.ico_file_movie);
                }
                else {
                    thumbnail.setImageResource(R.drawable.ico_file_unknown);
                }

                // Only the scale type changes for these icons; unlike local rows, their layout
                // size is kept.
                if (!FileUtils2.isImageFile(file.filePath)) {
                    thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                container.addView(row);
            }
        }
    }

    /**
     * Copies the content behind the file's URI into ProjectTemp under the external cache, naming
     * the copy after the current time in milliseconds plus a unique suffix. The stored path is replaced only after a
     * full copy; on any exception it is left as it was.
     */
    private void copyUriToCache(AttachFile attach) {
        // The ProjectTemp folder is created on first use.
        File cacheDir = new File(getExternalCacheDir() + "/ProjectTemp/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        ReadableByteChannel inChannel = null;
        WritableByteChannel outChannel = null;
        try {
            File cacheFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "", cacheDir);
            FileOutputStream os = new FileOutputStream(cacheFile);
            outChannel = Channels.newChannel(os);

            // The current path is parsed as a URI and opened through the application context's
            // content resolver.
            InputStream is = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(attach.getFilePath()));
            inChannel = Channels.newChannel(is);
            copyChannel(inChannel, outChannel);

            attach.setFilePath(cacheFile.getAbsolutePath());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // Both channels are closed even after a failure, and closing a channel from
            // Channels.newChannel also closes its stream; close errors are ignored.
            if (inChannel != null) {
                try {
                    inChannel.close();
                }
                catch (Exception ex) {}
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                }
                catch (Exception ex) {}
            }
        }
    }

    /**
     * Copies through a 16 KB direct buffer: flip exposes the bytes just read, write sends what the
     * destination accepts, compact keeps the rest for the next round. After end of input a final
     * flip and loop drain what remains, since one write may take only part of the buffer.
     */
    private void copyChannel(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
        while (src.read(buffer) != -1) {
            ((Buffer) buffer).flip();
            dest.write(buffer);
            buffer.compact();
        }
        ((Buffer) buffer).flip();
        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }
    }

    /**
     * 첨부 개수를 반환한다.
     */
    private int getAttachmentCount() {
        int count = 0;
        // Sum of server attachments and picked local files; either list being null adds nothing.
        if (mExistingFiles != null) {
            count += mExistingFiles.size();
        }
        if (mSelectedFiles != null) {
            count += mSelectedFiles.size();
        }
        return count;
    }

    /**
     * Collects current paths of picked files of one content type; on Android 11 and later these
     * are cache copies rather than the paths originally picked.
     */
    private ArrayList<String> getAttachmentPathList(int contentType) {
        ArrayList<String> list = new ArrayList<>();
        for (AttachFile attach : mSelectedFiles) {
            if (attach.getContentType() == contentType) {
                list.add(attach.getFilePath());
            }
        }
        return list;
    }

    /**
     * Hides the keyboard and mention panel, shows progress, then either uploads picked files first
     * or, with none, posts the text right away; progress is dismissed later in
     * submitReplyWithFiles or showErrorDialog.
     */
    private void submitReply() {
        mInputMethodManager.hideSoftInputFromWindow(mReplyEditText.getWindowToken(), 0);
        mMentionPanel.dismiss();

        dialogManager.showProgress();
        if (mSelectedFiles != null && mSelectedFiles.size() > 0) {
            uploadAttachmentAt(mSelectedFiles, 0, new ArrayList<Attachment>());
        }
        else {
            submitReplyWithFiles(null);
        }
    }

    /**
     * Serializes mention spans into plain text and returns with progress dismissed when that text
     * is empty, even if files were uploaded; otherwise it posts the text with the uploaded file
     * names.
     */
    private void submitReplyWithFiles(List<Attachment> uploadFiles) {
        String content = MentionSpan.serializeMentions(mReplyEditText.getText());
        if (StringUtils3.isEmpty(content)) {
            dialogManager.dismissProgress();
            return;
        }

        List<Attachment> uploadItems = new ArrayList<Attachment>();
        if (uploadFiles != null) {
            uploadItems.addAll(uploadFiles);
        }

        // 첨부파일 문자열 구성
        String fileNameList = "";
        // No files give an empty string; otherwise names are joined by semicolons inside brackets,
        // e.g. a.jpg and b.pdf become [a.jpg;b.pdf].
        if (uploadItems.size() == 0) {
            fileNameList = "";
        }
        else {
            String jsonString = "[";
            for (int fi = 0; fi < uploadItems.size(); fi++) {
                if (fi != 0) {
                    jsonString = jsonString + ";";
                }
                jsonString = jsonString + uploadItems.get(fi).fileName;
            }
            fileNameList = jsonString + "]";
        }

        dialogManager.dismissProgress();

        // 제출.
        TALKTasRequester req = new PROJT0111Requester(baseContext, mProjectId, mTopicId, content, fileNameList,
                                                        mParentReplyId, messageHandler);
        // The reply is posted under mParentReplyId from the last reply list, and the PROJT0111
        // result reaches ReplyHandler.
        req.makeTasRequest();
        onProtocolResult(req);
    }

    private void showErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogManager.dismissProgress();
                dialogManager.showAlert(getString(R.string.err_server_msg), getString(R.string.btn_confirm), null);
            }
        });
    }

    /**
     * The limit shown is a fixed ten, matching the cap in onActivityResult, e.g. 2 server and 5
     * picked files show (7/10).
     */
    private void updateAttachCountText() {
        ((TextView) findViewById(R.id.sel_attach_count)).setText(String.format("(%d/%d)", getAttachmentCount(), 10));
    }

    /**
     * Wires the input, buttons, refresh and menus, sends the PPTALK103 request and reads the ids
     * from the intent.
     */
    @Override
    protected void initData(Bundle bundle) {
        mReplyEditText = findViewById(R.id.project_edittext);
        mReplyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while the input has text, and every change
                // reruns the mention search at the cursor.
                if( s.length() > 0 ) {
                    findViewById(R.id.btn_project_send).setEnabled(true);
                }
                else {
                    findViewById(R.id.btn_project_send).setEnabled(false);
                }

                searchMention();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        // Same rule applied once to the initial text, since the watcher fires only on later
        // changes.
        if( mReplyEditText.getText().toString().length() > 0 ) {
            findViewById(R.id.btn_project_send).setEnabled(true);
        }
        else {
            findViewById(R.id.btn_project_send).setEnabled(false);
        }


        findViewById(R.id.btn_project_send).setOnClickListener(this);
        findViewById(R.id.btn_attach).setOnClickListener(this);

        findViewById(R.id.ll_reply_parent).setVisibility(View.GONE);

        // Sent before the intent ids are read; this request takes none of them.
        requestTalkRoomInfo();

        mIntent = getIntent();
        if (mIntent != null) {
            // A missing extra gives 0, which the positive checks in onResume treat as absent.
            mProjectId = mIntent.getIntExtra("PROJECT_ID", 0);
            mTopicId = mIntent.getIntExtra("PROJECT_TOPIC_ID", 0);
            mReplyId = mIntent.getIntExtra("PROJECT_REPLY_ID", 0);
            mShouldWriteReply = mIntent.getBooleanExtra("PROJECT_WRITE_REPLY", false);

            AppLogger.debug(TAG, "recevied mProjectId is " + mProjectId + ", mTopicId:" + mTopicId + ", mReplyId:" + mReplyId);
        } else {
            AppLogger.debug(TAG, "recevied intent is null");
        }

        findViewById(R.id.ibtn_back).setOnClickListener(this);
        // 메뉴버튼 숨김
        findViewById(R.id.ibtn_menu).setVisibility(View.GONE);

        mListView = (ListView) findViewById(R.id.topic_reply_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.project_topic_reply_recyclerview);
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(getString(R.string.project_topic_relay_title));

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_item);
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setOnRefreshListener(this);
        }

        // Without the RecyclerView, the adapter, input manager, attach menu and mention panel all
        // stay null.
        if (mRecyclerView == null) {
            return;
        }

        // RecyclerView에 대한 Adapter & Layout 설정
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTopicReplyAdapter = new ProjectAdapter();
        mTopicReplyAdapter.setSelectedPosition(0);
        mRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        mInputMethodManager = (InputMethodManager) baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        mAttachMenu = new MenuPopup(baseContext, findViewById(R.id.ll_attach_menu), mAttachMenuListener);

        mMentionPanel = new MentionMenu(baseContext, findViewById(R.id.ll_write_topic), new Function2<OrgMember, KeywordQuery, Unit>() {
            @Override
            public Unit invoke(OrgMember orgMember, KeywordQuery keywordQuery) {

                SpannableStringBuilder builder = new SpannableStringBuilder("#");
                // 멘션 타입 기호를 버튼으로 구현한다
                builder.setSpan(new MentionSpan(ProjectTopicReplyActivity.this, orgMember), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // EditText의 오프셋, 리밋만큼 텍스트를 삭제
                mReplyEditText.getText().delete(keywordQuery.getOffset(), keywordQuery.getLimit());
                // 입력이벤트 설정
                mReplyEditText.setMovementMethod(LinkMovementMethod.getInstance());
                // EditText의 오프셋 위치에 멘션 버튼을 추가한다.
                mReplyEditText.getText().insert(keywordQuery.getOffset(), builder);
                // The keyword range from offset to limit was deleted before # was inserted at
                // offset, so the space lands right after it, e.g. offset 5 and limit 9 drop
                // characters 5 to 8, # goes to 5 and the space to 6; LinkMovementMethod lets taps
                // on the span be handled.
                mReplyEditText.getText().insert(keywordQuery.getOffset() + builder.length(), " ");
                return null;
            }
        });
    }

    /**
     * Parses a mention query at the cursor and closes the panel when there is none; otherwise each
     * member other than the current user becomes an OrgMember, all of them for an empty keyword
     * and only name matches for a non-empty one, and the panel opens with them or closes when none
     * remain.
     */
    private void searchMention() {
        KeywordQuery query = MentionSpan.parseMention(mReplyEditText.getText().toString(), mReplyEditText.getSelectionStart());
        if (query != null) {
            // mReplyItems is filled from ProjectMemberCache each time a reply list arrives, so the
            // list stays empty until then.
            if (mReplyItems != null) {
                List<OrgMember> sourceList = new ArrayList<>();

                for (ProjectMemberItem singleUser : mReplyItems) {
                    try {
                        // 멤버 리스트에서 본인은 멘션 정보에서 제외함
                        if (singleUser.userId == sessionCode) {
                            // The current user is recognized by comparing userId with the session
                            // code.
                            continue;
                        }

                        OrgMember orgMember = new OrgMember();
                        orgMember.setId(singleUser.userId);
                        orgMember.setName(singleUser.name);
                        orgMember.setPosition(singleUser.position);
                        orgMember.setDeptName(singleUser.deptName);
                        orgMember.setCompany(singleUser.company);
                        orgMember.setPictureUrl(singleUser.pictureUrl);
                        // 전달된 멘션 정보가 없을 경우 전부 추가한다
                        if (query.getKeyword().equals("")) {
                            sourceList.add(orgMember);
                            continue;
                        }

                        // 키워드 문자열에 해당하는 사용자들만 필터링한다
                        if (SearchUtils.matchesKeyword(orgMember.getName(), query.getKeyword())) {
                            sourceList.add(orgMember);
                        }
                    }
                    catch (Exception ex) {
                        // A member that fails conversion is skipped, and the search goes on with
                        // the rest.
                        ex.printStackTrace();
                    }
                }
                // 리스트에 데이터가 존재할 때만 화면에 보여준다
                if (sourceList.size() > 0) {
                    mMentionPanel.showMenu(sourceList, query);
                } else {
                    mMentionPanel.dismiss();
                }
            }
        } else {
            mMentionPanel.dismiss();
        }
    }

    /**
     * Created in initData; submitReply and shouldFinishOnBack dismiss it.
     */
    private MentionMenu mMentionPanel;

    @Override
    public void bindView(View view) {
    }

    @Override
    public String getItemTitle() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLogger.error(TAG, "onActivityResult here 0 ");

        // Every other request code or result code is only logged.
        if (requestCode == REQUEST_CODE_ATTACH && resultCode == RESULT_OK) {
            AppLogger.error(TAG, "onActivityResult here");

            ArrayList<AttachFile> list = data.getParcelableArrayListExtra("list");
            List<String> deleteList = data.getStringArrayListExtra("deleteList");

            AppLogger.error(TAG, "onActivityResult here size:" + list.size());
            List<AttachFile> addedList = new ArrayList<AttachFile>();
            for (AttachFile attach : list) {
                AppLogger.error(TAG, "onActivityResult, select attach : " + attach.getFilePath());

                boolean duplicated = false;
                for (AttachFile attached : mSelectedFiles) {
                    // Compare with the originally picked path when one was stored, because on
                    // Android 11 and later the object's own path now points into the cache.
                    String attachedPath = mPickedPaths.containsKey(attached) ? mPickedPaths.get(attached) : attached.getFilePath();
                    if (attachedPath.equals(attach.getFilePath())) {
                        duplicated = true;
                        AppLogger.error(TAG, "onActivityResult, 중복아이템");
                        break;
                    }
                }
                if (duplicated) {
                    continue;
                }

                // 프로젝트 첨부 개수
                int projectCount = 10;
                // The cap counts picked files only, and break drops this pick and all later ones,
                // e.g. with 9 selected and 3 returned, one is added and two are dropped after the
                // toast.
                if (mSelectedFiles.size() >= projectCount) {
                    Toast.makeText(this, getString(R.string.msg_project_max_count, projectCount), Toast.LENGTH_SHORT).show();
                    break;
                }
                addedList.add(attach);

                // On Android 11 and later the content is copied into the cache first, and the path
                // from before the copy is kept in mPickedPaths.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String pickedPath = attach.getFilePath();
                    copyUriToCache(attach);
                    mPickedPaths.put(attach, pickedPath);
                }

                mSelectedFiles.add(attach);
            }

            // Only files accepted in this result get rows, so earlier rows are not added again.
            addAttachmentViews(addedList, null);
            updateAttachCountText();
        } else {
            AppLogger.error(TAG, "onActivityResult here eddfewrewe");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_back) {
            handleBackPress();
        }
        else if(v.getId() == R.id.btn_project_send) {
            // Sending needs text; the reply is submitted when the confirmation alert is dismissed.
            if( mReplyEditText.getText().toString().length() > 0 ) {
                dialogManager.showAlert(baseContext.getString(R.string.project_msg_write_topic_done), getResources().getString(R.string.btn_confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        submitReply();
                    }
                });
            }
        }
        else if (v.getId() == R.id.btn_attach) {
            mInputMethodManager.hideSoftInputFromWindow(mReplyEditText.getWindowToken(), 0);
            // The attach items are set and refreshed before each show.
            mAttachMenu.setItems(AttachMenuItem.listDefaultItems(false));
            mAttachMenu.refresh();
            mAttachMenu.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.project_topic_reply_activity);

        // Paired with removeListener in onDestroy; onUpdate ignores every event.
        UpdateManager.getInstance().addListener(this);

        initData(savedInstanceState);

        AppLogger.debug(TAG, "#received ProjectTopicReplyActivity PROJECT_ID:" + mProjectId + ", PROJECT_TOPIC_ID:" + mTopicId + ", PROJECT_REPLY_ID:" + mReplyId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpdateManager.getInstance().removeListener(this);
        AppLogger.error(TAG, "^^^^^ ProjectSubMainActivity : onDestroy call !!!, this = " + this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.error(TAG, "^^^^^ ProjectSubMainActivity : onNewIntent call !!!, this = " + this);
    }

    @Override
    protected void onResume() {
        setKeepScreenOn(true);
        AppLogger.error(TAG, "^^^^^ MainActivity : onResume call !!!, this = " + this);
        super.onResume();

        // Runs on every resume, so returning to this screen always reloads the thread or the
        // detail.
        if (mProjectId > 0 && mTopicId > 0 && mReplyId > 0) {
            requestTopicReplies();
        } else if (mProjectId > 0) {
            requestProjectDetail();
        }
    }

    @Override
    public void onUpdate(int what, int arg1, int arg2, Object arg3, Object arg4) {
    }

    @Override
    public void onReplyAction(int position, int level, int replyId, String replyComment) {
        AppLogger.debug(TAG, "onItemClick pos:" + position + ", level:" + level + ", replyId:" + replyId + ", comment:" + replyComment);
        AppLogger.debug(TAG, "onItemClick mProjectId:" + mProjectId + ", mProjectTitle:" + mProjectTitle +
                ", mTopicId:" + mTopicId + ", mProjectTopicTitle:" + mProjectTopicTitle);

        if (position == 0) {

            startActivity(new Intent(baseContext, TodoWriteActivity.class)
                    .putExtra("inputContent", replyComment)
                    .putExtra("projectId", mProjectId)
                    .putExtra("projectTitle", mProjectTitle)
                    .putExtra("projectTopicId", mTopicId)
                    .putExtra("projectTopicTitle", mProjectTopicTitle)
            );
        } else if (position == 1) {
            startActivity(new Intent(baseContext, NScheduleWriteActivity.class)
                    .putExtra("projectId", mProjectId)
                    .putExtra("projectTitle", mProjectTitle)
                    .putExtra("projectTopicId", mTopicId)
                    .putExtra("projectTopicTitle", mProjectTopicTitle)
            );
        }
        else if (position == 2) {

            startActivity(new Intent(baseContext, VoteWriteActivity.class)
                    .putExtra("projectId", mProjectId)
                    .putExtra("projectTitle", mProjectTitle)
                    .putExtra("projectTopicId", mTopicId)
                    .putExtra("projectTopicTitle", mProjectTopicTitle)
            );
        }
        else if (position == 3) {
            startActivity(new Intent(baseContext, ProjectModifyReplyActivity.class)
                    .putExtra("PROJECT_ID", mProjectId)
                    .putExtra("PROJECT_TOPIC_ID", mTopicId)
                    .putExtra("PROJECT_REPLY_ID", replyId)
                    .putExtra("PROJECT_IS_REPLY", level==1)
            );
        }
        else if (position == 4){

            String showMsg;
            if (level == 1) {
                showMsg = getString(R.string.project_msg_delete_topic);
            } else {
                showMsg = getString(R.string.project_msg_delete_reply);
            }

            dialogManager.showConfirm(showMsg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The delete is sent when the confirm dialog is dismissed, and its result
                    // arrives as PROJT0113 in ReplyHandler.
                    TALKTasRequester req = new PROJT0113Requester(baseContext, mProjectId, replyId, (level == 1), messageHandler);
                    req.makeTasRequest();
                    onProtocolResult(req);
                }
            });

        }
    }


    /**
     * Dispatches every requester response by msg.what; dismissing progress and stopping the
     * refresh spinner before the switch means each response ends both, success or failure.
     */
    class ReplyHandler extends AppBaseActivity.MessageHandler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialogManager.dismissProgress();
            mSwipeRefresh.setRefreshing(false);

            BaseProtocol tasProtocol;
            switch (msg.what) {
                case 12438:        // PPTALK103, 대화방 메시지 파일 전송 용량
                        tasProtocol = (PPTALK103Requester)msg.obj;
                        if (tasProtocol.isSuccess() == true) {
                            // 파일전송용량 제한을 저장한다
                            mMaxFileSize = appSession.getFileSizeLimit();
                            setContentVisible(true);
                        }
                        else {
                            AppLogger.error(TAG, tasProtocol.getErrorMsg());
                            dialogManager.showMessage(baseContext.getResources().getString(R.string.talk_conv_file_info_error_msg), baseContext.getResources().getString(R.string.btn_confirm));
                        }
                    break;

                case 16389:        // PROJT0005
                    // Detail first updates titles and the write permission, then the topic list is
                    // requested.
                    tasProtocol = (PROJT0005Requester)msg.obj;
                    if (tasProtocol.isSuccess() == true) {
                        handleProjectDetailResponse((PROJT0005Requester)tasProtocol);
                        requestTopicList();
                    }
                    else {
                        AppLogger.error(TAG, "PROJT0005 recv. fail:" + getString(R.string.project_msg_unknown_error, tasProtocol.getStatus()));
                        dialogManager.showMessage(getString(R.string.project_msg_unknown_error, tasProtocol.getStatus()), getString(R.string.btn_confirm));
                    }
                    break;

                case 16643:        // PROJT0103
                    tasProtocol = (PROJT0103Requester)msg.obj;
                    if (tasProtocol.isSuccess() == true) {
                        handleTopicListResponse((PROJT0103Requester) tasProtocol);
                    }
                    else {
                        AppLogger.error(TAG, "PROJT0103 recv. fail:" + getString(R.string.project_msg_unknown_error, tasProtocol.getStatus()));
                        dialogManager.showMessage(getString(R.string.project_msg_unknown_error, tasProtocol.getStatus()), getString(R.string.btn_confirm));
                    }
                    break;

                case 16660:        // PROJT0114
                    tasProtocol = (PROJT0114Requester)msg.obj;
                    if (tasProtocol.isSuccess() == true) {
                        handleTopicRelayResponse((PROJT0114Requester) tasProtocol);
                        // The project detail follows the replies, and its success in turn asks for
                        // the topic list.
                        requestProjectDetail();
                    }
                    else {
                        AppLogger.error(TAG, "PROJT0114 recv. fail:" + getString(R.string.project_msg_unknown_error, tasProtocol.getStatus()));
                        dialogManager.showMessage(getString(R.string.project_msg_unknown_error, tasProtocol.getStatus()), getString(R.string.btn_confirm));
                    }
                    break;
                case 16657:        // PROJT0111
                    tasProtocol = (PROJT0111Requester)msg.obj;
                    if (tasProtocol.isSuccess() == true) {
                        // 전송 후 초기화 해줌
                        mReplyEditText.setText("");
                        mSelectedFiles.clear();
                        mExistingFiles.clear();
                        updateAttachCountText();
                        clearAttachmentViews();
                        sendUpdate(524323, 0, 0, null, null);
                        requestTopicReplies();
                    } else {
                        AppLogger.error(TAG, "PROJT0111 recv. fail:" + getString(R.string.project_msg_unknown_error, tasProtocol.getStatus()));
                        dialogManager.showMessage(getString(R.string.project_msg_unknown_error, tasProtocol.getStatus()), getString(R.string.btn_confirm));
                    }
                    break;

                case 16658:        // PROJT0112
                    tasProtocol = (PROJT0112Requester) msg.obj;
                    // A successful PROJT0112 needs no action in this screen.
                    if (tasProtocol.isSuccess() != true) {
                        AppLogger.error(TAG, "PROJT0112 recv. fail:" + getString(R.string.project_msg_unknown_error, tasProtocol.getStatus()));
                        dialogManager.showMessage(getString(R.string.project_msg_unknown_error, tasProtocol.getStatus()), getString(R.string.btn_confirm));
                    }
                    break;
            case 16659:        // PROJT0113
                PROJT0113Requester sclProtocol = (PROJT0113Requester) msg.obj;
                if (sclProtocol.isSuccess()) {
                        String successMsg;
                        // isReply true, the level 1 case from onReplyAction, shows the
                        // topic-deleted text; dismissing the alert reloads the replies through
                        // TopicReloadListener.
                        if (sclProtocol.isReply()) {
                            successMsg = getString(R.string.project_msg_delete_topic_done);
                        } else {
                            successMsg = getString(R.string.project_msg_delete_reply_done);
                        }
                        dialogManager.showAlert(successMsg, baseContext.getResources().getString(R.string.btn_confirm), new TopicReloadListener(this));
                    } else {
                        AppLogger.error(TAG, "PROJT0113 recv. fail:" + getString(R.string.project_msg_unknown_error, sclProtocol.getStatus()));
                        dialogManager.showMessage(getString(R.string.project_msg_unknown_error, sclProtocol.getStatus()), getString(R.string.btn_confirm));
                    }
                    break;
            default:
            break;
            }
        }
    }

    /**
     * Stores the detail, takes the project title and marks the project ended when status is 1,
     * then shows or hides the write area and passes the ended state to the adapter.
     */
    private void handleProjectDetailResponse(PROJT0005Requester response) {
        AppLogger.error(TAG, "PROJT0005 recv. success");

        mProjectDetailItem = response.getProjectDetailItem();
        mProjectTitle = mProjectDetailItem.title;
        mIsProjectEnded = mProjectDetailItem.status == 1;
        // Writing is disabled when the project has ended, or when writeRestricted is Y and
        // writeAllowed is not Y, ignoring case; e.g. Y with N hides the write area while Y with Y
        // keeps it.
        mDisableWrite = mDisableWrite || (mProjectDetailItem.status == 1) || (("Y").equalsIgnoreCase(mProjectDetailItem.writeRestricted) && !("Y").equalsIgnoreCase(mProjectDetailItem.writeAllowed));

        AppLogger.error(TAG, "PROJT0005 recv. mProjectTitle:" + mProjectTitle + ", mIsProjectEnded:" + mIsProjectEnded + ", mDisableWrite:" + mDisableWrite);

        LinearLayout llWriteTopic = findViewById(R.id.ll_write_topic);
        llWriteTopic.setVisibility(mDisableWrite ? View.GONE : View.VISIBLE);

        // 프로젝트 상태값 변경.
        if (mTopicReplyAdapter != null) {
            mTopicReplyAdapter.setProjectEnded(mProjectDetailItem.status == 1);
        }
    }

    /**
     * Finds the topic whose id equals mTopicId and fills the header from it.
     */
    private void handleTopicListResponse(PROJT0103Requester response) {
        AppLogger.error(TAG, "PROJT0103 recv. success");

        for (int i = 0; i < response.getTopicListCount(); ++i) {
            TopicItem topicItem = response.getTopicListItem(i);
            if (topicItem.topicId == mTopicId) {
                mTopicItem = topicItem;
                break;
            }
        }
        // When no item matches, any topic kept from an earlier reply response stays in use; only
        // with none at all does the header stay untouched.
        if (mTopicItem == null) {
            return;
        }

        ((TextView) findViewById(R.id.project_topic_title)).setText(mTopicItem.subject);
        ((TextView) findViewById(R.id.project_topic_name)).setText(mTopicItem.content);

        String regDate = DateUtils.formatStringDate(mTopicItem.regDate, baseContext.getResources().getString(R.string.content_date_time_format));
        ((TextView) findViewById(R.id.project_topic_date)).setText(regDate);
    }

    /**
     * Refreshes members, cancels this topic's reply notification, fills the header and write state
     * from the topic, and rebuilds the adapter when at least one reply came back; an empty list
     * leaves the earlier items in place.
     */
    private void handleTopicRelayResponse(PROJT0114Requester response) {
        AppLogger.error(TAG, "PROJT0114 recv. success");

        mTopicRelayItem = response.getTopicRelayItem();
        mTopicItem = response.getTopicItem();
        mReplyItems.clear();
        // Members come from the shared cache for this project, not from the response.
        mReplyItems.addAll(ProjectMemberCache.Companion.getInstance().getProjectMembers(mProjectId));

        // Notification 취소.
        NotificationHelper.getInstance(baseContext).cancelProjectReplyNotification(mTopicId);


        if (mTopicItem != null) {
            mProjectTopicTitle = mTopicItem.subject;
            AppLogger.error(TAG, "processPROJT0114 recv. mProjectTopicTitle:" + mProjectTopicTitle);

            ((TextView) findViewById(R.id.project_topic_title)).setText(mTopicItem.subject);
            ((TextView) findViewById(R.id.project_topic_name)).setText(mTopicItem.content);

            String regDate = DateUtils.formatStringDate(mTopicItem.regDate, baseContext.getResources().getString(R.string.content_date_time_format));
            ((TextView) findViewById(R.id.project_topic_date)).setText(regDate);

            ((LinearLayout)findViewById(R.id.ll_recyclerview_header)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(baseContext, TalkConversationFullMessageActivity.class);
                    intent.putExtra("ROOM_FULL_MESSAGE", mTopicItem.content);
                    ProjectTopicReplyActivity.this.startActivity(intent);
                }
            });

            // A completed topic, completeStatus 1, also disables writing.
            mDisableWrite = mDisableWrite || (mTopicItem.completeStatus == 1);

            AppLogger.error(TAG, "PROJT0114 recv. mProjectTitle:" + mProjectTitle + ", mIsProjectEnded:" + mIsProjectEnded + ", mDisableWrite:" + mDisableWrite);

            LinearLayout llWriteTopic = findViewById(R.id.ll_write_topic);
            llWriteTopic.setVisibility(mDisableWrite ? View.GONE : View.VISIBLE);

        }

        if (response.getTopicRelayListCount() > 0) {
            mRelayReplies.clear();

            List<ProjectAdapter.ListItem> items = new ArrayList<>();
            for (int i = 0; i < response.getTopicRelayListCount(); i++) {
                // Each reply becomes a type 0 item; its files become type 1 children carrying the
                // reply's level and are also recorded in mRelayReplies.
                ProjectAdapter.ListItem listItem =
                        new ProjectAdapter.ListItem(0, response.getTopicRelayListItem(i), null, 0);
                if (response.getTopicRelayListItem(i).level == 1) {
                    // Later level 1 replies overwrite earlier ones, so the last one in the list
                    // wins.
                    mParentReplyId = response.getTopicRelayListItem(i).replyId;
                }
                if (response.getTopicRelayListItem(i).fileList.size() > 0) {
                    listItem.children = new ArrayList<>();
                    for (int j = 0; j < response.getTopicRelayListItem(i).fileList.size(); j++) {
                        AppLogger.debug(TAG, j + " level:" + response.getTopicRelayListItem(i).level);
                        listItem.children.add(new ProjectAdapter.ListItem(1, null,
                                                                          response.getTopicRelayListItem(i).fileList.get(j),
                                                                          response.getTopicRelayListItem(i).level));

                        app.dto.attachment.Attachment uploadfile = new app.dto.attachment.Attachment();
                        uploadfile.setId(response.getTopicRelayListItem(i).fileList.get(j).id);
                        uploadfile.setUrl(response.getTopicRelayListItem(i).fileList.get(j).url);
                        uploadfile.setName(response.getTopicRelayListItem(i).fileList.get(j).fileName);
                        uploadfile.setType(response.getTopicRelayListItem(i).fileList.get(j).type);
                        uploadfile.setSize(response.getTopicRelayListItem(i).fileList.get(j).size);
                        uploadfile.setUserName(response.getTopicRelayListItem(i).creatorName);
                        uploadfile.setUserPosition(response.getTopicRelayListItem(i).creatorPosition);
                        uploadfile.setProjectId(mProjectId);
                        uploadfile.setProjectTopicId(mTopicId);
                        uploadfile.setProjectReplyId(mReplyId);
                        // regDate must be a numeric string for Long.parseLong; otherwise this
                        // throws.
                        uploadfile.setRegDate(Long.parseLong(response.getTopicRelayListItem(i).regDate));
                        AppLogger.debug(TAG, "#2 mlistUserData.regDate : " + response.getTopicRelayListItem(i).regDate);
                        mRelayReplies.add(uploadfile);
                    }
                }
                items.add(listItem);
            }
            mTopicReplyAdapter.setItems(items);

            if (mProjectDetailItem != null) {
                mTopicReplyAdapter.setProjectEnded(mProjectDetailItem.status == 1);
            }

            // The first reply's regDate is handed over with the file list.
            mTopicReplyAdapter.setAttachList(mRelayReplies, response.getTopicRelayListItem(0).regDate);
            // The adapter is attached on each reply list, which also attaches the fresh one
            // created by onRefresh.
            mRecyclerView.setAdapter(mTopicReplyAdapter);

            mTopicReplyAdapter.setListener(this);
        }

        if (mShouldWriteReply) {
            // Waits 300 ms, then clears and requests focus to get a fresh focus, and forces the
            // keyboard through both toggleSoftInput and showSoftInput.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mShouldWriteReply = false;

                    mReplyEditText.clearFocus();
                    mReplyEditText.requestFocus();
                    mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                    InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMgr.showSoftInput(mReplyEditText, InputMethodManager.SHOW_FORCED);

                }
            }, 300);
        }
    }


    /**
     * Swaps in a fresh layout manager and adapter before reloading; the new adapter is attached
     * only when a reply list with items arrives.
     */
    @Override
    public void onRefresh(SwipeRefreshEvent event) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTopicReplyAdapter = new ProjectAdapter();
        mTopicReplyAdapter.setSelectedPosition(0);
        mRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // Only a pull from the top reloads, with the same id rules as onResume.
        if (event == SwipeRefreshEvent.TOP) {
            if (mProjectId > 0 && mTopicId > 0 && mReplyId > 0) {
                requestTopicReplies();
            } else if (mProjectId > 0) {
                requestProjectDetail();
            }
        }
    }

    /**
     * Hides the keyboard and mention panel before leaving.
     */
    @Override
    protected boolean shouldFinishOnBack() {
        KeyboardUtils.hideKeyboard(baseContext, findViewById(R.id.project_edittext));
        mMentionPanel.dismiss();

        // 푸시로부터 실행된 경우 메인 화면을 출력 후 종료시킨다
        if (getIntent().getBooleanExtra("IS_NOTIFICATION", false)) {
            // When opened from a notification as the task's only activity, MainActivity is started
            // on the Talk tab so leaving does not close the app's task.
            if (isTaskRoot()) {
                Intent intent = new Intent(baseContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("TO_TAB", "Talk");
                startActivity(intent);
            }
        }
        return false;
    }

    // 수신요청 함수들..
    private void requestTopicList() {
        // Each request helper builds a requester bound to messageHandler, sends it and passes it
        // to onProtocolResult; results come back in ReplyHandler by message code.
        TALKTasRequester req = new PROJT0103Requester(baseContext, mProjectId, messageHandler);
        req.makeTasRequest();
        onProtocolResult(req);
    }

    private void requestTopicReplies() {
        TALKTasRequester req = new PROJT0114Requester(baseContext, mProjectId, mTopicId, mReplyId, messageHandler);
        req.makeTasRequest();
        onProtocolResult(req);
    }

    private void requestTalkRoomInfo() {
        TALKTasRequester req = new PPTALK103Requester(baseContext, messageHandler);
        req.makeTasRequest();
        onProtocolResult(req);
    }

    private void requestProjectDetail() {
        TALKTasRequester req = new PROJT0005Requester(baseContext, mProjectId, messageHandler);
        req.makeTasRequest();
        onProtocolResult(req);
    }

    /**
     * Removes every attachment row, local and server alike.
     */
    private void clearAttachmentViews() {
        ((ViewGroup) findViewById(R.id.ll_reply_attachments)).removeAllViews();
    }
    /**
     * Reloads the replies when the delete-success alert closes.
     */
    private class TopicReloadListener implements DialogInterface.OnDismissListener {
        final ReplyHandler handler;

        TopicReloadListener(final ReplyHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            requestTopicReplies();
        }
    }
}
