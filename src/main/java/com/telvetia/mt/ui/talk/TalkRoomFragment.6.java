package com.telvetia.mt.ui.talk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;
import invocation.Callback2;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.ui.component.viewpagerindicator.CirclePageIndicator;
import com.telvetia.mt.core.utils.FileUtil;
import com.telvetia.mt.core.utils.Logger;
import com.telvetia.mt.core.utils.PhoneUtil;
import com.telvetia.mt.core.utils.StorageUtils;
import com.telvetia.mt.core.utils.StringUtil;
import com.telvetia.mt.dao.DatabaseAccessFailException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.talk.V2_PPTALK301_GegReservePolicy;
import com.telvetia.mt.ui.ActivityNavigationKt;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.emoticon.items.EmoticonGroup;
import com.telvetia.mt.ui.mediabox.AudioRecorderActivity;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonPagerAdapter;
import com.telvetia.mt.ui.talk.menu.AttachMenuItem;
import com.telvetia.mt.utils.AsyncTaskRunner;
import com.telvetia.mt.utils.MediaUtil;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.VideoPickActivity;
import app.emoticon.Emoticon;
import app.emoticon.EmoticonManager;
import app.emoticon.EmoticonType;
import talk.factory.TalkDAOFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The static call and get helpers let other classes in this package reach private members and
 * methods.
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment extends AbstractTalkRoomFragment
	implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.EmoticonSelectListener, View.OnTouchListener,
	AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {

	private static final String TAG64;
	private static final int MAX_NAME_LENGTH = 80;
	private static final String[] REQUIRED_PERMISSIONS;

	private EditText messageInput;
	private View bottomView;
	private String roomName;
	private RelativeLayout attachLayout;
	private CustomEditText messageInput2;
	private TextView sendLabel;
	private LinearLayout actionLayout;
	private View emoticonPanel;
	private ViewPager viewPager;
	private EmoticonPagerAdapter pagerAdapter;
	private TextView extraTextView;
	private View bottomBar;
	private String category = "Talk";
	/**
	 * A single thread runs SendMessagesTask jobs one at a time, in the order they were queued.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	private int emoticonPage;
	private int pageIndex;
	private boolean isAutoScroll2;
	private boolean isFinished;
	private Button actionButton;
	private int landscapeKeyboardHeight;
	private int portraitKeyboardHeight;
	private int panelHeight;

	/**
	 * These codes tell onActivityResult which picker returned, so each must stay unique within
	 * this fragment.
	 */
	private static final int REQ_IMAGE_GALLERY = 5121;
	private static final int REQ_CAMERA = 5122;
	private static final int REQ_VIDEO_GALLERY = 5123;
	private static final int REQ_VIDEO_CAMERA = 5124;
	private static final int REQ_RECORD_VOICE = 5125;
	private static final int REQ_ATTACH = 5129;

	static void callUpdateMentionList(TalkRoomFragment fragment) {
		fragment.updateMentionList();
	}

	private void sendMessage() {
		searchKeyword = messageInput.getText().toString();
		// Empty input stops here, so substring(0, 1) below always has a character. A lone "@" is
		// not stripped and is searched as a keyword.
		if (StringUtil.isEmpty(searchKeyword)) {
			Toast.makeText(context, 2131952965, Toast.LENGTH_SHORT).show();
			return;
		}

		hideInputPanel();

		// '@'로 시작하면 '@' 뒤의 문자열로 검색한다.
		if (searchKeyword.substring(0, 1).equals("@") && searchKeyword.length() > 1) {
			isKeywordSearch = false;
			searchKeyword = searchKeyword.substring(1);
		} else {
			isKeywordSearch = true;
		}

		// Search position and the matched message are reset so every search starts from scratch.
		searchIndex = -1;
		searchedMessageId = 0;
		isSearching = true;
		sendListUpdateMessage(true, true, null);
	}

	private void loadUriAttachments(final List<Uri> accumUriList) {
		dialogManager.showProgress(false);
		Thread thread = new Thread(new Runnable() {

			// This dismisses the progress dialog itself, because the early return below means
			// onFilesLoaded never runs.
			private void showFileNotAllowed(AttachFile attachFile) {
				dialogManager.dismissProgress();
				Toast.makeText(getActivity(), getString(2131952479, FileUtil.getExtension(attachFile.getFileName())), Toast.LENGTH_SHORT).show();
			}

			private void onFilesLoaded(List<AttachFile> attachments) {
				dialogManager.dismissProgress();
				if (attachments.size() > 0) {
					showMemberList(TalkRoomFragment.this, 20, null, attachments);
				} else {
					Logger.info(getLogTag(), "ACTION_OPEN_DOCUMENT, list : " + attachments);
				}
			}

			@Override
			public void run() {
				List<AttachFile> list = new ArrayList<>();

				for (Uri uri : accumUriList) {
					Logger.info(getLogTag(), "ACTION_OPEN_DOCUMENT, uri : " + uri);
					Cursor cursor = null;
					AttachFile attachFile = null;
					try {
						String[] projection = {"_display_name", "_data", "_size"};
						cursor = context.getContentResolver().query(uri, projection, null, null, null);

						if (cursor != null && cursor.moveToFirst()) {
							int nameIndex = cursor.getColumnIndexOrThrow(projection[0]);
							cursor.getColumnIndexOrThrow(projection[1]);
							int sizeIndex = cursor.getColumnIndexOrThrow(projection[2]);

							// Each row replaces attachFile, so at most one file is added per URI,
							// built from the last row.
							do {
								attachFile = new AttachFile();
								attachFile.setFileType(MediaUtil.getFileType(cursor.getString(nameIndex)));
								if (attachFile.getFileType() == 0) {
									// 실제 경로가 아니므로 Uri에서 구한 파일 경로를 FilePath와 OriginPath에 넣는다.
									String fname = getFileNameFromUri(TalkRoomFragment.this, uri);
									attachFile.setFilePath(fname);

									attachFile.setFileName(cursor.getString(nameIndex));
									attachFile.setOriginFilePath(fname);
									attachFile.setFileSize(cursor.getString(sizeIndex));
								} else {
									attachFile.setFilePath(uri.toString());
									attachFile.setFileName(cursor.getString(nameIndex));
									attachFile.setFileSize(cursor.getString(sizeIndex));
								}
							} while (cursor.moveToNext());
						} else if ("file".equals(uri.getScheme()) && !StringUtil.isEmpty(uri.getPath())) {
							String fileName = uri.getLastPathSegment();
							attachFile = new AttachFile();
							attachFile.setFileType(MediaUtil.getFileType(fileName));
							attachFile.setFilePath(uri.toString());
							attachFile.setFileName(fileName);
						}

						// A URI that yields neither a row nor a file path is skipped without any
						// message.
						if (attachFile != null) {
							if (MediaUtil.isAllowedFile(getActivity(), attachFile.getFileName())) {
								list.add(attachFile);
							} else {
								final AttachFile finalAttachFile = attachFile;
								getActivity().runOnUiThread(() -> showFileNotAllowed(finalAttachFile));
								// 허용되지 않는 파일이 있으면 나머지 파일도 첨부하지 않는다.
								return;
							}
						}
					} catch (Exception e) {
						// Any failure skips only the current URI; the loop goes on and the cursor
						// is still closed in finally.
						if (Logger.isDebugMode()) {
							e.printStackTrace();
						} else {
							Logger.info(getLogTag(), e.getMessage());
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}

				// A detached fragment has no activity to post to, so the loaded list is dropped.
				if (isAdded()) {
					getActivity().runOnUiThread(() -> onFilesLoaded(list));
				}
			}
		});
		thread.start();
	}

	static void callRequestTimeMachine(TalkRoomFragment fragment) {
		fragment.requestTimeMachine();
	}

	private void setupViewPager() {
		// The ViewPager is looked up once and reused on later calls.
		if (viewPager == null) {
			viewPager = (ViewPager) emoticonPanel.findViewById(2131362292);
		}

		resetPageAndReload();
	}

	/**
	 * isAutoScroll2 false shows the icon background with an empty label and keeps the action
	 * enabled. That happens only in a 1:1 room with telephony, at least one phone number, empty
	 * input and the attach layout not visible. Otherwise the text label is shown, enabled only
	 * when there is input or the attach layout is visible.
	 */
	private void updateMenuState() {
		// 1:1의 경우 전화를 걸 수 있고 연락처가 있으면 입력이 없을 때 전송 대신 추가 버튼을 보인다.
		if (roomInfo.roomKind == 0) {
			// A null attachment counts as having no mobile or office number.
			String mobile = roomInfo.attachment == null ? "" : roomInfo.attachment.getMobile();
			String tln = roomInfo.attachment == null ? "" : roomInfo.attachment.getOffice();
			if (PhoneUtil.getTelephonyManager(context) != null && (!StringUtil.isEmpty(mobile) || !StringUtil.isEmpty(tln))) {
				if (StringUtil.isEmpty(messageInput2.getText().toString()) && attachLayout.getVisibility() != View.VISIBLE) {
					isAutoScroll2 = false;
				} else {
					isAutoScroll2 = true;
				}
			} else {
				isAutoScroll2 = true;
			}
		} else {
			isAutoScroll2 = true;
		}

		if (isAutoScroll2) {
			sendLabel.setText(context.getResources().getString(2131953253));
			sendLabel.setBackgroundResource(0);
			if (StringUtil.isEmpty(messageInput2.getText().toString()) && attachLayout.getVisibility() != View.VISIBLE) {
				actionLayout.setEnabled(false);
			} else {
				actionLayout.setEnabled(true);
			}
		} else {
			sendLabel.setText("");
			sendLabel.setBackgroundResource(2131230954);
			actionLayout.setEnabled(true);
		}
	}

	static void callRequestBookmarkSave(TalkRoomFragment fragment, TalkMessage message) {
		fragment.requestBookmarkSave(message);
	}

	private void handleMenuAction(AttachMenuItem menu) {
		String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
		switch (menu) {
			case PHOTO_ALBUM:

				// Android 13 and later use READ_MEDIA_IMAGES. Below Android 11,
				// WRITE_EXTERNAL_STORAGE is asked for. Android 11 and 12 keep the
				// READ_EXTERNAL_STORAGE default.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					permission = android.Manifest.permission.READ_MEDIA_IMAGES;
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
				}

				requestPermission(permission, new PermissionCallback() {
					@Override
					public void onGranted() {
						if (!StorageUtils.isExternalStorageMounted()) {
							Toast.makeText(context, 2131952313, Toast.LENGTH_SHORT).show();
							return;
						}

						Intent intent = new Intent(TalkRoomFragment.this.context, ImagePickActivity.class);
						// Up to 30 images can be picked at once.
						intent.putExtra("MaxNumber", 30);
						intent.putExtra("isNeedFolderList", true);
						startActivityForResult(intent, REQ_IMAGE_GALLERY);
					}

					@Override
					public void onDenied() {

					}
				});
				break;

			case VIDEO_ALBUM:

				// Same split as the photo album: READ_MEDIA_VIDEO from Android 13,
				// WRITE_EXTERNAL_STORAGE below Android 11, and READ_EXTERNAL_STORAGE in between.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					permission = android.Manifest.permission.READ_MEDIA_VIDEO;
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
				}

				requestPermission(permission, new PermissionCallback() {
					@Override
					public void onGranted() {
						if (!StorageUtils.isExternalStorageMounted()) {
							Toast.makeText(context, 2131952313, Toast.LENGTH_SHORT).show();
							return;
						}

						Intent intent = new Intent(context, VideoPickActivity.class);
						// Only one video can be picked, capped at the session's size limit.
						intent.putExtra("MaxNumber", 1);
						intent.putExtra("isNeedFolderList", true);
						intent.putExtra("MaxFileSize", session.getVideoSizeLimit());
						startActivityForResult(intent, REQ_VIDEO_GALLERY);
					}

					@Override
					public void onDenied() {

					}
				});
				break;

			case TAKE_PHOTO:
				String[] deviceList = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
				// From Android 11 only CAMERA is requested; earlier versions also ask for
				// WRITE_EXTERNAL_STORAGE.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					deviceList = new String[]{Manifest.permission.CAMERA};
				}

				requestMissingPermissions(deviceList, new PermissionCallback() {
					@Override
					public void onGranted() {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						FileUtil.makeDirectory(AppConfig.Config.StorageConfig.dcimDir);
						// The file name is "tmp_" plus the current millis, so each capture gets a
						// new file in dcimDir.
						String newFilePath = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
						File file = new File(AppConfig.Config.StorageConfig.dcimDir, newFilePath);
						// The authority must be the package name plus ".provider" to match the
						// declared FileProvider, or getUriForFile throws.
						setPhotoUri(TalkRoomFragment.this, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
						// The file's absolute path is kept next to the content URI given to the
						// camera app.
						setLastInput(TalkRoomFragment.this, file.getAbsolutePath());
						intent.putExtra(MediaStore.EXTRA_OUTPUT, getPendingUri(TalkRoomFragment.this));
						intent.putExtra("return-data", true);
						// 20971520 bytes is 20 × 1024 × 1024, so the camera app is asked to stop a
						// photo at 20 MiB.
						intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20971520L);

						startActivityForResult(intent, REQ_CAMERA);
					}

					@Override
					public void onDenied() {

					}
				});
				break;

			case TALK_VIDEO:
				deviceList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					deviceList = new String[]{Manifest.permission.CAMERA};
				}

				requestMissingPermissions(deviceList, new PermissionCallback() {
					@Override
					public void onGranted() {
						Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						// 1. 동영상의 크기를 한정 한다
						intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, session.getVideoSizeLimit());
						// 2. 비디오 퀄리티를 조절 0(Low), 1(High)
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						// The chooser has no title.
						Intent chooser = Intent.createChooser(intent, null);
						startActivityForResult(chooser, REQ_VIDEO_CAMERA);
					}

					@Override
					public void onDenied() {

					}
				});
				break;
			case RESERVE: {
				dialogManager.showLoading();

				requestProtocol(new V2_PPTALK301_GegReservePolicy(), new Callback2<V2_PPTALK301_GegReservePolicy, Object>() {
					@Override
					public Object invoke(V2_PPTALK301_GegReservePolicy p0) {
						// Progress is dismissed before either the success or the error branch
						// runs.
						dialogManager.dismissProgress();

						if (p0.isSuccess()) {
							// 예약 메시지 수가 한도에 이르면 안내 후 예약 목록으로 이동한다.
							if (p0.getResponseData().getReservedCount() >= p0.getResponseData().getMaxReserveCount()) {
								dialogManager.showAlert(getString(2131952779, Integer.valueOf(p0.getResponseData().getMaxReserveCount())),
									getString(2131951757), new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialogInterface) {
											startActivity(ActivityNavigationKt.createReserveMessageListIntent(requireContext(), "TALK", roomInfo.messageId));
										}
									});
							} else {
								startActivity(ActivityNavigationKt.createReserveMessageWriteIntent(requireContext(), roomInfo.messageId, Integer.valueOf(-1), false));

							}

						} else {
							handleErrorStatus(p0.getStatus());
						}

						return null;
					}
				});
			}
			break;
			case CAPTURE:
				openConversationCapture(roomInfo);
				break;
			case FILE_ALBUM:
				// No storage permission is requested here, since ACTION_OPEN_DOCUMENT gives access
				// through the returned URIs. Several files can be picked, and all types are
				// allowed.
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//read permission for to send
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(intent, REQ_ATTACH);
				break;
			case RECORD:
				intent = new Intent(context, AudioRecorderActivity.class);
				intent.putExtra("ROOM_INFO", roomInfo);
				startActivityForResult(intent, REQ_RECORD_VOICE);

				break;

			default:
				break;

		}
	}

	private void sendSystemMessage(final int messageType, final String messageBody, final AttachFile attachFile) {
		// A null attachment is passed on as a null list, not an empty one.
		sendMessage(messageType, messageBody, (attachFile != null) ? Collections.singletonList(attachFile) : null);
	}

	static void callRetryTalk(TalkRoomFragment fragment, int type, TalkMessage message) {
		fragment.retryTalk(type, message);
	}

	/**
	 * Returns the talkId of the first unread message only when at least 10 are unread. For
	 * example, 9 unread gives 0 and 12 unread gives that talkId. A null room, messageId -1,
	 * roomType 50 or 999, no unread message, or a database error also give 0.
	 */
	private int findFirstUnreadMessage() {
		TalkRoom room = roomInfo;
		if (room != null) {
			int roomId = room.messageId;
			if (roomId != -1) {
				short roomType = room.roomType;
				if (roomType != 50 && roomType != 999) {
					try {
						TalkMessage message = TalkDAOFactory.getFirstUnreadMessage(roomId, BaseFragment.userId);
						if (message == null) {
							Logger.debug(TAG64, "findFirstUnreadMessage, message is null");
							return 0;
						}
						List list = TalkDAOFactory.getUnreadMessages(roomInfo.messageId, BaseFragment.userId);
						Logger.debug(TAG64, "findFirstUnreadMessage, unread first message : " + message.text);
						Logger.debug(TAG64, "findFirstUnreadMessage, unread count : " + list.size());
						// 읽지 않은 메시지가 10개 이상일 때만 첫 메시지 위치를 돌려준다.
						if (list.size() >= 10) {
							return message.talkId;
						}
						return 0;
					} catch (DatabaseAccessFailException e) {
						e.printStackTrace();
						return 0;
					}
				}
				Logger.debug(TAG64, "findFirstUnreadMessage, room is MyTalk");
				return 0;
			}
		}
		Logger.debug(TAG64, "findFirstUnreadMessage, roomInfo is null");
		return 0;
	}

	private void sendMessage(final int type, final String message, final List<AttachFile> list) {
		Logger.info(TAG64, "sendMessage CALL, attachementDto size : " + ((list != null) ? list.size() : 0));

		// 전송 중이면 중복 전송을 막는다.
		if (isFinished) {
			Toast.makeText(context, 2131953300, Toast.LENGTH_SHORT).show();
			return;
		}
		// The flag is set before the task is queued. A second call made before it is cleared shows
		// a toast and sends nothing.
		isFinished = true;

		// 텍스트 메시지를 보내면 마지막 입력 메시지를 지운다.
		if (type == 10) {
			session.setLastInputMessage(roomInfo.messageId, "");
		}

		executor.execute(new SendMessagesTask(this, type, message, list));

	}

	static String getRoomName(TalkRoomFragment fragment) {
		return fragment.roomName;
	}

	static void callUpdateRoomInfo(TalkRoomFragment fragment, boolean success, TalkRoom room, TalkMessage message) {
		fragment.updateRoomInfo(success, room, message);
	}

	private void forwardMyTalk(int documentSeq) {
		Logger.info(TAG64, "forwardMyTalk call");

		// The room lookup and forwarding run off the UI thread; the result is handled back in the
		// listener.
		new AsyncTaskRunner<Pair<TalkMessage, String>>().setBackgroundTask(new AsyncTaskRunner.ResultSupplier<Pair<TalkMessage, String>>() {
			@Override
			public Pair<TalkMessage, String> call() {
				try {
					TalkDAOFactory.removeRoomWithMember(-1, 50, 50);
					TalkRoom talkRoomInfo = TalkDAOFactory.getRoomInfoByIds(50, 50, getLookupId());
					// 나와의 대화방이 없으면 새 방 정보를 만든다.
					if (talkRoomInfo == null || talkRoomInfo.messageId == -999) {
						talkRoomInfo = new TalkRoom();
						// messageId -1 marks a room not yet saved, the same value
						// findFirstUnreadMessage checks for.
						talkRoomInfo.messageId = (-1);
						talkRoomInfo.title = (context.getString(2131953263));
						talkRoomInfo.senderId = getSenderId();
						talkRoomInfo.sequence = (0);
						talkRoomInfo.roomType = (50);
						talkRoomInfo.roomKind = (50);
						talkRoomInfo.unreadCount = getUnreadCount();
						talkRoomInfo.memberIds = ("");
					}

					return Pair.create(dateMessageFactory.forwardMessage(talkRoomInfo, currentUser, documentSeq), null);
				} catch (Exception e) {
					e.printStackTrace();
					return Pair.create(null, e.getMessage());
				}
			}
		}).executeWithListener(new AsyncTaskRunner.ResultListener<Pair<TalkMessage, String>>() {
			@Override
			public void onResult(Pair<TalkMessage, String> result) {
				// first holds the forwarded message, or null with the error text in second. The
				// send lock is released on success and failure alike.
				if (result.first == null) {
					Toast.makeText(getContext(), result.second, Toast.LENGTH_SHORT).show();
				}
				setSendLocked(TalkRoomFragment.this, false);
			}
		});
	}

	private void updateInputMaxLines() {
		if (messageInput2 != null) {
			// Landscape allows 3 input lines and portrait 6.
			if (isLandscapeSize(context)) {
				messageInput2.setMaxLines(3);
				return;
			}
			messageInput2.setMaxLines(6);
		}
	}

	static View getBottomView(TalkRoomFragment fragment) {
		return fragment.bottomView;
	}

	static void callSaveLandscapeKeyboardHeight(TalkRoomFragment fragment, int height) {
		fragment.saveLandscapeKeyboardHeight(height);
	}

	private void forwardTalk(int talkId, boolean sendCopy) {
		Logger.info(TAG64, "forwardTalk call");
		forwardTalks(Collections.singletonList(talkId), sendCopy);
	}

	private void resetPageAndReload() {
		CirclePageIndicator indicator = (CirclePageIndicator) emoticonPanel.findViewById(2131362291);
		isLandscapeSize(context);
		// emoticonPage must be a valid index into the enabled groups, or get throws.
		EmoticonGroup group = (EmoticonGroup) EmoticonManager.getInstance().getEnabledGroups().get(emoticonPage);
		List<Emoticon> list = group.getItems();
		// 최근 사용 항목이 없으면 안내 화면만 보인다.
		if (group.getType() == EmoticonType.RECORD && list.size() <= 0) {
			emoticonPanel.findViewById(2131362795).setVisibility(View.VISIBLE);
			return;
		}
		emoticonPanel.findViewById(2131362795).setVisibility(View.GONE);

		int height;
		// A saved keyboard height of 0 means none has been measured for this orientation yet, so
		// the default for that orientation is used.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = landscapeKeyboardHeight;
			if (height == 0) {
				height = getLandKeyboardHeight();
			}
		} else {
			height = portraitKeyboardHeight;
			if (height == 0) {
				height = getKeyboardHeight();
			}
		}

		viewPager.Y(pageIndex);
		pagerAdapter = new EmoticonPagerAdapter(activity, group, height, isLandscapeSize(context), this);
		viewPager.setAdapter(pagerAdapter);
		// The indicator is only attached when there is more than one page; with a single page it
		// is hidden but keeps its space.
		if (pagerAdapter.getCount() > 1) {
			indicator.setVisibility(View.VISIBLE);
			indicator.k(viewPager, pageIndex);
		} else {
			indicator.setVisibility(View.INVISIBLE);
		}
		indicator.n(this);
	}

	static Button getActionButton(TalkRoomFragment fragment) {
		return fragment.actionButton;
	}

	static void callSavePortraitKeyboardHeight(TalkRoomFragment fragment, int height) {
		fragment.savePortraitKeyboardHeight(height);
	}

}
