/*
 * Builds the screen for creating, replying to or editing a project topic, and sends it to the
 * server. The user enters a title, content and a single manager, and attaches files. Arguments
 * decide the mode: a new topic, a reply when upperId is non-zero, or an edit of an existing topic.
 * In edit mode the topic detail and its file list are loaded first. On send, each new local
 * attachment is uploaded in turn by a multipart request. The uploaded entries are then joined with
 * files already on the server and passed to the create or modify requester. Every protocol reply
 * comes back through one message handler, which switches on the message code.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telvetia.mt.R;
import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.BitmapUtils;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.dto.FileListResult;
import com.telvetia.mt.net.http.FileTransferApi;
import com.telvetia.mt.net.http.MultipartHttpClient;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0101Requester;
import com.telvetia.mt.protocol.project.PROJT0115Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.AbstractTMTFragmentV2;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.MenuItem;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.talk.menu.AttachMenuItem;
import com.telvetia.mt.utils.RecipientConverter;
import com.telvetia.mt.utils.widget.AutoMultiLayout;

import app.dto.attachment.ProjectFile;
import app.dto.attachment.ProjectMemberItem;
import app.dto.attachment.TimelineItem;
import app.dto.attachment.TopicCreateItem;
import app.dto.attachment.TopicItem;
import app.letter.model.Attachment;
import app.letter.model.Recipient;
import app.letter.model.ThreadSummary;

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
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Fragment that owns the whole create and edit flow. Form state lives in the instance fields
 * below, and the message handler built in the constructor is the one route back for every protocol
 * reply.
 */
@SuppressLint("HandlerLeak")
public class ProjectTopicCreateFragment extends AbstractTMTFragmentV2 implements OnClickListener {
	private static final String TAG = "d0";

	// Action Keys
	private static final int			REQUEST_ADDRESS				= 0x3E8;					// 1000
	private static final int			REQUEST_ATTACH				= 0x3E9;					// 1001
	private static final int			REQUEST_MEMBER				= 0x3EA;					// 1002

	/**
	 * When set to anything but NONE, submitTopic adds a separator, the format HTML and the footer
	 * thread's file path to the title.
	 */
	private AppConfig.ReplyType			mShareType;
	private ThreadSummary				mFooterInfo;
	private MenuPopup					mAttachPopupMenu;


	/**
	 * HTML block that submitTopic inserts after a non-empty title, but only when a share type is
	 * set.
	 */
	private String mFormatHtml = "<FONT color=orange size=2 face=\"Malgun Gothic\"><BR>\n" +
			"<P>&gt;&gt;&gt; FORMAT</P></FONT>";
	/**
	 * Attachments picked in this session plus, in edit mode, files loaded from the server. An
	 * entry whose path starts with "http" counts as already stored on the server; any other entry
	 * is uploaded on send.
	 */
	private List<AttachFile>			mAttachList					= new ArrayList<AttachFile>();
	/**
	 * Attachments held as server-side Attachment objects. They count toward the 10-file total, and
	 * their delete buttons remove them from this list.
	 */
	private List<Attachment>			mFileList					= new ArrayList<Attachment>();
	/**
	 * Maps each temp-copy path to the path the user originally picked. Duplicate checks compare
	 * new picks against the original paths, so picking the same file again is still caught after
	 * it was copied to the cache.
	 */
	private Map<String, String>			mOriginPaths				= new HashMap<String, String>();
	private Recipient mMemberItem						= null;

	private int mPendingCount = 0;
	/**
	 * Default size value of 20 * 1024 * 1024 bytes. It is replaced by the session's file size
	 * limit once the profile request succeeds.
	 */
	private long mMaxFileSize =  20971520L;

	/**
	 * Project, topic and chosen manager ids. mManagerUserId is 0 when no manager is selected, and
	 * whatever value it holds is sent with the create or modify request.
	 */
	private int mProjectId = 0;
	private int mTopicId = 0;
	private int mManagerUserId = 0;

	TopicCreateItem mTopicCreateItem = new TopicCreateItem();
	private TopicItem mTopicDetailItem = new TopicItem();
	private TimelineItem mTopicItem = new TimelineItem();
	/**
	 * True when editing an existing topic. It selects the PROJT0116 modify request over PROJT0101
	 * create, and it keeps the back button from closing the screen silently.
	 */
	private Boolean mIsModify = false;
	private List<Recipient> mMemberList = new ArrayList<Recipient>();

	/**
	 * Static lists, so they are shared by every instance of this fragment. onFileListLoaded clears
	 * topicFileItems and refills it with "topic" files only.
	 */
	public static ArrayList<ProjectFile> topicFileItems = new ArrayList<ProjectFile>();
	public static ArrayList<ProjectFile> attachFileItems = new ArrayList<ProjectFile>();


	/**
	 * Creates the handler here so it exists before initViews fires the first protocol request.
	 */
	public ProjectTopicCreateFragment(){
		// 메시지 핸들러 설정
		messageHandler = new TopicMessageHandler(this);

	}

	/**
	 * Wires the action bar and inputs, then starts the profile request with the send button
	 * disabled. It then reads the arguments to choose create, reply or edit mode. Text watchers on
	 * both fields re-check the send button on every change.
	 */
	@Override
	protected void initViews() {
		mAttachPopupMenu = new MenuPopup(getContext(), getView(), mMenuListener);

		setHasOptionsMenu(true);
		getView().findViewById(R.id.actionbarTitle).setVisibility(View.GONE);
		getView().findViewById(R.id.actionbarLogo).setVisibility(View.GONE);
		getView().findViewById(R.id.actionbarReturnBtn).setOnClickListener(this);
		getView().findViewById(R.id.actionbarOptionBtn).setOnClickListener(this);
		// 전송 버튼
		getView().findViewById(R.id.actionbarMenu3Btn).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.actionbarMenu3Btn).setEnabled(false);
		getView().findViewById(R.id.actionbarMenu3Btn).setOnClickListener(this);
		getView().findViewById(R.id.managerAddBtn).setOnClickListener(this);

		getView().findViewById(R.id.contentEditText).setOnTouchListener(mTouchListener);
		getView().findViewById(R.id.titleEditText).setOnTouchListener(mTouchListener);

		mManagerLayout = getView().findViewById(R.id.managerLayout);;

		mManagerView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.row_project_check_member, null);

		// 사용자 정보 조회
		requestUserInfo();

		// 기능 활성화 여부 계산
		((TextView) getView().findViewById(R.id.titleTextView)).setText(R.string.project_topic_create);
		updateSubmitButtonState();
		updateAttachCount();

		((EditText) getView().findViewById(R.id.contentEditText)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitButtonState();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		((EditText) getView().findViewById(R.id.titleEditText)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitButtonState();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		AppLogger.debug(TAG, " getArguments:" +(getArguments() != null));
		// Without arguments the screen stays a blank new-topic form, with no manager and a project
		// id of 0.
		if (getArguments() != null) {
			mTopicCreateItem = (TopicCreateItem) getArguments().getSerializable("PROJECT_TOPIC_MANAGER_ITEM");
			mIsModify = getArguments().getBoolean("PROJECT_TOPIC_IS_MODIFY");
			mProjectId = getArguments() != null ? getArguments().getInt("PROJECT_ID") : 0;

			AppLogger.debug(TAG, " mTopicCreateItemDto:" + (mTopicCreateItem != null)+", mIsModify:"+mIsModify+", mProjectId:"+mProjectId);
			AppLogger.error(TAG, " mTopicCreateItemDto upperId:" + mTopicCreateItem.upperId + ", managerName:"
					+ mTopicCreateItem.managerName + ", managerCompany:" + mTopicCreateItem.managerCompany + ", managerDeptName:"
					+ mTopicCreateItem.managerDeptName);

			if (mIsModify) {
				// The detail argument may hold either a TopicItem or a TimelineItem. If the
				// TopicItem cast throws, the catch block reads it as a TimelineItem, which only
				// carries the topic id, so the full detail is requested from the server. That
				// reply's handler then calls updateUi.
				try {
					mTopicDetailItem = (TopicItem)getArguments().getSerializable("PROJECT_TOPIC_DETAIL");
					mTopicId = mTopicDetailItem.topicId;
					updateUi();
				}catch (Exception e) {
					mTopicItem = (TimelineItem)getArguments().getSerializable("PROJECT_TOPIC_DETAIL");
					mTopicId = mTopicItem.topicId;
					requestTopicDetail();
				}

			} else {
				// Sets the title by upperId: 0 means a new topic, any other value a reply.
				// updateUi then shows the manager taken from the create item.
				if (mTopicCreateItem != null) {
					if (mTopicCreateItem.upperId == 0)
						((TextView) getView().findViewById(R.id.titleTextView)).setText(R.string.project_topic_create);
					else
						((TextView) getView().findViewById(R.id.titleTextView)).setText(R.string.project_topic_reply_title);

					updateUi();
				}
			}
		}
	}

	/**
	 * On back, a new form that is still empty (trimmed title and content, no picked attachments)
	 * closes straight away. Otherwise a confirm dialog is shown, and the screen closes when it is
	 * dismissed.
	 */
	@Override
	public boolean isBackConsumed() {
		// 백버튼 처리
		String content = ((EditText) getView().findViewById(R.id.contentEditText)).getText().toString().trim();
		String title = ((EditText) getView().findViewById(R.id.titleEditText)).getText().toString().trim();
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && mAttachList.size() == 0 && !mIsModify) {
			hideKeyboard();
			getActivity().finish();
		} else {
			dialogManager.showConfirm(getString(R.string.draft_log_out_confirm),
					new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							hideKeyboard();
							getActivity().finish();
						}
					});
		}
		// The back press is reported as handled in both branches, because each branch closes the
		// activity itself.
		return true;
	}
	/**
	 * Views are set up here, after the activity exists, because initViews uses getView(), the
	 * activity and the context.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * Handles three results: address picks add member rows, the member picker sets the manager,
	 * and the attachment picker adds files. Other request codes or non-OK results only log.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		AppLogger.error(TAG, "onActivityResult here 0 ");
		if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {
			// The address result adds one removable row per member and then re-checks the send
			// button.
			@SuppressWarnings("unchecked")
			ArrayList<OrgMember> members = intent.<OrgMember>getParcelableArrayListExtra("SELECT_LIST");
			addMemberViews(RecipientConverter.toRecipientInfos(members));

			updateSubmitButtonState();

			for (OrgMember item : members) {
				AppLogger.error(TAG, "onActivityResult, select address : " + (item.getName()) + ", id : "+ item.getId());
			}
			return;
		} else if (requestCode == REQUEST_MEMBER && resultCode == Activity.RESULT_OK) {
			//매니저 선택
			ProjectMemberItem member = (ProjectMemberItem)intent.getSerializableExtra("PROJECT_CHECKED_MEMBER");
			// The member screen returns the single checked member, which replaces the current
			// manager.
			setCheckedManager(member);
			return;

		} else if (requestCode == REQUEST_ATTACH && resultCode == Activity.RESULT_OK) {
			AppLogger.error(TAG, "onActivityResult here");
			// Each picked file is first checked for duplicates, then against the cap, before it is
			// accepted. Only the accepted files get views, and the counter is refreshed
			// afterwards.
			ArrayList<AttachFile> list = intent.getParcelableArrayListExtra("list");

			intent.getStringArrayListExtra("deleteList");

			AppLogger.error(TAG, "onActivityResult here size:"+list.size());

			List<AttachFile> addList = new ArrayList<AttachFile>();

			for (AttachFile item : list) {
				AppLogger.error(TAG, "onActivityResult, select attach : " + item.getFilePath());

				boolean isDuplicated = false;

				// Compares the new pick with the original path of each file already attached,
				// falling back to the stored path when no temp copy exists.
				for (AttachFile temp : mAttachList) {
					String origin = mOriginPaths.containsKey(temp.getFilePath()) ? mOriginPaths.get(temp.getFilePath()) : temp.getFilePath();
					if (origin.equals(item.getFilePath())) {
						isDuplicated = true;
						break;
					}
				}
				if (isDuplicated) {
					AppLogger.error(TAG, "onActivityResult, 중복아이템");
					continue;
				}

				// 첨부파일 개수 제한 체크
				if (mAttachList.size() >= 10) {
					// The cap counts only mAttachList, not mFileList. For example, with 9 attached
					// and 3 picked, the first pick is added (9 < 10); the second hits 10, shows
					// the toast and stops the loop, so the third is never checked.
					Toast.makeText(getContext(), getString(R.string.reply_add_file_max_count, 10), Toast.LENGTH_SHORT).show();
					break;
				}

				addList.add(item);

				// On Android 11 (R) and later the picked content is copied into the app cache
				// before use. The new temp path is mapped back to the original so that later
				// duplicate checks still match.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					String originPath = item.getFilePath();
					copyToTempFile(item);
					mOriginPaths.put(item.getFilePath(), originPath);
				}

				mAttachList.add(item);
			}

			// Only the files accepted in this pass get views. Files skipped as duplicates or cut
			// off by the cap get no view.
			addAttachmentViews(addList, null, true);
			updateAttachCount();

			return;
		}
		AppLogger.error(TAG, "onActivityResult here eddfewrewe");
	}

	/**
	 * Routes the action bar and manager buttons. The return button runs the same logic as the back
	 * key.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbarReturnBtn) {
			isBackConsumed();
		} else if (v.getId() == R.id.actionbarOptionBtn) {	// 첨부 메뉴 표시
			int totalAttachCount = getTotalAttachCount();

			// The attach menu opens only while the combined count is not exactly 10.
			if (10 != totalAttachCount) {
				hideKeyboard();
				mAttachPopupMenu.setItems(AttachMenuItem.listDefaultItems(false));
				mAttachPopupMenu.refresh();
				mAttachPopupMenu.show();
			}

		} else if (v.getId() == R.id.actionbarMenu3Btn) {
			// Uploading starts only once the confirm dialog is dismissed, not when the button is
			// tapped.
			dialogManager.showInfo(context.getString(R.string.project_topic_confirm)
					, getResources().getString(R.string.dialog_title_info),
					new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							prepareAndUpload();
						}
					});
		} else if (v.getId() == R.id.managerAddBtn) {
			// Opens the project member list in single-check mode, with adding disabled and the
			// current manager pre-checked by user id. The result comes back under REQUEST_MEMBER.
			Intent intent = new Intent(context, ProjectMemberActivity.class);
			intent.putExtra("PROJECT_ID", mProjectId);
			intent.putExtra("PROJECT_STATUS",1);
			intent.putExtra("PROJECT_MEMBER_COUNT",0);
			intent.putExtra("PROJECT_ADDABLE_MEMBER",false);
			intent.putExtra("PROJECT_CHECKABLE_MEMBER",true);
			intent.putExtra("PROJECT_CHECKED_USERID",mManagerUserId);
			intent.putExtra("PROJECT_TOPIC_MEMBER_TITLE", getString(R.string.project_topic_reply_member));

			startActivityForResult(intent, REQUEST_MEMBER);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 구성 변경 시 표시 중인 팝업을 갱신한다.
		if (mAttachPopupMenu != null && mAttachPopupMenu.isShowing())
			mAttachPopupMenu.refresh();
	}

	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_project_topic_create, container, false);
	}

	/**
	 * Besides hiding the keyboard, this removes every cached copy in the ProjectTemp folder, so
	 * temp files do not outlive the screen.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hideKeyboard();
		deleteTempFiles();
	}


	/**
	 * Shows the chosen member in the one reusable manager view, after clearing the layout so only
	 * one manager is shown.
	 */
	private void setCheckedManager(ProjectMemberItem item) {
		mManagerLayout.removeAllViews();
		mManagerView.setTag(item);
		mManagerView.setText(item.name + " "+ item.position);
		mManagerUserId = item.userId;
		// Tapping the manager removes it, resets the id to 0 and hides the section. Hiding the
		// section also disables send, because updateSubmitButtonState requires the manager layout
		// to be visible.
		mManagerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mManagerLayout.removeView(v);
				mMemberList.remove(v.getTag());

				setManagerSectionVisible(false);
				mManagerUserId = 0;
			}
		});
		mManagerLayout.addView(mManagerView);
		setManagerSectionVisible(true);
	}

	/**
	 * Adds one removable row per recipient into the manager layout. Tapping a row removes it and
	 * its entry from mMemberList, then re-checks the send button.
	 */
	private void addMemberViews(List<Recipient> items) {

		final AutoMultiLayout memberLayout = getView().findViewById(R.id.managerLayout);

		final ViewGroup view = null;
		for(final Recipient item : items) {
			TextView tempView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.row_project_check_member, view);
			tempView.setTag(item);
			tempView.setText(item.name + " "+ item.dept);
			tempView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					memberLayout.removeView(v);
					mMemberList.remove(v.getTag());
					updateSubmitButtonState();
				}
			});
			memberLayout.addView(tempView);
		}
	}

	/**
	 *  List<AttachFile> datas, 새 상세 파일 정보 리스트
	 *  List<Attachment> dataF, 첨부된 상세 파일 정보 리스트
	 * */
	private void addAttachmentViews(List<AttachFile> datas, List<Attachment> dataF, final Boolean showDetel) {
		// Adds one row per file from either list: datas holds AttachFile entries and dataF holds
		// Attachment entries. Each row's tag is its item, so its delete button removes exactly
		// that item from the matching list and refreshes the counter.
		final ViewGroup fileLayout = getView().findViewById(R.id.attachLayout);
		if (datas != null){
			for (final AttachFile item : datas) {
				final View vi = LayoutInflater.from(getActivity()).inflate(R.layout.project_create_topic_attach_item, null);
				vi.setTag(item);
				((TextView) vi.findViewById(R.id.fileNameTextView)).setText(item.getOriginFileName());
				// If the stored size is not a valid number, Long.parseLong throws and the row
				// shows a size of 0.
				try {
					((TextView) vi.findViewById(R.id.fileSizeTextView)).setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(Long.parseLong(item.getFileSize())));
				} catch (Exception e) {
					((TextView) vi.findViewById(R.id.fileSizeTextView)).setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(0L));
				}
				View deleteBtn = vi.findViewById(R.id.attach_delete);
				deleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						fileLayout.removeView(vi);
						mAttachList.remove(vi.getTag());
						updateAttachCount();
					}
				});

				ImageView imageView = (ImageView) vi.findViewById(R.id.thumbnailImageView);

				if (FileUtils2.isImage(item.getOriginFileName())) {
					if (item.getFilePath().startsWith("content://")) {
						imageView.setImageBitmap(BitmapUtils.getThumbnail(getContext(), Uri.parse(item.getFilePath())));
					} else {
						if (!TextUtils.isEmpty(item.getOriginThumb())) {
							ImageUtilKt.setImageOrPlaceholder(imageView, item.getOriginThumb(), R.drawable.ic_file_image);
						} else {
							imageView.setImageBitmap(BitmapUtils.getThumbnail(getContext(), Uri.fromFile(new File(item.getFilePath()))));
						}
					}

				} else if (FileUtils2.isVideo(item.getOriginFileName())) {
					imageView.setImageResource(R.drawable.ic_file_video);
				} else if (FileUtils2.isDocument(item.getOriginFileName())) {
					imageView.setImageResource(com.telvetia.mt.utils.FileUtils2.getIconResource(item.getOriginFileName()));
				} else if (FileUtils2.isAudio(item.getOriginFileName())) {
					imageView.setImageResource(R.drawable.ic_file_audio);
				} else if (FileUtils2.isText(item.getOriginFileName())) {
					imageView.setImageResource(R.drawable.ic_file_txt);
				} else {
					imageView.setImageResource(R.drawable.ic_file_none);
				}

				// Icons for files that are not images are stretched and shrunk to 85%, with int
				// truncation. For example, a 48-pixel width becomes (int) 40.8 = 40.
				if (!FileUtils2.isImage(item.getOriginFileName())) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.width = (int) (params.width * .85);
					params.height = (int) (params.height * .85);
					imageView.setLayoutParams(params);
				}

				fileLayout.addView(vi);
			}
		}
		// Rows for Attachment entries pick images by fileUrl and are not resized, unlike the
		// AttachFile rows above.
		if (dataF != null) {
			for (final Attachment item : dataF) {
				final View vi = LayoutInflater.from(getActivity()).inflate(R.layout.project_create_topic_attach_item, null);
				vi.setTag(item);
				((TextView) vi.findViewById(R.id.fileNameTextView)).setText(item.fileName);
				try {
					((TextView) vi.findViewById(R.id.fileSizeTextView)).setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(item.fileSize));
				} catch (Exception e) {
					((TextView) vi.findViewById(R.id.fileSizeTextView)).setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(0L));
				}
				View deleteBtn = vi.findViewById(R.id.attach_delete);
				deleteBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						fileLayout.removeView(vi);
						mFileList.remove(vi.getTag());
						updateAttachCount();
					}
				});

				ImageView imageView = (ImageView) vi.findViewById(R.id.thumbnailImageView);

				if (FileUtils2.isImage(item.fileName)) {
					ImageUtilKt.setImageOrPlaceholder(imageView, item.fileUrl, R.drawable.ic_file_image);
				} else if (FileUtils2.isVideo(item.fileName)) {
					imageView.setImageResource(R.drawable.ic_file_video);
				} else if (FileUtils2.isDocument(item.fileName)) {
					imageView.setImageResource(com.telvetia.mt.utils.FileUtils2.getIconResource(item.fileName));
				} else if (FileUtils2.isAudio(item.fileName)) {
					imageView.setImageResource(R.drawable.ic_file_audio);
				} else if (FileUtils2.isText(item.fileName)) {
					imageView.setImageResource(R.drawable.ic_file_txt);
				} else {
					imageView.setImageResource(R.drawable.ic_file_none);
				}

				if (!FileUtils2.isImage(item.fileName)) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				fileLayout.addView(vi);
			}
		}
	}

	/**
	 * 임시로 외부 캐시에 파일 복사
	 *
	 * @param item
	 */
	@SuppressWarnings("resource")
	private void copyToTempFile(AttachFile item) {
		// 임시 임시 폴더가 없으면 새로 생성
		File tempDir = new File(getActivity().getExternalCacheDir() + "/ProjectTemp/");
		// Copies the content behind the item's URI into a new file under the external cache's
		// ProjectTemp folder, creating the folder when needed. It then points the item at that
		// copy. On any failure the stack trace is printed and the item keeps its original path.
		if (!tempDir.exists())
			tempDir.mkdirs();

		FileOutputStream fos = null;
		ReadableByteChannel src = null;
		WritableByteChannel dest = null;

		// The temp file name starts with the current time in milliseconds.
		try {
			// 임시 파일 생성
			File temp = File.createTempFile("" + System.currentTimeMillis(), null, tempDir);
			// The temp file is created before its stream is opened, so a failed read can leave an
			// empty file in the folder. deleteTempFiles clears such files later.
			fos = new FileOutputStream(temp);

			// 원본 파일 읽기
			InputStream is = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(item.getFilePath()));

			// 읽기 및 쓰기 용 채널 생성
			src = Channels.newChannel(is);
			dest = Channels.newChannel(fos);

			// 임시 파일로 복사
			copyChannel(src, dest);

			// 임시 파일 경로 아이템에 업데이트
			item.setFilePath(temp.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the channels also closes the streams they wrap. fos is closed directly only
			// when the output channel was never created.
			if (src != null) {
				try {
					src.close();
				} catch (Exception e) {
				}
			}

			// The write channel is checked separately from the read channel, so one failed close
			// does not skip the other.
			if (dest != null) {
				try {
					dest.close();
				} catch (Exception e) {
				}
			} else if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * 복사
	 *
	 * @param src  원본 파일
	 * @param dest 임시 파일
	 * @throws java.io.IOException
	 */
	private void copyChannel(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
		// Copies all bytes through a 16 KiB direct buffer until the source reports end of stream
		// (-1).
		ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);

		// After each read, flip exposes the bytes to write, and compact moves any bytes not yet
		// written to the front so the next read appends after them.
		while (src.read(buffer) != -1) {
			((Buffer) buffer).flip(); // 버퍼 읽기용 전환

			dest.write(buffer);
			buffer.compact(); // 버퍼 쓰기용 전환
		}

		((Buffer) buffer).flip();
		// After end of stream, the bytes a partial write left behind are flushed here, so nothing
		// is lost.
		while (buffer.hasRemaining()) {
			dest.write(buffer);
		}
	}

	/**
	 * Holds the single reusable manager row shown in the manager layout.
	 */
	private AutoMultiLayout mManagerLayout;
	private TextView mManagerView;

	/**
	 * Returning false means the touch is not consumed, so the edit texts handle it as usual.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};


	/**
	 * Starts the attachment picker for each menu entry, and every result returns under
	 * REQUEST_ATTACH. For the camera, camera-video and recording entries the count argument is -1,
	 * and the size argument 209715200 is 200 * 1024 * 1024.
	 */
	private MenuPopup.OnItemClickListener mMenuListener = new MenuPopup.OnItemClickListener() {

		@Override
		public void onItemClick(MenuItem item) {
			AttachMenuItem menuItem = (AttachMenuItem) item;

			switch (menuItem) {
				case TAKE_PHOTO:
					AttachmentLoadActivity.start(getActivity(), AttachmentType.CAMERA_IMAGE,
							-1, 209715200L, null, REQUEST_ATTACH);
					break;
				// The album entries also pass the paths already attached of the same content type:
				// 0 for images, 1 for video, 3 for documents.
				case PHOTO_ALBUM:
					AttachmentLoadActivity.start(getActivity(), AttachmentType.IMAGE,
							10, -1L, getFilePathsByType(0), REQUEST_ATTACH);
					break;
				case VIDEO_ALBUM:
					AttachmentLoadActivity.start(getActivity(), AttachmentType.VIDEO,
							1, 209715200L, getFilePathsByType(1), REQUEST_ATTACH);
					break;
				// The file entry passes the free slots left. For example, with 4 files in total it
				// passes 10 - 4 = 6.
				case FILE_ALBUM:
					AttachmentLoadActivity.start(getActivity(), AttachmentType.DOCUMENT,
							10 - getTotalAttachCount(),
							209715200L, getFilePathsByType(3), REQUEST_ATTACH);
					break;
				case TALK_VIDEO:
					AttachmentLoadActivity.start(getActivity(), AttachmentType.CAMERA_VIDEO,
							-1, 209715200L, null, REQUEST_ATTACH);
					break;
				case RECORD:
					AttachmentLoadActivity.start(getActivity(), AttachmentType.AUDIO_RECODING,
							-1, 209715200L, null, REQUEST_ATTACH);
					break;
			}

		}
	};

	/**
	 * Combined count from both attachment lists. It drives the "(n/10)" counter and the attach
	 * menu check.
	 */
	private int getTotalAttachCount() {
		// 첨부 아이템 수 제한 여부 체크
		int totalAttachCount = 0;

		if (mFileList != null)
			totalAttachCount = mFileList.size();
		if (mAttachList != null)
			totalAttachCount += mAttachList.size();

		return totalAttachCount;
	}

	/**
	 * Does nothing once the view is gone, which lets onDestroyView call it safely.
	 */
	private void hideKeyboard() {
		if (getView() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getView().findViewById(R.id.contentEditText).getWindowToken(), 0);
		}
	}

	/**
	 * @param fileType 0이면 사진, 1이면 비디오
	 */
	private ArrayList<String> getFilePathsByType(int fileType) {
		// Collects the current paths, which may be temp-copy paths, of the attachments whose
		// content type equals fileType.
		ArrayList<String> paths = new ArrayList<String>();
		for (AttachFile item : mAttachList) {
			if (item.getContentType() == fileType) {
				paths.add(item.getFilePath());
			}
		}
		return paths;
	}
	/**
	 * 첨부 파일 중, 새로 추가된 아이템만을 업로드 프로세스를 통해 서버 등록 처리함.
	 */
	private void prepareAndUpload() {
		// Shows progress, then splits the attachments by the "http" path prefix. New local files
		// go through the upload chain, which submits at its end. With no new files, the existing
		// server files are submitted directly.
		hideKeyboard();
		dialogManager.showProgress();

		List<AttachFile> uploadAttachList = new ArrayList<AttachFile>();

		//새로추가된 첨부 파일 구분
		for (int i = 0; i < mAttachList.size(); i++){
			// A path that does not start with "http" is treated as a local file that still needs
			// uploading.
			if(mAttachList.get(i).getFilePath().startsWith("http") == false){
				uploadAttachList.add(mAttachList.get(i));
			}
		}

		if (uploadAttachList.size() > 0) {
			// 새로 추가된 첨부 파일 서버 등록 처리
			uploadAttachment(uploadAttachList, 0, new ArrayList<Attachment>());
		} else {
			// 기존 첨부파일 리스트
			List<Attachment> list = new ArrayList<Attachment>();
			// With nothing to upload, each server file is rebuilt as an Attachment whose URL is
			// imageUrl plus filePath. Its size is parsed from the stored string.
			for(int i = 0; i < mAttachList.size(); i++){
				if (mAttachList.get(i).getFilePath().startsWith("http")) {
					Attachment attach = new Attachment("",
							mAttachList.get(i).getFileId()+"", mAttachList.get(i).getOriginFileName(),
							mAttachList.get(i).getImageUrl() + mAttachList.get(i).getFilePath(),
							Long.parseLong(mAttachList.get(i).getFileSize()),
							mAttachList.get(i).getContentType());
					list.add(attach);
				}
			}

			//전송 진행
			submitTopic(list);
		}
	}

	/**
	 * Requests the user profile. Its reply sets the file size limit and shows the attachment area.
	 */
	private void requestUserInfo() {
		// 사용자 프로필 정보 조회 요청
		TALKTasRequester qry = new PPTALK103Requester(context, messageHandler);
		// 프로토콜 요청 개시
		qry.makeTasRequest();
		// 요청 참조 전달
		onProtocolResult(qry);
	}

	/**
	 * Requests the project's file list for the current topic. The reply goes to onFileListLoaded,
	 * which keeps only "topic" files.
	 */
	private void requestFileList() {
		// 파일 리스트 정보 요청
		TALKTasRequester qry = new PROJT0301Requester(context, 0, mProjectId, mTopicId,0, messageHandler);
		// 프로토콜 요청 개시
		qry.makeTasRequest();
		// 요청 참조 전달
		onProtocolResult(qry);
	}

	/**
	 * Requests the full topic detail. It is used when the edit argument held only a TimelineItem.
	 */
	private void requestTopicDetail() {
		// 토픽 상세정보 요청
		TALKTasRequester qry = new PROJT0115Requester(context, mProjectId, mTopicId, messageHandler);
		// 프로토콜 요청 개시
		qry.makeTasRequest();
		// 요청 참조 전달
		onProtocolResult(qry);
	}

	/**
	 * 주제 전송 요청
	 * @param attachList
	 */
	private void submitTopic(List<Attachment> attachList) {
		// Copies the given attachments, builds the title, content and attachment list string, then
		// sends either the modify request (edit mode) or the create request. The create request
		// carries upperId, so replies are created here too.
		List<Attachment> files = new ArrayList<Attachment>();
		if (attachList != null) {
			files.addAll(attachList);
		}

		String title = ((EditText) getView().findViewById(R.id.titleEditText)).getText().toString().trim();
		String content = ((EditText) getView().findViewById(R.id.contentEditText)).getText().toString().trim();
		// Applies only when a share type is set. The footer thread's file path is appended even
		// when the title is empty.
		if (mShareType != null && mShareType != AppConfig.ReplyType.NONE) {
			if (!TextUtils.isEmpty(title))
				title += "<BR><BR>" + mFormatHtml;

			title += mFooterInfo.thread.filePath;
		}
		String attachedFiles ="";

		// The attachment string is each file's fileName joined by ";" inside brackets. For
		// example, two files give "[a;b]"; no files give "".
		if (files.size() == 0) {
			attachedFiles = "";
		} else {
			attachedFiles += "[";
			for (int i = 0; i < files.size(); i++) {
				if (i != 0)
					attachedFiles += ";";

				attachedFiles += files.get(i).fileName; // the upload's id (built as Attachment("", id, name, ...))
			}
			attachedFiles += "]";
		}
		if (mIsModify) {
			// In edit mode an empty list is sent as "[]" rather than "".
			if(TextUtils.isEmpty(attachedFiles)){
				attachedFiles = "[]";
			}
			// Request server
			TALKTasRequester qry = new PROJT0116Requester(context, mTopicDetailItem.topicId,
							mManagerUserId, title, content, attachedFiles, messageHandler);
			qry.makeTasRequest();
			onProtocolResult(qry);
		} else {
			// Request server
			TALKTasRequester qry = new PROJT0101Requester(context, mProjectId, mManagerUserId,
					mTopicCreateItem.upperId, title, content, attachedFiles, messageHandler);
			qry.makeTasRequest();
			onProtocolResult(qry);
		}
	}

	/**
	 * Uploads attachList one file at a time, starting at position, and adds the server's result
	 * entries to uploadAttachments. On success it recurses with position + 1. After the last
	 * position it adds the existing "http" files and calls submitTopic. For example, three new
	 * files run at positions 0, 1 and 2, and only the reply for 2 triggers the submit.
	 */
	private void uploadAttachment(final List<AttachFile> attachList, final int position, final List<Attachment> uploadAttachments) {
		int sessionFlag = BaseFragment.sessionFlag;
		try {
			short type = attachList.get(position).getContentType();
			String fileType;
			// Maps the content type code to the upload's file-type field. Any code other than 0 to
			// 3 is sent as "ETC".
			switch (type) {
				case 0:
					fileType = "IMAGE";
					break;
				case 1:
					fileType = "VIDEO";
					break;
				case 2:
					fileType = "AUDIO";
					break;
				case 3:
					fileType = "DOCUMENT";
					break;
				default:
					fileType = "ETC";
					break;


			}

			Map<String, String> param = new HashMap<String, String>();
			param.put("regId", sessionFlag + "");
			param.put("file-type", fileType);

			FileTransferApi.FilePart part;
			// Non-image files are sent by path. Image bytes come from BitmapUtils.readImageBytes,
			// and if that throws, the raw file bytes are read instead.
			if (type != 0) {
				part = new FileTransferApi.FilePart("file",
						attachList.get(position).getOriginFileName(), attachList.get(position).getFilePath());
			} else {
				byte[] bytes;
				try {
					BitmapFactory.decodeFile(attachList.get(position).getFilePath());
					bytes = BitmapUtils.readImageBytes(getContext(), attachList.get(position).getFilePath());
				} catch (Exception e){
					e.printStackTrace();
					bytes = FileUtils.readFileToByteArray(new File(attachList.get(position).getFilePath()));
				}
				part = new FileTransferApi.FilePart("file", attachList.get(position).getOriginFileName(), bytes);
			}

			// The callback may run off the main thread, which is why failures go through
			// showNetworkError and its runOnUiThread. A failure stops the chain, so no later files
			// upload and nothing is submitted.
			MultipartHttpClient.executeAsync(new MultipartHttpClient.RequestCallback<FileListResult>() {
				@Override
				public void onError(@Nullable String errorMessage, @Nullable String requestTag) {
					AppLogger.error("TEST", "onFailure, errMsg : " + errorMessage);
					showNetworkError();
				}

				@Override
				public void onProgress(int totalBytes, int transferredBytes) {
					AppLogger.debug(TAG, "UploadRequest onProgress, total : " + totalBytes +
							", progress : " + transferredBytes);
				}

				@Override
				public void onSuccess(@Nullable FileListResult parsed, @Nullable String rawJson) {
					try {
						List<FileListResult.FileItem> files = parsed.files;
						AppLogger.error(TAG, "onResponse response : " + parsed.toString());
						for (FileListResult.FileItem fileItem : files) {
							uploadAttachments.add(new Attachment(
									"",
									fileItem.fileId + "",
									fileItem.fileName,
									parsed.url + fileItem.filePath ,
									fileItem.fileSize,
									fileItem.fileType));

						}
						// Only the reply for the last file adds the server-side files and submits,
						// so each existing file is added once.
						if (position == attachList.size() - 1) {
							for (int i = 0; i < mAttachList.size(); i++ ) {
								if (mAttachList.get(i).getFilePath().startsWith("http")) {
									uploadAttachments.add(new Attachment("",
											mAttachList.get(i).getFileId() + "",
											mAttachList.get(i).getOriginFileName(),
											mAttachList.get(i).getImageUrl() + mAttachList.get(i).getFilePath(),
											Long.parseLong(mAttachList.get(i).getFileSize()),
											mAttachList.get(i).getContentType()));
								}
							}
							submitTopic(uploadAttachments);
						} else {
							// The next file is uploaded only after this one succeeds, which keeps
							// uploads in order.
							uploadAttachment(attachList, position + 1, uploadAttachments);
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppLogger.error(TAG, "onResponse, Exception : " + e.getMessage());
						showNetworkError();
					}
				}
			}, param, Arrays.asList(part), AppConfig.UploadUrls.taskUploadUrl(), "");
		} catch (Exception e) {
			e.printStackTrace();
			showNetworkError();
		}
	}

	/**
	 * Runs on the UI thread so it can be called from upload callbacks. It hides the progress
	 * dialog before showing the error.
	 */
	private void showNetworkError() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialogManager.hideProgress();
				dialogManager.showInfo(getString(R.string.error_msg_network_communcations), getString(R.string.dialog_title_info), null);
			}
		});
	}

	/**
	 * Stores the fetched detail and refreshes the form. In edit mode updateUi then requests the
	 * file list.
	 */
	private void onTopicDetailLoaded(PROJT0115Requester qry) {
		AppLogger.error(TAG, "PROJT0115 recv. success");
		mTopicDetailItem = qry.getTopicListItem();
		updateUi();
	}

	/**
	 * Rebuilds the attachment state from the server list. Only entries whose contentType equals
	 * "topic" (ignoring case) are kept.
	 */
	private void onFileListLoaded(PROJT0301Requester qry) {
		AppLogger.error(TAG, "PROJT0301 recv. success");
		AppLogger.error(TAG, "getFileCount:"+qry.getFileCount());

		// The static list is cleared first, so earlier contents from any instance are dropped.
		topicFileItems.clear();
		for(int i = 0; i < qry.getFileCount(); i++){
			ProjectFile temp = qry.getFileItem(i);
			if("topic".equalsIgnoreCase(temp.contentType)) {
				AppLogger.error(TAG, "PROJT0301 type topic");
				topicFileItems.add(temp);
			}else {
				AppLogger.error(TAG, "PROJT0301 type else "+temp.contentType);
			}
		}
		// mAttachList is replaced, not merged. Each entry keeps the server filePath and url, which
		// prepareAndUpload later joins as url plus filePath.
		mAttachList.clear();
		for (int i = 0; i < topicFileItems.size(); i++) {
			AttachFile attach = new AttachFile();

			attach.setFileId(topicFileItems.get(i).id);
			attach.setContentType((short) topicFileItems.get(i).type);

			attach.setOriginFileName(topicFileItems.get(i).name);
			attach.setFilePath(topicFileItems.get(i).filePath);
			attach.setImageUrl(topicFileItems.get(i).url);
			attach.setFileSize(topicFileItems.get(i).size+"");

			mAttachList.add(attach);
		}

		updateAttachCount();
		addAttachmentViews(mAttachList, null, false);
	}

	/**
	 * Removes the first row whose AttachFile tag has the same path as each given item. Rows tagged
	 * with Attachment objects are skipped.
	 */
	private void removeAttachViews(List<AttachFile> itemList) {
		ViewGroup attachLayout = getView().findViewById(R.id.attachLayout);
		for (AttachFile item : itemList) {
			for (int i = 0; i < attachLayout.getChildCount(); i++) {
				View view = attachLayout.getChildAt(i);
				if (view.getTag() != null && view.getTag() instanceof AttachFile && ((AttachFile) view.getTag()).getFilePath().equals(item.getFilePath())) {
					attachLayout.removeView(view);
					break;
				}
			}
		}
	}

	/**
	 * Deletes every file directly inside the cache's ProjectTemp folder. listFiles can return
	 * null, so that case is checked first.
	 */
	private void deleteTempFiles() {
		File tempDir = new File(getActivity().getExternalCacheDir() + "/ProjectTemp/");
		if(tempDir.exists()) {
			if (tempDir.listFiles() != null) {
				for (File temp : tempDir.listFiles()) {
					AppLogger.error(TAG, "removeTempFile, file : " + temp.getAbsolutePath());
					temp.delete();

				}
			}
		}
	}

	/**
	 * After the create-success dialog closes, sends update code 524321 through sendUpdate and
	 * finishes the host activity.
	 */
	private static final class CreateDoneListener implements DialogInterface.OnDismissListener {
		private final TopicMessageHandler handler;
		public CreateDoneListener(TopicMessageHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// The update is sent before finish, so it goes out while the activity is still open.
			sendUpdate(524321, 0, 0, null, null);
			handler.fragment.activity.finish();
		}
	}


	/**
	 * Same close sequence as CreateDoneListener, used after the modify-success dialog.
	 */
	private static final class ModifyDoneListener implements DialogInterface.OnDismissListener {

		private final TopicMessageHandler handler;
		public ModifyDoneListener(TopicMessageHandler handler) {
			this.handler = handler;
		}
		@Override
		public void onDismiss(DialogInterface dialog) {
			sendUpdate(524321, 0, 0, null, null);
			handler.fragment.activity.finish();
		}
	}



	/**
	 * Receives every protocol reply for this screen and dispatches on msg.what. In each case
	 * msg.obj is the requester whose reply arrived. It keeps a direct reference to the fragment.
	 */
	private static final class TopicMessageHandler extends ResponseHandler {
		private final ProjectTopicCreateFragment fragment;
		public TopicMessageHandler(ProjectTopicCreateFragment fragment) {
			// ResponseHandler is an inner class of the superclass, so its constructor has to be
			// called through the outer fragment instance.
			fragment.super();
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The create and modify replies hide the progress dialog and show either a success
			// dialog, which closes the screen, or the status error. The detail, file list and
			// profile replies hand off to the fragment.
			switch (msg.what) {
				// 토픽 등록
				case 16641: {
					super.handleMessage(msg);
					fragment.dialogManager.hideProgress();
					PROJT0101Requester qry = (PROJT0101Requester) msg.obj;
					// On create success, dismissing the info dialog runs CreateDoneListener.
					if (qry.isSuccess()) {
						AppLogger.error(TAG, "PROJT0101 success");
						fragment.dialogManager.showInfo(fragment.getString(R.string.project_topic_complete_message), fragment.context.getResources().getString(R.string.dialog_title_info),
								new CreateDoneListener(this));
					} else {
						AppLogger.error(TAG, "PROJT0101 recv. fail:"+ fragment.getString(R.string.common_error_message, qry.getStatus()));
						fragment.dialogManager.showError(fragment.getString(R.string.common_error_message, qry.getStatus()), fragment.getString(R.string.dialog_title_info));
					}

					break;
				}
				// 컨텐츠 변경
				case 16662: {
					super.handleMessage(msg);
					fragment.dialogManager.hideProgress();
					PROJT0116Requester qry = (PROJT0116Requester) msg.obj;
					if (qry.isSuccess()) {
						AppLogger.error(TAG, "PROJT0116 success");
						fragment.dialogManager.showInfo(fragment.getString(R.string.project_modify_complete_message), fragment.context.getResources().getString(R.string.dialog_title_info),
								new ModifyDoneListener(this));
					} else {
						AppLogger.error(TAG, "PROJT0116 recv. fail:"+fragment.getString(R.string.common_error_message, qry.getStatus()));
						fragment.dialogManager.showError(fragment.getString(R.string.common_error_message, qry.getStatus()), fragment.getString(R.string.dialog_title_info));
					}
					break;
				}
				// 토픽정보요청
				case 16661: {
					// The topic detail reply. On success it fills the form through
					// onTopicDetailLoaded.
					PROJT0115Requester qry = (PROJT0115Requester) msg.obj;
					if (qry.isSuccess()) {
						fragment.onTopicDetailLoaded(qry);
					} else {
						AppLogger.error(TAG, "PROJT0105 recv. fail:"+fragment.getString(R.string.common_error_message, qry.getStatus()));
						fragment.dialogManager.showError(fragment.getString(R.string.common_error_message, qry.getStatus()), fragment.getString(R.string.dialog_title_info));
					}
					break;
				}
				// 파일 목록 조회
				case 17153: {
					PROJT0301Requester qry = (PROJT0301Requester) msg.obj;
					if (qry.isSuccess()) {
						AppLogger.error(TAG, "PROJT0301 recv");
						fragment.onFileListLoaded(qry);
					} else {
						AppLogger.error(TAG, "PROJT0301 recv. fail:"+fragment.getString(R.string.common_error_message, qry.getStatus()));
						fragment.dialogManager.showError(fragment.getString(R.string.common_error_message, qry.getStatus()), fragment.getString(R.string.dialog_title_info));
					}
					break;
				}
				// 사용자 프로필 정보 조회 응답
				case 12438: {
					// The profile reply. On success it applies the session's file size limit and
					// reveals the attachment area; on failure it shows the profile error.
					PPTALK103Requester qry = (PPTALK103Requester) msg.obj;

					if (qry.isSuccess()) {
						fragment.mMaxFileSize = fragment.session.getFileSizeLimit();
						fragment.setAttachLayoutVisible(true);
					} else {
						AppLogger.error(TAG, qry.getErrorMsg());
						fragment.dialogManager.showError(fragment.context.getResources().getString(R.string.msg_profiles_error), fragment.context.getResources().getString(R.string.dialog_title_info));

					}
					break;
				}
			}
		}
	}


	/**
	 * Fills the title and manager from the create item, and in edit mode also the subject, content
	 * and detail manager. It then re-adds the manager view and shows the section. In edit mode it
	 * also starts the file list request. Nothing happens when the create item is null.
	 */
	private void updateUi() {
		AppLogger.debug(TAG, " uiUpdate mTopicCreateItemDto:" + (mTopicCreateItem != null) );
		if (mTopicCreateItem != null) {
			if (mIsModify) {
				if (mTopicCreateItem.upperId == 0)
					((TextView) getView().findViewById(R.id.titleTextView)).setText(R.string.project_topic_modify_title);
				else
					((TextView) getView().findViewById(R.id.titleTextView)).setText(R.string.project_topic_modify_reply_title);

				((EditText) getView().findViewById(R.id.contentEditText)).setText(mTopicDetailItem.content);
				((EditText) getView().findViewById(R.id.titleEditText)).setText(mTopicDetailItem.subject);

				AppLogger.debug(TAG, "mIsModify recv mTimeLineItem managerUserId:" + mTopicDetailItem.managerUserId + ", " + mTopicDetailItem.managerName + " " + mTopicDetailItem.managerPosition);
				// The tag here is the manager's user id, while setCheckedManager tags the member
				// object.
				mManagerView.setTag(mTopicDetailItem.managerUserId);
				mManagerUserId = mTopicDetailItem.managerUserId;

				mManagerView.setText(mTopicDetailItem.managerName + " "+ mTopicDetailItem.managerPosition
						+" /"+mTopicDetailItem.managerDeptName);

				// The file list is requested only after the detail fills the form, so the
				// attachments of the edited topic load last.
				requestFileList();

			} else {
				if (mTopicCreateItem.upperId == 0)
					((TextView) getView().findViewById(R.id.titleTextView)).setText(R.string.project_topic_create);
				else
					((TextView) getView().findViewById(R.id.titleTextView)).setText(R.string.project_topic_reply_title);

				AppLogger.debug(TAG, "recv mTopicCreateItemDto managerUserId:" + mTopicCreateItem.managerUserId + ", " + mTopicCreateItem.managerName + " " + mTopicCreateItem.managerPosition);
				mManagerView.setTag(mTopicCreateItem.managerUserId);
				mManagerUserId = mTopicCreateItem.managerUserId;
				mManagerView.setText(mTopicCreateItem.managerName + " "+ mTopicCreateItem.managerPosition
						+" /"+mTopicCreateItem.managerDeptName);
			}

			// This tap handler hides the manager section, but it leaves mManagerUserId unchanged.
			mManagerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mManagerLayout.removeView(v);
					mMemberList.remove(v.getTag());

					setManagerSectionVisible(false);
				}
			});

			// The view is added without clearing the layout first.
			mManagerLayout.addView(mManagerView);

			setManagerSectionVisible(true);
		}
	}

	/**
	 * Shows the combined count against the fixed cap, for example "(3/10)".
	 */
	private void updateAttachCount() {
		String attachCount = String.format("(%d/%d)", getTotalAttachCount(), 10);

		((TextView) getView().findViewById(R.id.attachTextView)).setText(attachCount);
	}

	/**
	 * Whatever the argument, it only ever sets the area to VISIBLE, and only while a view exists.
	 */
	private void setAttachLayoutVisible(boolean visible) {
		if (getView() != null) {
			getView().findViewById(R.id.attachLayoutLayout).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Send is enabled only when the title and content are non-empty and the manager layout is
	 * visible. The text is not trimmed, so a title of only spaces counts as non-empty.
	 */
	private void updateSubmitButtonState() {

		// The manager layout's visibility stands in for "a manager is chosen", so hiding the
		// section is enough to disable send.
		boolean isValid = !TextUtils.isEmpty(((TextView) getView().findViewById(R.id.titleEditText)).getText().toString())
				&& !TextUtils.isEmpty(((TextView) getView().findViewById(R.id.contentEditText)).getText().toString())
				&& ((AutoMultiLayout) getView().findViewById(R.id.managerLayout)).getVisibility() == View.VISIBLE;

		if (isValid) {
			getView().findViewById(R.id.actionbarMenu3Btn).setEnabled(true);
		} else {
			getView().findViewById(R.id.actionbarMenu3Btn).setEnabled(false);
		}

	}


	/**
	 * Toggles the manager layout against its hint, then re-checks the send button, because that
	 * check reads the layout's visibility.
	 */
	@SuppressLint("StringFormatMatches")
	private void setManagerSectionVisible(boolean visible) {
		setManagerViewVisible(visible,
				getView().findViewById(R.id.managerLayout),
				(TextView)getView().findViewById(R.id.managerHintTextView)
		);
		updateSubmitButtonState();
	}

	/**
	 * Exactly one of the two views is visible. When the layout hides, the hint appears with its
	 * text cleared.
	 */
	private void setManagerViewVisible(boolean visible, View view, TextView hintView) {
		if (visible) {
			view.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("");
		}
	}



	// 최대 글자 생성 필터
	private InputFilter.LengthFilter mTitleLengthFilter = new InputFilter.LengthFilter(50) {
		// Relies on LengthFilter returning null when the edit fits in 50 characters and a trimmed
		// sequence when it does not. Any non-null result shows the limit alert.
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			CharSequence ret = super.filter(source, start, end, dest, dstart, dend);

			if (ret != null) {
				dialogManager.showAlert(getString(R.string.project_title),
						String.format(getString(R.string.project_topic_limited_title)
								,50),
						getString(R.string.dialog_title_info), null);
			}

			return ret;
		}
	};


	// 최대 글자 생성 필터
	private InputFilter.LengthFilter mContentLengthFilter = new InputFilter.LengthFilter(0) {
		// Keeps the content within 4000 characters. keep is the room left after replacing the
		// selected range. For example, with 3990 characters, no selection and 20 pasted, keep =
		// 10, so the alert shows and only the first 10 pasted characters are inserted.
		@Override
		@SuppressLint("StringFormatMatches")
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// keep counts the room left once the characters being replaced are removed. If keep is
			// at least the length of the inserted text, it returns null and the input is accepted
			// unchanged.
			int keep = this.getMax() - (dest.length() - (dend - dstart));
			if (keep < end - start) {

				dialogManager.showAlert(getString(R.string.project_content),
						String.format(getString(R.string.project_topic_limited_content)
								,4000),
						getString(R.string.dialog_title_info), null);

				// When no room is left, the empty string is returned, which drops the whole
				// insertion.
				if (keep <= 0) {
					return "";
				} else {
					char last = source.charAt(start + keep - 1);

					// If the cut would end on the high half of a surrogate pair, one more
					// character is dropped, so half a character is never inserted.
					if (Character.isHighSurrogate(last)) {
						// safe to scissor off high surrogate
						keep--;
						if (keep == 0) {
							AppLogger.error(TAG, "filter, case 3");
							return "";
						}
					}
					AppLogger.error(TAG, "filter, case 4");
					return source.subSequence(start, start + keep);
				}
			} else {
				return null;
			}
		}

		// Overrides the max so that keep uses 4000, whatever value was given to the constructor.
		@Override
		public int getMax() {
			return 4000;
		}
	};

}
