/*
 * Edits an existing project reply or comment: it loads the stored text and attachments, lets the
 * user change the text with member mentions, add or remove attachments up to a total of 10, and
 * then submits the change. onCreate sets the layout and calls initData, which wires the views,
 * reads the project, topic and reply ids from the launching intent and sends a user-config
 * request. The stored reply is requested only when all three ids are positive, and the project
 * member list is requested on every resume. Each request goes out with messageHandler, and
 * ProjectModifyReplyHandler passes the results back through the static bridge methods. Submitting
 * either uploads the local files one at a time and then sends the modify request, or sends it at
 * once when there is nothing to upload. newAttachList, existingAttachList and pickedPaths are the
 * state shared by the pick, display, count and submit steps.
 */
package com.telvetia.mt.ui.project;

import app.dto.attachment.ProjectMemberItem;
import app.dto.attachment.TopicRelay;
import app.letter.model.Attachment;
import app.mention.MentionSpan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.BitmapUtils;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.SearchUtils;
import com.telvetia.mt.core.utils.StringUtils;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.FileListResult;
import com.telvetia.mt.dto.KeywordQuery;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.net.http.FileTransferApi;
import com.telvetia.mt.net.http.MultipartHttpClient;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0114Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.PermissionLockActivity;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.MenuItem;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.component.MentionMenu;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.menu.AttachMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.apache.commons.io.FileUtils;

/**
 * The UpdateListener registration is added in onCreate and removed in onDestroy, and onUpdate
 * ignores its events. bindView and getItemTitle are empty ItemBinder hooks, and onClick handles
 * the back, send, command_del and attach buttons.
 */
public class ProjectModifyReplyActivity extends PermissionLockActivity implements UpdateListener, ItemBinder, View.OnClickListener {
    private static final String TAG = "ProjectModifyReplyActivity";

    private static final int REQUEST_PICK = 1000;
    /**
     * Request code used for every AttachmentLoadActivity launch. onActivityResult acts only on
     * results that carry this code together with RESULT_OK.
     */
    private static final int REQUEST_ATTACH = 1001;

    private EditText contentEdit;
    private InputMethodManager imm;
    private MenuPopup attachPopup;

    private TopicRelay topicRelay;

    private MentionMenu mentionPopup;
    private List<ProjectMemberItem> projectMembers = new ArrayList<>();

    private Intent intent;

    /**
     * All three ids start at -1. initData replaces them with intent extras that default to 0, and
     * onCreate loads the reply only when every one of them is above 0.
     */
    public int projectId = -1;
    public int topicId = -1;
    public int replyId = -1;

    /**
     * Chooses which toolbar title initData shows: the reply-edit string or the comment-edit
     * string.
     */
    private boolean isReply = false;

    /**
     * Starts at 20 * 1048576 bytes. ProjectModifyReplyHandler replaces it with
     * appSession.getFileSizeLimit() when the user-config request succeeds.
     */
    private long mMaxFileSize = 1048576 * 20;

    /**
     * Attachments picked during this session. They are uploaded on submit if their path is not an
     * "http" URL.
     */
    private List<AttachFile> newAttachList = new ArrayList<>();
    /**
     * An IdentityHashMap compares keys by reference, so each picked AttachFile object keeps the
     * path it had when picked. This holds even after copyToCache points its filePath at a cache
     * copy, and onActivityResult uses the stored path for its duplicate check.
     */
    private Map<AttachFile, String> pickedPaths = new IdentityHashMap<>();
    /**
     * Attachments already stored on the reply. onTopicRelayLoaded rebuilds this list, and its
     * remove buttons shrink it.
     */
    private List<AttachFile> existingAttachList = new ArrayList<>();

    private MenuPopup.OnItemClickListener attachListener;

    /**
     * The handler is created here, before any request is made, because each requester is built
     * with this.messageHandler.
     */
    public ProjectModifyReplyActivity() {
        this.messageHandler = new ProjectModifyReplyHandler(this);
        attachListener = new MenuPopup.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem item) {
                // Each picker choice opens AttachmentLoadActivity with an attachment type, a count
                // limit, a size argument and the paths of new attachments already picked with the
                // matching content type. The content types are 0 for images, 1 for video and 3 for
                // documents, as in uploadAttachments. Camera and recording choices pass -1 as the
                // limit and no paths.
                switch ((AttachMenuItem) item) {
                    case PHOTO_ALBUM:
                        AttachmentLoadActivity.start(ProjectModifyReplyActivity.this, AttachmentType.IMAGE, 10, -1L,
                                collectPathsByType(0), REQUEST_ATTACH);
                        return;
                    case VIDEO_ALBUM:
                        AttachmentLoadActivity.start(ProjectModifyReplyActivity.this, AttachmentType.VIDEO, 1, 209715200L,
                                collectPathsByType(1), REQUEST_ATTACH);
                        return;
                    case FILE_ALBUM:
                        // The document limit is the number of free slots. With 3 existing and 2
                        // new attachments the limit is 10 - 5 = 5.
                        AttachmentLoadActivity.start(ProjectModifyReplyActivity.this, AttachmentType.DOCUMENT,
                                10 - getTotalAttachCount(), 209715200L, collectPathsByType(3), REQUEST_ATTACH);
                        return;
                    case TAKE_PHOTO:
                        AttachmentLoadActivity.start(ProjectModifyReplyActivity.this, AttachmentType.CAMERA_IMAGE, -1,
                                209715200L, null, REQUEST_ATTACH);
                        return;
                    case TALK_VIDEO:
                        AttachmentLoadActivity.start(ProjectModifyReplyActivity.this, AttachmentType.CAMERA_VIDEO, -1,
                                209715200L, null, REQUEST_ATTACH);
                        return;
                    case RECORD:
                        AttachmentLoadActivity.start(ProjectModifyReplyActivity.this, AttachmentType.AUDIO_RECODING, -1,
                                209715200L, null, REQUEST_ATTACH);
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * These static bridges give ProjectModifyReplyHandler access to the activity's private state
     * and view updates.
     */
    static String getLogTag() {
        return TAG;
    }

    static void setMaxFileSize(ProjectModifyReplyActivity activity, long maxFileSize) {
        activity.mMaxFileSize = maxFileSize;
    }

    static void showAttachViewsFor(ProjectModifyReplyActivity activity, boolean areAttachmentsAvailable) {
        activity.showAttachButtons(areAttachmentsAvailable);
    }

    static void onMemberListResponse(ProjectModifyReplyActivity activity, PROJT0010Requester protocol) {
        activity.onMembersLoaded(protocol);
    }

    static void onTopicRelayResponse(ProjectModifyReplyActivity activity, PROJT0114Requester protocol) {
        activity.onTopicRelayLoaded(protocol);
    }

    static void updateSendButton(ProjectModifyReplyActivity activity) {
        activity.updateSendEnabled();
    }

    @Override
    public String getItemTitle() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentEdit = findViewById(R.id.contentEdit);
        // After every text change the send button is enabled only while the field is non-empty,
        // and the text is checked for a mention in progress.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    findViewById(R.id.sendBtn).setEnabled(true);
                } else {
                    findViewById(R.id.sendBtn).setEnabled(false);
                }

                showMentionPopup();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.sendBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.sendBtn).setOnClickListener(this);

        // The user-config response is what sets the size limit and shows the attach views, through
        // showAttachViewsFor.
        requestUserConfig();

        // When a member is chosen, the typed query range from offset to limit is deleted first. A
        // "#" carrying a MentionSpan is then inserted at offset, with a space after it. For
        // example, offset 3 and limit 6 delete characters 3 to 5, place "#" at 3 and the space at
        // 4.
        mentionPopup = new MentionMenu(baseContext, findViewById(R.id.container), new Function2<OrgMember, KeywordQuery, Unit>() {
            @Override
            public Unit invoke(OrgMember item, KeywordQuery keywordQuery) {

                SpannableStringBuilder sb = new SpannableStringBuilder("#");
                // The span covers only the single "#" character. SPAN_EXCLUSIVE_EXCLUSIVE keeps
                // text typed at either edge from joining the mention.
                sb.setSpan(new MentionSpan(ProjectModifyReplyActivity.this, item), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                contentEdit.getText().delete(keywordQuery.getOffset(), keywordQuery.getLimit());
                contentEdit.setMovementMethod(LinkMovementMethod.getInstance());
                contentEdit.getText().insert(keywordQuery.getOffset(), sb);
                contentEdit.getText().insert(keywordQuery.getOffset() + sb.length(), " ");

                return null;
            }
        });

        // A missing extra yields 0, which stops onCreate from loading the reply. A null intent
        // leaves every id at -1 and isReply false.
        this.intent = getIntent();
        if(this.intent != null) {
            projectId = this.intent.getIntExtra("PROJECT_ID", 0);
            topicId = this.intent.getIntExtra("PROJECT_TOPIC_ID", 0);
            replyId = this.intent.getIntExtra("PROJECT_REPLY_ID", 0);
            isReply = this.intent.getBooleanExtra("PROJECT_IS_REPLY", false);
            AppLogger.debug(TAG, "recevied mProjectId is " + projectId + ", mTopicId:" + topicId + ", mReplyId:" + replyId + ", mIsReply:" + isReply);
        } else {
            AppLogger.debug(TAG, "recevied intent is null");
        }

        findViewById(R.id.backBtn).setOnClickListener(this);
        if(isReply) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.dm20_project_reply_modify_title));
        } else {
            ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.dm21_project_reply_comment_modify_title));
        }

        imm = (InputMethodManager) baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The attach popup is anchored to linearLayout1, and onClick fills it with the default
        // items each time it opens.
        attachPopup = new MenuPopup(baseContext, findViewById(R.id.linearLayout1) , attachListener);

        imm = (InputMethodManager) baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        findViewById(R.id.attachBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.attachBtn).setOnClickListener(this);
    }

    @Override
    public void bindView(View v) {

    }

    @Override
    public boolean shouldFinishOnBack() {
        // The keyboard is hidden first. When the screen was opened with IS_NOTIFICATION and is the
        // task root, MainActivity is started on its "Talk" tab, this activity finishes and true is
        // returned. Otherwise false leaves the back action to the caller.
        KeyboardUtils.hideKeyboard(baseContext, findViewById(R.id.searchword));

        boolean isBackPressed = getIntent().getBooleanExtra("IS_NOTIFICATION", false);
        if (isBackPressed && isTaskRoot()) {
            Intent intent = new Intent(baseContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("TO_TAB", "Talk");
            startActivity(intent);
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backBtn) {
            handleBackPress();
        } else if(view.getId() == R.id.sendBtn) {
            // prepareSubmit runs from the alert's dismiss listener, so the submit starts when the
            // confirmation alert is closed.
            dialogManager.showAlert(baseContext.getString(R.string.be_4_repy_to_edit), this.getResources().getString(R.string.app_confirm), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    prepareSubmit();
                }
            });
        } else if(view.getId() == R.id.command_del){
            // command_del goes through the same confirm-and-submit path, but only while the text
            // field is non-empty.
            if(contentEdit.getText().toString().length() > 0) {
                dialogManager.showAlert(baseContext.getString(R.string.be_4_repy_to_edit), this.getResources().getString(R.string.app_confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        prepareSubmit();
                    }
                });
            }
        } else if(view.getId() == R.id.attachBtn) {
            // The picker opens unless the combined count of new and existing attachments is
            // exactly 10. The keyboard is hidden first so it does not cover the popup.
            if (10 != getTotalAttachCount()) {

                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                attachPopup.setItems(AttachMenuItem.listDefaultItems(false));
                attachPopup.refresh();
                attachPopup.show();
            }
        }
    }
    
    @Override
    public void onUpdate(int arg0, int arg1, int arg2, Object arg3, Object arg4) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView. setContentView in turn has to run
        // before initData, which looks up views in this layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_project_modify_reply);

        UpdateManager.getInstance().addListener(this);

        initData(savedInstanceState);

        // The stored reply can only be loaded once initData has read all three ids from the
        // intent.
        if(projectId > 0 && topicId > 0 && replyId > 0){
            requestTopicRelay();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpdateManager.getInstance().removeListener(this);
        AppLogger.error(TAG, "^^^^^ ProjectSubMainActivity : onDestroy call !!!, this = " + this);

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

        // The member list is fetched again on each resume. onMembersLoaded replaces the list, so
        // the mention popup works with the latest members.
        requestMembers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        AppLogger.error(TAG, "onActivityResult here 0 ");

        // Other results are ignored.
        if (requestCode == REQUEST_ATTACH && resultCode == Activity.RESULT_OK) {
            AppLogger.error(TAG, "onActivityResult here");
            // With RESULT_OK the result intent is expected to carry the "list" extra, because it
            // is read without a null check.
            ArrayList<AttachFile> images = data.getParcelableArrayListExtra("list");
            data.getStringArrayListExtra("deleteList");

            AppLogger.error(TAG, "onActivityResult here size:" + images.size());

            List<AttachFile> itemList = new ArrayList<>();

            for (AttachFile image : images) {

                AppLogger.error(TAG, "onActivityResult, select attach : " + image.getFilePath());

                // Picks whose path matches a new attachment already in the list are skipped. The
                // cap checked here counts both new and existing attachments.
                boolean isAdd = true;
                for (AttachFile attachFile : newAttachList) {
                    // On Android R and later, copyToCache has replaced filePath with a cache path.
                    // The path as originally picked is therefore taken from pickedPaths when
                    // present, and filePath is used otherwise.
                    String pickedPath = pickedPaths.containsKey(attachFile) ? pickedPaths.get(attachFile) : attachFile.getFilePath();
                    if (pickedPath.equals(image.getFilePath())) {
                        isAdd = false;
                        AppLogger.error(TAG, "onActivityResult, 중복아이템");
                        break;
                    }
                }

                if (isAdd) {
                    // Example: with 4 existing and 5 new attachments, picking 3 files adds the
                    // first one, bringing the total to 10. The second file then shows the limit
                    // toast and the loop stops, so the third file is never looked at.
                    if (getTotalAttachCount() < 10) {
                        itemList.add(image);

                        // The original path is recorded before the copy, so it survives the path
                        // rewrite that copyToCache makes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            pickedPaths.put(image, image.getFilePath());
                            copyToCache(image);
                        }

                        newAttachList.add(image);
                    } else {
                        int nAttachCount = 10;
                        Toast.makeText(this, getString(R.string.attach_max_cout,  nAttachCount), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }

            // Rows are appended only for the newly accepted files. Rows already on screen are left
            // in place.
            showAttachments(itemList, null);

            updateAttachCountText();

        } else {
            AppLogger.error(TAG, "onActivityResult here");
        }
    }

    /**
     * Copies the picked content URI into a uniquely named cache file and
     * repoints the attachment at that absolute path. If the copy throws, the exception is only
     * printed and the attachment keeps its original URI path.
     */
    private void copyToCache(AttachFile attachFile) {
        // Copies are kept in a "ProjectTemp" folder under the external cache directory.
        // createTempFile adds its own unique part after the millisecond prefix.
        File cacheDir = new File(getExternalCacheDir() +  "/ProjectTemp/");

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        ReadableByteChannel inChannel = null;
        WritableByteChannel outChannel = null;

        try {
            File file = File.createTempFile(System.currentTimeMillis() + "", null, cacheDir);
            FileOutputStream os = new FileOutputStream(file);
            outChannel = Channels.newChannel(os);
            // The stored file path is parsed as a content URI string and opened through the
            // application's ContentResolver.
            InputStream is = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(attachFile.getFilePath()));
            inChannel = Channels.newChannel(is);

            copyChannel(inChannel, outChannel);

            // The attachment is repointed only after copyChannel has returned without an
            // exception.
            attachFile.setFilePath(file.getAbsolutePath());
        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                }  catch (Exception e) {}
            }

            if (outChannel != null) {
                try {
                    outChannel.close();
                }  catch (Exception e) {}
            }
        }
    }

    /**
     * Data passes through a 16 KiB direct buffer. flip makes the read bytes available for writing,
     * and compact keeps any bytes that write did not consume at the front of the buffer. After
     * read returns -1, the last flip and the drain loop write out what is left. For example, 20
     * KiB is copied as one 16 KiB pass and one 4 KiB pass.
     */
    private void copyChannel(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);

        while (src.read(buffer) != -1) {
            buffer.flip();
            dest.write(buffer);
            buffer.compact();
        }
        buffer.flip();
        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }
    }

    /**
     * items are new attachments and itemsOrg are existing ones. Either list may be null. Each row
     * is tagged with its AttachFile so that its remove button removes that same object from the
     * matching list.
     */
    private void showAttachments(List<AttachFile> items, List<AttachFile> itemsOrg) {
        final ViewGroup container = (ViewGroup) this.findViewById(R.id.attach_list);
        if (items != null) {
            for (AttachFile item : items) {
                final View row = LayoutInflater.from(this).inflate(R.layout.project_write_file_item, null);
                row.setTag(item);

                ((TextView)row.findViewById(R.id.tv_file_name)).setText(item.getOriginFileName());

                // A fileSize that is null or not numeric makes parseLong throw, and the row then
                // shows the formatted size of 0.
                try {
                    ((TextView)row.findViewById(R.id.tv_file_size)).setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(Long.parseLong(item.getFileSize())));
                } catch (Exception e) {
                    ((TextView)row.findViewById(R.id.tv_file_size)).setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(0l));
                }

                row.findViewById(R.id.btn_remove_file).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        container.removeView(row);
                        // Removing the row and the list entry together keeps the count text and
                        // the attach limit in step with what is shown.
                        newAttachList.remove(row.getTag());

                        updateAttachCountText();
                    }
                });

                ImageView attachIcon    = row.findViewById(R.id.iv_file);

                // The icon is chosen by testing the file name in this order: image, archive,
                // document, audio, media. Any other file gets the generic file icon. Images show
                // their thumbnail, with a placeholder image.
                if (FileUtils2.isImageFile(item.getOriginFileName())) {
                    ImageUtilKt.setImageOrPlaceholder(attachIcon, item.getOriginThumb(), R.drawable.ic_image_24);
                } else if (FileUtils2.isArchiveFile(item.getOriginFileName())) {
                    attachIcon.setImageResource(R.drawable.file_icon_zip);
                } else if (FileUtils2.isDocumentFile(item.getOriginFileName())) {
                    attachIcon.setImageResource(R.drawable.ic_etc_24);
                } else if (FileUtils2.isAudioFile(item.getOriginFileName())) {
                    attachIcon.setImageResource(R.drawable.ic_audio_24);
                } else if (FileUtils2.isMediaFile(item.getOriginFileName())) {
                    attachIcon.setImageResource(R.drawable.ic_media_24);
                } else {
                    attachIcon.setImageResource(R.drawable.ic_file_24);
                }

                // Non-image icons in new-attachment rows are shrunk to 85% of their layout size,
                // and the int result is truncated. For example, a width of 25 becomes 21.
                if (!FileUtils2.isImageFile(item.getOriginFileName())) {
                    attachIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    ViewGroup.LayoutParams layoutParams = attachIcon.getLayoutParams();
                    layoutParams.width *= 0.85;
                    layoutParams.height *= 0.85;
                    attachIcon.setLayoutParams(layoutParams);
                }

                container.addView(row);
            }
        }

        if (itemsOrg != null) {
            for (AttachFile item : itemsOrg) {
                final View row = LayoutInflater.from(this).inflate(R.layout.project_write_file_item, null);
                row.setTag(item);

                ((TextView)row.findViewById(R.id.tv_file_name)).setText(item.getOriginFileName());

                try {
                    ((TextView)row.findViewById(R.id.tv_file_size)).setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(Long.parseLong(item.getFileSize())));
                } catch (Exception e) {
                    ((TextView)row.findViewById(R.id.tv_file_size)).setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(0l));
                }

                row.findViewById(R.id.btn_remove_file).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        container.removeView(row);
                        existingAttachList.remove(row.getTag());
                        updateAttachCountText();
                    }
                });

                ImageView attachIcon    = row.findViewById(R.id.iv_file);
                String nFileExt = item.getOriginFileName();
                if (FileUtils2.isImageFile(nFileExt)) {
                    ImageUtilKt.setImageOrPlaceholder(attachIcon, item.getOriginThumb(), R.drawable.ic_image_24);
                } else if (FileUtils2.isArchiveFile(nFileExt)) {
                    attachIcon.setImageResource(R.drawable.file_icon_zip);
                } else if (FileUtils2.isDocumentFile(nFileExt)) {
                    attachIcon.setImageResource(R.drawable.ic_etc_24);
                } else if (FileUtils2.isAudioFile(nFileExt)) {
                    attachIcon.setImageResource(R.drawable.ic_audio_24);
                } else if (FileUtils2.isMediaFile(nFileExt)) {
                    attachIcon.setImageResource(R.drawable.ic_media_24);
                } else {
                    attachIcon.setImageResource(R.drawable.ic_file_24);
                }

                container.addView(row);

            }
        }
    }

    /**
     * The limit of 10 used in onClick, onActivityResult, the file picker and the count text is
     * always measured against this combined total.
     */
    private int getTotalAttachCount() {
        int nTotalAttachCount = 0;

        if (existingAttachList != null) {
            nTotalAttachCount = existingAttachList.size();
        }

        if (newAttachList != null) {
            nTotalAttachCount += newAttachList.size();
        }

        return nTotalAttachCount;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.contentEdit).getWindowToken(), 0);
    }

    /**
     * Returns the current filePath of each new attachment whose content type matches. After
     * copyToCache this can be the cache path rather than the path that was picked.
     */
    private ArrayList<String> collectPathsByType(int type) {
        ArrayList<String> paths = new ArrayList<>();

        for (AttachFile item : newAttachList) {
            if (item.getContentType() == type)
                paths.add(item.getFilePath());
        }

        return paths;
    }

    /**
     * The progress dialog shown here is dismissed by requestModifyReply, sendReplyWithAttachments,
     * showErrorToast or ProjectModifyReplyHandler.
     */
    private void prepareSubmit() {
        hideKeyboard();

        dialogManager.showProgress();

        // Only local files still need to be uploaded
        final List<AttachFile> itemList = new ArrayList<>();
        for(int i = 0; i < newAttachList.size(); i++) {
            if(!newAttachList.get(i).getFilePath().startsWith("http")) {
                itemList.add(newAttachList.get(i));
            }
        }

        // Any local file sends the flow through the upload chain, which starts at index 0 with an
        // empty result list. Without local files, a copy of newAttachList is sent, so the remote
        // entries that sendReplyWithAttachments appends do not enter newAttachList.
        if (itemList.size() > 0) {
            uploadAttachments(itemList, 0, new ArrayList<Attachment>());
        } else {
            sendReplyWithAttachments(new ArrayList<>(newAttachList));
        }
    }

    private void showMentionPopup() {
        // parseMention works from the text and the cursor position. A null result means no mention
        // is being typed, and the popup is dismissed.
        KeywordQuery keywordQuery = MentionSpan.parseMention(contentEdit.getText().toString(), contentEdit.getSelectionStart());
        if (keywordQuery != null) {
            if (projectMembers != null) {
                List<OrgMember> filteredOrgMember = new ArrayList<>();
                for (ProjectMemberItem item : projectMembers) {
                    try {
                        // The member whose userId equals sessionCode is left out of the
                        // suggestions.
                        if(item.userId == sessionCode){
                            continue;
                        }

                        OrgMember orgMember = new OrgMember();

                        orgMember.setId(item.userId);
                        orgMember.setName(item.name);
                        orgMember.setPosition(item.position);
                        orgMember.setDeptName(item.deptName);
                        orgMember.setCompany(item.company);
                        orgMember.setPictureUrl(item.pictureUrl);

                        // An empty keyword lists every other member. Otherwise a member is listed
                        // only if SearchUtils.matches accepts their name.
                        if (keywordQuery.getKeyword().equals("")) {
                            filteredOrgMember.add(orgMember);
                        } else {
                            String name = orgMember.getName();
                            if (SearchUtils.matches(name, keywordQuery.getKeyword())) {
                                filteredOrgMember.add(orgMember);
                            }
                        }
                    } catch (Exception ex) {
                        // A member whose fields fail to convert is logged and skipped, and the
                        // rest of the list is still built.
                        ex.printStackTrace();
                    }
                }

                if (filteredOrgMember.size() > 0) {
                    mentionPopup.showMenu(filteredOrgMember, keywordQuery);
                } else {
                    mentionPopup.dismiss();
                }
            }
        } else {
            mentionPopup.dismiss();
        }
    }

    private void onMembersLoaded(PROJT0010Requester protocol) {
        AppLogger.error(TAG, "PROJT0010 recv. success");

        // The list is cleared first, because onResume repeats this request and the members would
        // otherwise be added again.
        projectMembers.clear();
        for (int i = 0; i < protocol.getProjectMemberListCount(); i++) {
            ProjectMemberItem item = protocol.getProjectMemberListItem(i);
            projectMembers.add(item);
        }
    }

    private void onTopicRelayLoaded(PROJT0114Requester protocol) {
        AppLogger.error(TAG, "PROJT0114 recv. success");

        // The loop stops at the entry whose replyId matches. If no entry matches, topicRelay is
        // left at the last entry. An empty list keeps whatever topicRelay held before, which is
        // null on the first load.
        for (int i = 0; i < protocol.getTopicRelayListCount(); i++) {
            topicRelay = protocol.getTopicRelayListItem(i);
            if(topicRelay.replyId == replyId) {
                break;
            }
        }
        if(topicRelay != null) {
            AppLogger.error(TAG, "PROJT0114 recv. content : " + topicRelay.content);

            ((TextView) findViewById(R.id.contentEdit)).setText("" + topicRelay.content);
        }
        // Existing attachments are rebuilt from the loaded reply, with its URL as the file path
        // and its numeric size stored as a string.
        existingAttachList.clear();
        if(topicRelay != null && topicRelay.fileList.size() > 0){
            for(int i = 0; i < topicRelay.fileCnt; i++) {
                AttachFile aFile = new AttachFile();
                aFile.setFileId(topicRelay.fileList.get(i).id);
                aFile.setContentType((short) topicRelay.fileList.get(i).type);
                aFile.setOriginFileName(topicRelay.fileList.get(i).fileName);
                aFile.setFilePath(topicRelay.fileList.get(i).url);
                aFile.setOriginThumb(topicRelay.fileList.get(i).thumbnailUrl);
                aFile.setFileSize(topicRelay.fileList.get(i).size + "");
                existingAttachList.add(aFile);
            }
        }
        updateAttachCountText();

        // The container is emptied before the existing rows are drawn, so a repeated load does not
        // show duplicate rows.
        clearAttachViews();
        showAttachments(null, existingAttachList);
    }

    private void clearAttachViews() {
        ViewGroup container = (ViewGroup) findViewById(R.id.attach_list);
        container.removeAllViews();
    }

    private void requestUserConfig() {
        // Each request helper follows the same steps: build a requester bound to messageHandler,
        // call makeTasRequest, then pass it to onProtocolResult. ProjectModifyReplyHandler
        // receives the outcome and casts it back to the matching requester type.
        TALKTasRequester requester = new PPTALK103Requester(baseContext, this.messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void requestTopicRelay() {
        TALKTasRequester requester = new PROJT0114Requester(baseContext, projectId, topicId, replyId, this.messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    private void requestMembers() {
        TALKTasRequester protocol = new PROJT0010Requester(baseContext, projectId, this.messageHandler);
        protocol.makeTasRequest();
        onProtocolResult(protocol);

    }

    private void requestModifyReply(List<Attachment> fileList) {


        // Mentions are turned back into their text form before sending. Empty content dismisses
        // the progress dialog and sends nothing.
        String content = MentionSpan.serializeMentions(contentEdit.getText());

        if (StringUtils.isEmpty(content)) {
            dialogManager.dismissProgress();
            return;
        }

        AppLogger.error(TAG, "requestModifyReply content:" + content);

        // The list sent is built from each Attachment's fileName field joined with ";". For
        // example, "a.png" and "b.pdf" give "[a.png;b.pdf]", and an empty list gives "[]".
        String attach_list = "[]";
        if (fileList.size() == 0) {
            attach_list = "[]";
        } else {
            attach_list = "[";
            for (int i = 0; i < fileList.size(); i++) {
                if (i != 0) {
                    attach_list += ";";
                }
                attach_list += fileList.get(i).fileName;
            }
            attach_list += "]";
        }
        AppLogger.error(TAG, "requestModifyReply fileList:" + attach_list);

        dialogManager.dismissProgress();
        // PROJT0116 carries only replyId, the serialized content and the bracketed file list.
        // ProjectModifyReplyHandler finishes the activity when it succeeds.
        TALKTasRequester requester = new PROJT0116Requester(baseContext, replyId, content, attach_list, this.messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    /**
     * Used when there is nothing local to upload. Remote ("http") entries from existingAttachList
     * are appended in place to fileList, and prepareSubmit passes a copy of newAttachList here. The
     * list sent is built from file ids: ids 12 and 34 give "[12;34]", and no files give "[]".
     */
    private void sendReplyWithAttachments(List<AttachFile> fileList) {
        String content = MentionSpan.serializeMentions(contentEdit.getText());
        if (StringUtils.isEmpty(content)) {
            dialogManager.dismissProgress();
            return;
        }

        for(int i = 0; i < existingAttachList.size(); i++) {
            if(existingAttachList.get(i).getFilePath().startsWith("http")) {
                AttachFile aFile = new AttachFile();
                aFile.setFileId(existingAttachList.get(i).getFileId());
                aFile.setContentType(existingAttachList.get(i).getContentType());
                // Each copied entry takes the existing attachment's fileName and its size string.
                // Entries whose path does not start with "http" are left out.
                aFile.setOriginFileName(existingAttachList.get(i).getFileName());
                aFile.setFilePath(existingAttachList.get(i).getFilePath());
                aFile.setFileSize(existingAttachList.get(i).getFileSize() + "");

                fileList.add(aFile);
            }
        }

        AppLogger.error(TAG, "requestModifyReply content:" + content);

        String attach_list = "[]";
        if (fileList.size() == 0) {
            attach_list = "[]";
        } else {
            attach_list = "[";
            for (int i = 0; i < fileList.size(); i++) {
                if (i != 0) {
                    attach_list += ";";
                }
                attach_list += fileList.get(i).getFileId();
            }
            attach_list += "]";
        }
        AppLogger.error(TAG, "requestModifyReply fileList:" + attach_list);

        // The progress dialog is closed before the request is sent. ProjectModifyReplyHandler also
        // dismisses it on every message it receives.
        dialogManager.dismissProgress();
        TALKTasRequester requester = new PROJT0116Requester(baseContext, replyId, content, attach_list, this.messageHandler);
        requester.makeTasRequest();
        onProtocolResult(requester);
    }

    /**
     * The alert shows the upload error text followed by the code. 1 means the upload response
     * could not be processed, 2 means the upload client reported an error, and 3 means preparing
     * the request threw. Posting to the UI thread lets this run from upload callbacks.
     */
    private void showErrorToast(final int type) {

        runOnUiThread(new Runnable() {
            public void run() {
                dialogManager.dismissProgress();
                dialogManager.showAlert(getString(R.string.msg_upload_error) + type, getString(R.string.app_confirm), null);
            }
        });
    }

    /**
     * Shows the combined count against the limit of 10. For example, 2 existing and 1 new
     * attachment give "(3/10)".
     */
    private void updateAttachCountText() {
        int attachCount = getTotalAttachCount();

        ((TextView) findViewById(R.id.count_text)).setText(String.format("(%d/%d)", attachCount, 10));
    }

    /**
     * attach_info and command_attach are always shown or hidden together.
     */
    private void showAttachButtons(boolean areAttachmentsAvailable) {
        findViewById(R.id.attach_info).setVisibility(areAttachmentsAvailable ? View.VISIBLE : View.GONE);
        findViewById(R.id.command_attach).setVisibility(areAttachmentsAvailable ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the same rule as the text watcher. The handler calls this after the loaded reply
     * text is placed in the field.
     */
    private void updateSendEnabled(){
        if (!TextUtils.isEmpty(((TextView)findViewById(R.id.contentEdit)).getText().toString())) {
            findViewById(R.id.sendBtn).setEnabled(true);
        } else {
            findViewById(R.id.sendBtn).setEnabled(false);
        }
    }

    /**
     * Uploads itemList one file at a time. Each success callback adds that file's results to
     * fileList and then uploads the next index. After the last index, the existing remote
     * attachments are added and requestModifyReply is called. With 3 items the chain runs index 0,
     * 1, then 2, and then submits. Any failure stops the chain and shows an error alert.
     */
    private void uploadAttachments(final List<AttachFile> itemList, final int index, final List<Attachment> fileList) {
        AppLogger.debug(TAG, "uploadAttach itemList:" + itemList.size());

        final int myInfo_ID = sessionCode;

        try {
            short nContentType 		= itemList.get(index).getContentType();
            String sContentType		= "";
            // Content type codes 0 to 3 map to the file-type header values IMAGE, VIDEO, AUDIO and
            // DOCUMENT, and any other code maps to ETC.
            switch(nContentType){
                case 0:
                    sContentType = "IMAGE";
                    break;
                case 1:
                    sContentType = "VIDEO";
                    break;
                case 2:
                    sContentType = "AUDIO";
                    break;
                case 3:
                    sContentType = "DOCUMENT";
                    break;
                default:
                    sContentType = "ETC";
                    break;
            }



            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("regId", String.valueOf(myInfo_ID));
            headerMap.put("file-type",sContentType);

            List<FileTransferApi.FilePart> fileParts = new ArrayList<>();
            // Images are sent as bytes from BitmapUtils.readImageBytes. If that throws, the raw
            // file bytes are sent instead. Other types are passed by file path.
            if(nContentType == 0) {
                byte[] photo;
                try {
                    BitmapFactory.decodeFile(itemList.get(index).getFilePath());
                    photo = BitmapUtils.readImageBytes(ProjectModifyReplyActivity.this, itemList.get(index).getFilePath());
                } catch (Exception e) {
                    e.printStackTrace();

                    photo = FileUtils.readFileToByteArray(new File(itemList.get(index).getFilePath()));
                }
                fileParts.add(new FileTransferApi.FilePart("file", itemList.get(index).getOriginFileName(), photo));
            } else {
                fileParts.add(new FileTransferApi.FilePart("file", itemList.get(index).getOriginFileName(), itemList.get(index).getFilePath()));
            }


            MultipartHttpClient.executeAsync(new MultipartHttpClient.RequestCallback<FileListResult>() {

                @Override
                public void onError(String message, String detail) {
                    AppLogger.error("TEST", "onFailure, errMsg : " + message);
                    showErrorToast(2);
                }

                @Override
                public void onSuccess(FileListResult response, String eTag) {
                    try {
                        List<FileListResult.FileItem> fileItems = response.files;

                        AppLogger.error(TAG, "onResponse response : " + response.toString());
                        AppLogger.error(TAG, "onResponse userAddAttachList size 1: " + newAttachList.size());

                        // Each stored file's full address is the response's base url followed by
                        // the file's path.
                        for (FileListResult.FileItem item : fileItems) {
                            fileList.add(new Attachment(
                                "",
                                item.fileId + "",
                                item.fileName,
                                response.url + item.filePath,
                                item.fileSize,
                                item.fileType));
                        }

                        // Submitting only after the last index means every upload has finished
                        // before the modify request is sent.
                        if (index == itemList.size() - 1) {
                            AppLogger.error(TAG, "onResponse orgAttachList size 2: " + existingAttachList.size());
                            // Remote attachments that were already on the reply are re-sent with
                            // their stored path. A fileSize that is not numeric
                            // makes parseLong throw, which ends in error 1.
                            for (int i = 0; i < existingAttachList.size(); i++) {
                                if (existingAttachList.get(i).getFilePath().startsWith("http")) {
                                    AppLogger.error(TAG, "onResponse orgAttachList http : " + existingAttachList.get(i).getFilePath());

                                    fileList.add(new Attachment(
                                            "",
                                            existingAttachList.get(i).getFileId() + "",
                                            existingAttachList.get(i).getOriginFileName(),
                                            existingAttachList.get(i).getFilePath(),
                                            Long.parseLong(existingAttachList.get(i).getFileSize()),
                                            existingAttachList.get(i).getContentType()));
                                }
                            }

                            requestModifyReply(fileList);
                        } else {
                            uploadAttachments(itemList, index + 1, fileList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.error(TAG, "onResponse, Exception : " + e.getMessage());
                        showErrorToast(1);
                    }
                }

                @Override
                public void onProgress(int total, int progress) {
                    AppLogger.debug(
                        TAG, "UploadRequest onProgress, total : " + total + ", progress : " + progress);
                }

            }, headerMap, fileParts, AppConfig.UploadUrls.taskUploadUrl(), "");

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debug(TAG, "Exception:" + e.toString());
            showErrorToast(3);
        }
    }
}
