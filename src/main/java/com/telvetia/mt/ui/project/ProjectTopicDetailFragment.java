/*
 * Shows the replies of one project topic in a ListView and lets the user act on them. Replies load
 * in pages of PAGE_SIZE through PROJT0112Requester. The response returns through
 * ProjectResponseHandler to handleTopicRelayResponse, and lastContentId is the paging cursor
 * shared by every reload path: -1 rebuilds from the first page, and any other value appends after
 * that reply id. Long-pressing a row opens showReplyMenuFor, whose choices ReplyMenuClickListener
 * turns into write screens, edits, deletes or the reply screen. Attachments are picked through a
 * MenuPopup and AttachmentLoadActivity and come back in onActivityResult, which drops duplicates,
 * enforces the limit and lists them.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.letter.model.Attachment;
import app.dto.attachment.AttachmentItem;
import app.dto.attachment.ProjectFile;
import app.dto.attachment.ProjectItem;
import app.dto.attachment.TopicCreateItem;
import app.dto.attachment.TopicItem;
import app.dto.attachment.TopicRelay;

import com.telvetia.mt.R;
import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.constants.ImageUtilKt;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshEvent;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.BitmapUtils;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0112Requester;
import com.telvetia.mt.protocol.project.PROJT0113Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.MenuItem;
import com.telvetia.mt.ui.component.MenuPopup;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.dialog.manager.DialogManager;
import com.telvetia.mt.ui.main.ClickHandler;
import com.telvetia.mt.ui.main.ProgressView;
import com.telvetia.mt.ui.organization.OrganizationDetailDialog;
import com.telvetia.mt.ui.project.adapter.ProjectMenuItem;
import com.telvetia.mt.ui.schedule.NScheduleWriteActivity;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.ui.talk.inbox.offline.InboxType;
import com.telvetia.mt.ui.talk.inbox.offline.model.repository.ProjectInboxRepository;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.telvetia.mt.ui.talk.menu.AttachMenuItem;
import com.telvetia.mt.ui.todo.TodoWriteActivity;
import com.telvetia.mt.ui.vote.VoteWriteActivity;
import com.telvetia.mt.utils.OnIndexSelectedListener;
import com.telvetia.mt.utils.TalkMessageUtil;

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
import java.util.List;
import java.util.Map;

// 프로젝트 주제 상세
@SuppressLint("HandlerLeak")
public class ProjectTopicDetailFragment extends BaseFragment
    implements ProgressView, View.OnClickListener, View.OnLongClickListener, View.OnKeyListener,
    SwipeRefreshLayout.OnRefreshListener {

	private static final String LOG_TAG = ProjectTopicDetailFragment.class.getSimpleName();

	private static final int REQUEST_CODE_FIRST = 1000;
	// 파일첨부
	private static final int REQUEST_CODE_ATTACH = 1001;
	/**
	 * Shared by every fragment instance and every row. getView refills it with the image files of
	 * the row being bound, and an image click refills it with every file of the clicked row, so
	 * its contents follow whichever row touched it last.
	 */
	public static ArrayList<ProjectFile> topicAttachList = new ArrayList<ProjectFile>();
	/**
	 * Holds image-only entries that saveAttachments builds from topicAttachList and passes to
	 * ProjectInboxRepository; its size goes to the file viewer as the image count.
	 */
	public static ArrayList<app.dto.attachment.Attachment> attachFileList = new ArrayList<app.dto.attachment.Attachment>();

	/**
	 * onAttach stores the host context as this listener only when it implements the interface, and
	 * onDetach clears it.
	 */
	public interface TopicChangeListener {
		void onTopicChanged(int Operation, int position);
	}

	private int currentIndex = 0;

	/**
	 * Read from the PROJECT_WRITE_REPLY argument; the first reply-list response that finds it true
	 * clears it, focuses the reply box and forces the keyboard open.
	 */
	private Boolean writeReplyPending = false;

	/**
	 * Number of replies asked for in each PROJT0112Requester call.
	 */
	private final int PAGE_SIZE = 20;
	//
	private int projectId = 0;
	private int topicId = 0;
	/**
	 * Paging cursor. A value of -1 means start over: the next response clears the list and builds
	 * a new adapter. After a non-empty page it holds the replyId of that page's last item; for
	 * example, a page ending with reply 512 makes the next request start after 512.
	 */
	private int lastContentId = -1;
	/**
	 * Read from PROJECT_STATUS; when it is 1, long-pressing a reply shows no menu.
	 */
	private int projectStatus = -1;

	private String projectTitle = "";
	private String topicTitle = "";

	/**
	 * Set by ReplyMenuClickListener before it opens the edit screen, so onResume reloads from the
	 * first page even when the visibility hint is false; onResume clears it again.
	 */
	private Boolean resumeRefresh = false;

	private CustomEditText replyInput = null;
	private EditText replyEditText;
	private InputMethodManager inputMethodManager;
	private boolean isEditMode = false;
	private boolean isKeyboardShown = false;
	private String pendingReplyText = "";
	private MenuPopup attachMenu;
	private boolean isObserver = false;

	private boolean requestInFlight = false;
	/**
	 * The newest reply list request. Responses to earlier requests are not applied.
	 */
	private TALKTasRequester latestRelayRequest = null;
	/**
	 * True from requestTopicRelayList until ProjectResponseHandler receives any message; while it
	 * is set, the scroll listener sends no page request.
	 */
	private boolean loading = false;

	private Boolean isFirstLoad = true;

	ListView topicListView = null;

	private ArrayList<TopicItem> topicItems = new ArrayList<TopicItem>();
	/**
	 * The adapter holds this same list object as its items, so adding here and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<TopicRelay> topicRelayItems = new ArrayList<TopicRelay>();
	private TopicRelayAdapter replyAdapter;
	private TopicCreateItem topicManagerItem = new TopicCreateItem();
	/**
	 * Reset on every non-empty page and then summed from each reply's fileCnt, so it holds the
	 * file count of the latest page only.
	 */
	private int totalReplyCount = 0;
	private TopicChangeListener topicChangeListener;

	/**
	 * Files picked on this screen. onActivityResult stops adding at 10, and each attach row's
	 * remove button removes its own object by reference through the view tag.
	 */
	private List<AttachFile> selectedAttachments = new ArrayList<AttachFile>();
	/**
	 * Maps a cache copy path back to the path the picker returned. It is filled only on SDK 30 and
	 * later, so a file picked again is still recognised after copyAttachmentToCache has rewritten
	 * its path.
	 */
	private Map<String, String> pickedPaths = new HashMap<String, String>();
	/**
	 * Already stored attachments; they count together with selectedAttachments in the (n/10) label
	 * and in the document picker's remaining limit.
	 */
	private List<Attachment> existingAttachments = new ArrayList<Attachment>();
	private View bottomBar;
	private View tabView;
	private View footerView;
	private View bottomView;
	private View replyFooterView;
	private View replyHeaderView;
	private View emptyView;
	private View emptyStateView;
	private RecyclerView topicRecyclerView;
	protected View progressView;

	protected SwipeRefreshLayout swipeRefreshLayout;

	private final int MENU_TODO_ADD = 0;
	private final int MENU_SCHEDULE_ADD = 1;
	private final int MENU_VOTE_ADD = 2;
	private final int MENU_REPLY_MODIFY = 3;
	private final int MENU_REPLY_DELETE = 4;
	private final int MENU_REPLY_REPLY = 5;

	/**
	 * Every requester this fragment creates is given messageHandler, so all protocol responses for
	 * this screen reach ProjectResponseHandler.
	 */
	public ProjectTopicDetailFragment() {

		messageHandler = new ProjectResponseHandler(this);
	}

	/**
	 * Binds each TopicRelay to a row held in a ReplyViewHolder. The list passed in is the
	 * fragment's topicRelayItems, which getView also reads directly by position.
	 */
	private class TopicRelayAdapter extends ArrayAdapter<TopicRelay> {
		private final LayoutInflater inflater;
		private final int layoutResId;
		private List<TopicRelay> items;

		public TopicRelayAdapter(Context context, int resource, List<TopicRelay> objects) {
			super(context, resource, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutResId = resource;
			this.items = objects;
		}

		// 이미지 첨부파일을 뷰어용 목록으로 만들어 저장한다.
		private void saveAttachments(String userName, String regDate) {
			// Rebuilt on each call from topicAttachList, keeping image files only, so it describes
			// just the row whose image was clicked.
			attachFileList.clear();
			for( int i = 0; i < topicAttachList.size(); i++ ) {
				if( FileUtils2.isImageFile(topicAttachList.get(i).name) ) {
					app.dto.attachment.Attachment item = new app.dto.attachment.Attachment();
					item.setId(topicAttachList.get(i).id);
					item.setUrl(topicAttachList.get(i).url);
					item.setName(topicAttachList.get(i).name);
					item.setType(topicAttachList.get(i).type);
					item.setSize(topicAttachList.get(i).size);
					item.setUserName(topicAttachList.get(i).userName);
					item.setUserPosition(topicAttachList.get(i).userPosition);
					item.setFileKind(topicAttachList.get(i).fileKind);
					item.setFilePath(topicAttachList.get(i).filePath);
					item.setFileState(topicAttachList.get(i).fileState);
					item.setSenderName(userName);
					// A file's own regDate is used when present, otherwise the reply's regDate.
					// Both are parsed with Long.parseLong, which throws NumberFormatException on
					// non-numeric text, and nothing here catches it.
					if( !TextUtils.isEmpty(topicAttachList.get(i).regDate) ) {
						item.setRegDate(Long.parseLong(topicAttachList.get(i).regDate));
					} else {
						item.setRegDate(Long.parseLong(regDate));
					}
					AppLogger.debug(LOG_TAG, i + "Id:" + topicAttachList.get(i).id + ", regDate:"
						+ topicAttachList.get(i).regDate + ", userName:" + topicAttachList.get(i).userName
						+ ", userPosition:" + topicAttachList.get(i).userPosition);
					attachFileList.add(item);
				}
			}
			// When no image was found, nothing is handed to the repository. The date passed is
			// taken from the first entry of topicAttachList, image or not, and falls back to the
			// reply date.
			if( attachFileList.size() > 0 ) {
				if( !TextUtils.isEmpty(topicAttachList.get(0).regDate) ) {
					ProjectInboxRepository.setItems(attachFileList, Long.parseLong(topicAttachList.get(0).regDate));
					return;
				}
				ProjectInboxRepository.setItems(attachFileList, Long.parseLong(regDate));
			}
		}

		@Override
		public TopicRelay getItem(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the item click listener in this fragment only logs the
			// position.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ReplyViewHolder holder;
			// items is the same list as topicRelayItems, which the code below reads at the same
			// position.
			final TopicRelay tr = items.get(position);

			// A recycled row already carries its holder in the tag, so the views are looked up
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(layoutResId, parent, false);
				holder = new ReplyViewHolder();

				holder.replyRow = (LinearLayout) convertView.findViewById(R.id.pjt_reply_row);
				holder.profileRow = (RelativeLayout) convertView.findViewById(R.id.pjt_reply_name_row);
				holder.titleView = (TextView) convertView.findViewById(R.id.pjt_reply_title);
				holder.nameView = (TextView) convertView.findViewById(R.id.pjt_reply_name);
				holder.dateView = (TextView) convertView.findViewById(R.id.pjt_reply_date);
				holder.attachIcon = (ImageView) convertView.findViewById(R.id.pjt_reply_attach);
				holder.lockIcon = (ImageView) convertView.findViewById(R.id.pjt_reply_lock);
				holder.profileImage = (RoundedImageView) convertView.findViewById(R.id.pjt_reply_image);
				holder.unreadBadge = (TextView) convertView.findViewById(R.id.pjt_reply_badge);
				holder.divider = convertView.findViewById(R.id.pjt_reply_divider);
				holder.divider2 = convertView.findViewById(R.id.pjt_reply_divider2);

				holder.imageRow = (LinearLayout) convertView.findViewById(R.id.pjt_reply_img_row);
				holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.pjt_reply_img_layout);
				holder.historyButton = (Button) convertView.findViewById(R.id.pjt_reply_history_button);
				convertView.setTag(holder);
			} else {
				holder = (ReplyViewHolder) convertView.getTag();
			}
			holder.titleView.setText(tr.creatorName + " " + tr.creatorPosition);

			// A deleted reply shows a placeholder instead of its content: level 1 uses the
			// reply-deleted text and any other level uses the reply-reply text.
			if ("Y".equals(tr.deleteYn)) {
				String deletedText = tr.level == 1
					? context.getString(R.string.f_txt_proj_reply_deleted)
					: context.getString(R.string.f_txt_proj_reply_reply_deleted);
				holder.nameView.setText(deletedText);
			} else {
				// User tags in the content are turned into spans; the index listener does nothing,
				// so selecting a tag has no effect here.
				holder.nameView.setText(TalkMessageUtil.Companion.applyUserTags(
					context,
					0, new Spannable.Factory().newSpannable(tr.content),
					new OnIndexSelectedListener() {
						@Override
						public void onIndexSelected(int index) {

						}
					},
					null));
			}

			// Both divider views show only for level 2 rows.
			holder.divider.setVisibility(tr.level == 2 ? View.VISIBLE : View.GONE);
			holder.divider2.setVisibility(tr.level == 2 ? View.VISIBLE : View.GONE);
			// local read/unread process
			holder.unreadBadge.setVisibility("Y".equals(tr.newYn) ? View.VISIBLE : View.INVISIBLE);

			// regDate is formatted with the f_format_text_date_time_20_60 pattern string.
			String regDateString = DateUtils.formatStringDate(tr.regDate,
				context.getResources().getString(R.string.f_format_text_date_time_20_60));
			holder.dateView.setText(regDateString);

			// The clip icon follows fileCnt from the server, not the size of fileList.
			holder.attachIcon.setVisibility(tr.fileCnt > 0 ? View.VISIBLE : View.GONE);

			holder.lockIcon.setVisibility("Y".equals(tr.locked) ? View.VISIBLE : View.INVISIBLE);

			// Show IMAGE Positions
			AppLogger.error(LOG_TAG, "PROJT0301 uiTopicImages");
			holder.imageContainer.setOrientation(LinearLayout.HORIZONTAL);
			// A recycled row still holds the previous row's images, so the container is emptied
			// before this row's images are added.
			holder.imageContainer.removeAllViews();
			// show images Attachment files
			topicAttachList.clear();
			// topicAttachList is refilled with this row's image files; the padding test below
			// depends on it holding exactly those images.
			for( int i = 0; i < topicRelayItems.get(position).fileList.size(); i++ ) {
				AttachmentItem relayFile = topicRelayItems.get(position).fileList.get(i);
				if( FileUtils2.isImageFile(relayFile.fileName) ) {
					ProjectFile projectFile = new ProjectFile();
					projectFile.id = relayFile.id;
					projectFile.type = relayFile.type;
					projectFile.size = relayFile.size;
					projectFile.url = relayFile.url;
					projectFile.name = relayFile.fileName;
					projectFile.thumbnail = relayFile.thumbnailUrl;
					projectFile.userName = topicRelayItems.get(0).creatorName;
					projectFile.userPosition = topicRelayItems.get(0).creatorPosition;
					topicAttachList.add(projectFile);
				}
			}

			boolean topicImagePossible = false;
			if( topicRelayItems.get(position).fileList.size() > 0 ) {
				// Starts at -1 so the first image gets tag 0. The tag is the image's position
				// among this row's images and becomes the viewer's start index.
				int imageCount = -1;

				for( int i = 0; i < topicRelayItems.get(position).fileList.size(); i++ ) {
					if( FileUtils2.isImageFile(topicRelayItems.get(position).fileList.get(i).fileName) ) {
						++imageCount;
						RoundedImageView img = new RoundedImageView(getContext());
						img.setAdjustViewBounds(true);
						img.setTag(imageCount);

						ImageUtilKt.setImageOrPlaceholder(img, topicRelayItems.get(position).fileList.get(i).thumbnailUrl, R.drawable.icon_img);

						// Every image except the last gets 30px of right padding as a gap. With 3
						// images, tags 0 and 1 are padded, and tag 2, equal to size 3 minus 1, is
						// not.
						if( imageCount != topicAttachList.size() - 1 ) {
							img.setPadding(0, 0, 30, 0);
						}
						holder.imageContainer.addView(img);

						// fileIndex is the index in the full files list, not among images. The
						// click handler refills topicAttachList with every file in the same order
						// so that fileIndex picks the clicked file's id.
						final int fileIndex = i;
						img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								topicAttachList.clear();

								for( int j = 0; j < topicRelayItems.get(position).fileList.size(); j++ ) {
									AttachmentItem relayFile = topicRelayItems.get(position).fileList.get(j);
									ProjectFile projectFile = new ProjectFile();
									projectFile.id = relayFile.id;
									projectFile.type = relayFile.type;
									projectFile.size = relayFile.size;
									projectFile.url = relayFile.url;
									projectFile.name = relayFile.fileName;
									projectFile.thumbnail = relayFile.thumbnailUrl;
									projectFile.userName = topicRelayItems.get(position).creatorName;
									projectFile.userPosition = topicRelayItems.get(position).creatorPosition;
									topicAttachList.add(projectFile);
								}
								// This must run before the viewer starts, so that attachFileList's
								// size, passed below as the image count, counts this row's images.
								saveAttachments(topicRelayItems.get(position).creatorName, topicRelayItems.get(position).regDate);
								AppLogger.debug(LOG_TAG, " ## " + fileIndex + ", pAttachList size:" + attachFileList.size() + ", tag:"
									+ v.getTag());
								startActivity(OfflineInboxFileViewerActivity.createIntentWithTitle(getContext(),
									InboxType.PROJECT, "",
									topicAttachList.get(fileIndex).id, 0, (Integer) v.getTag(),
									attachFileList.size(), -1, true));

							}
						});

						topicImagePossible = true;
					}
				}

			}

			// The image row shows only when at least one file of the reply is an image.
			if( topicImagePossible ) {
				holder.imageRow.setVisibility(View.VISIBLE);
			} else {
				holder.imageRow.setVisibility(View.GONE);
			}

			// isChangeYn is compared ignoring case; the history screen gets PROJECT_IS_TOPIC false
			// and this reply's id.
			if( "Y".equalsIgnoreCase(topicRelayItems.get(position).isChangeYn) ) {
				holder.historyButton.setVisibility(View.VISIBLE);
				holder.historyButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ProjectHistoryActivity.class);
						intent.putExtra("PROJECT_IS_TOPIC", false);
						intent.putExtra("PROJECT_HISTORY_ID", topicRelayItems.get(position).replyId);
						startActivity(intent);
					}
				});
			} else {
				holder.historyButton.setVisibility(View.GONE);
			}

			// Level 2 rows get a 30dp picture inside a 38dp frame; other rows get 40dp inside
			// 47dp. applyDimension returns pixels and the cast truncates: at density 2.75, 30dp is
			// 82.5 and becomes 82.
			int circleWidth;
			int profileWidth;
			if( tr.level == 2 ) {
				circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
					getResources().getDisplayMetrics());
				profileWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38,
					getResources().getDisplayMetrics());
			} else {
				circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
					getResources().getDisplayMetrics());
				profileWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47,
					getResources().getDisplayMetrics());
			}

			// 프로필이미지 width & height 를 계산하여 셋팅
			holder.profileImage.setLayoutParams(new LinearLayout.LayoutParams(circleWidth, circleWidth));
			holder.profileRow.setLayoutParams(new LinearLayout.LayoutParams(profileWidth, profileWidth));

			ImageUtilKt.updateRowImageAsync(holder.profileImage, tr.creatorPictureUrl,
				R.drawable.defprofile);

			holder.profileImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent p_intent;
					// A creator id equal to BaseFragment.sessionFlag opens
					// SettingsMyProfileActivity; any other id opens OrganizationDetailDialog with
					// an OrgMember of type 0 carrying that id.
					if (tr.creatorUserId == BaseFragment.sessionFlag) {
						p_intent = new Intent(context, SettingsMyProfileActivity.class);
					} else {
						OrgMember user = new OrgMember();
						user.setType((short) (0));
						user.setId(tr.creatorUserId);
						p_intent = new Intent(context, OrganizationDetailDialog.class);
						p_intent.putExtra("PROFILE_DATA", user);
						p_intent.putExtra("IS_TALK_DISABLE", false);
						p_intent.putExtra("IS_LOCAL", false);
					}
					startActivity(p_intent);
				}
			});

			holder.replyRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// CLEAR_TOP together with SINGLE_TOP reuses an existing
					// ProjectTopicReplyActivity in the task and delivers this intent to it instead
					// of stacking a new one.
					Intent p_intent = new Intent(context, ProjectTopicReplyActivity.class);
					p_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					AppLogger.debug(LOG_TAG, "#1 ProjectTopicReplyActivity PROJECT_ID:" + projectId
						+ ", PROJECT_TOPIC_ID:" + topicId
						+ ", PROJECT_REPLY_ID:" + tr.replyId);
					p_intent.putExtra("PROJECT_ID", projectId);
					p_intent.putExtra("PROJECT_TOPIC_ID", topicId);
					p_intent.putExtra("PROJECT_REPLY_ID", tr.replyId);

					startActivity(p_intent);
				}
			});
			holder.replyRow.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					boolean result;
					// When projectStatus is 1 or isObserver is set, returning false leaves the
					// long press unconsumed and no menu appears. Returning true after showing the
					// menu keeps a click from following.
					if (projectStatus == 1 || isObserver) {
						result = false;
					} else {
						showReplyMenuFor(tr.creatorUserId, tr.replyId, tr.level,
							"Y".equals(tr.deleteYn), tr.content);
						result = true;
					}
					return result;
				}
			});

			return convertView;
		}


	}

	private void showProjectColorSelectDialog(ProjectItem item) {
		AppLogger.debug(LOG_TAG, "showProjectColorSelectDialog ");

	}

	/**
	 * Copies the content URI into <external cache>/ProjectTemp under a new name that starts with
	 * the millisecond timestamp.
	 * Only after the copy succeeds is the attachment path changed to the copy; on any exception it
	 * keeps its old path.
	 */
	private void copyAttachmentToCache(final AttachFile attach) {
		// This is the same directory removeTempFiles empties; the path is built by string
		// concatenation on getExternalCacheDir().
		File dir = new File(getActivity().getExternalCacheDir() + "/ProjectTemp/");
		if( !dir.exists() ) {
			dir.mkdirs();
		}

		InputStream is = null;

		ReadableByteChannel src = null;
		WritableByteChannel dest = null;

		try {
			// The millisecond prefix is well over createTempFile's three-character minimum. A
			// random part follows the prefix, and the null suffix makes the name end in .tmp.
			File file = File.createTempFile("" + System.currentTimeMillis(), null, dir);
			FileOutputStream fos = new FileOutputStream(file);
			dest = Channels.newChannel(fos);

			is = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(attach.getFilePath()));
			src = Channels.newChannel(is);

			copyChannel(src, dest);
			attach.setFilePath(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing a channel made by Channels.newChannel also closes the stream it wraps, so
			// closing src and dest releases the input stream and the FileOutputStream.
			if( src != null ) {
				try {
					src.close();
				} catch (Exception e) {

				}
			}
			if( dest != null ) {
				try {
					dest.close();
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Moves data through a 16 KiB direct buffer until src reports end of stream.
	 */
	private void copyChannel(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
		while (src.read(buffer) != -1) {
			// buffer의 용량만큼 read하고 채운다. buffer에 파일의 내용을 16k씩 FIFO 큐를 채우는 형태이다.
			buffer.flip();
			// buffer에 위치한 이동을 flip을 이용하여 초기화한다. 처음부터 파일내용을 끝까지 write한다.
			dest.write(buffer);
			// dest channel(여기선 매개변수로 넘어온 out파일이 될 수 있음)에 write를 한다.
			buffer.compact();
			// 아직 쓰지 못한 데이터를 버퍼 앞쪽으로 옮긴다.
		}
		// write may leave bytes in the buffer, and compact keeps them for the next round; after
		// end of stream, this flip and the loop below write whatever is still buffered.
		buffer.flip();
		while (buffer.hasRemaining()) {
			dest.write(buffer);
		}
	}

	/**
	 * Skips a null list. For example, 2 stored and 3 picked files give 5, which leaves the
	 * document picker 10 - 5 = 5 more files and shows (5/10).
	 */
	private int getAttachmentCount() {
		int count = 0;
		if( existingAttachments != null ) {
			count += existingAttachments.size();
		}
		if( selectedAttachments != null ) {
			count += selectedAttachments.size();
		}
		return count;
	}

	/**
	 * Holds a row's views in the row's tag; created by TopicRelayAdapter.getView.
	 */
	public class ReplyViewHolder {
		public LinearLayout replyRow;
		public RelativeLayout profileRow;
		public TextView titleView;
		LinearLayout imageRow;
		LinearLayout imageContainer;
		public TextView nameView;
		public TextView dateView;
		public ImageView attachIcon;
		public ImageView lockIcon;
		public RoundedImageView profileImage;
		public TextView unreadBadge;
		public View divider;
		public View divider2;
		public Button historyButton;
	}

	private View bindViews(View view) {

		/*
		 * 댓글 목록 화면 구성
		 * */
		view.setFocusableInTouchMode(true);
		// Focusing the root lets this fragment's onKey see key events; onKey returns false, so the
		// keys still get their default handling.
		view.requestFocus();
		view.setOnKeyListener(this);

		topicListView = (ListView) view.findViewById(R.id.pjt_topic_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		// The refresh listener is registered only when the layout has a swipe_refresh_layout.
		if( swipeRefreshLayout != null ) {
			swipeRefreshLayout.setOnRefreshListener(this);
		}

		progressView = view.findViewById(R.id.progress_layout);
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.row_load_more, null);
		emptyView = view.findViewById(R.id.view_empty);

		bottomView = view.findViewById(R.id.reply_write_layout);
		// The reply box is the host screen's comment input; this layout has none of its own.
		replyEditText = (EditText) getActivity().findViewById(R.id.et_message_edit_view);

		return view;
	}

	/**
	 * Returns the paths of picked files whose content type matches; initViews passes 0 for photos,
	 * 1 for videos and 3 for documents.
	 */
	private ArrayList<String> getAttachPathsByType(int contentType) {
		ArrayList<String> organizations = new ArrayList<String>();
		for( AttachFile file : selectedAttachments ) {
			if( file.getContentType() == contentType ) {
				organizations.add(file.getFilePath());
			}
		}
		return organizations;
	}

	public void clearReplyFocus() {
		replyEditText.clearFocus();
		InputMethodManager mgr = (InputMethodManager) context
			.getSystemService(Context.INPUT_METHOD_SERVICE);

		mgr.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
	}

	/**
	 * Deletes the files directly inside the ProjectTemp cache directory that copyAttachmentToCache
	 * fills. Subdirectories are not walked and the results of delete are ignored.
	 */
	private void removeTempFiles() {
		File dir = new File(getActivity().getExternalCacheDir() + "/ProjectTemp/");
		if(dir.exists()) {
			File[] files = dir.listFiles();
			if(files != null) {
				for(File file : files) {
					AppLogger.error(LOG_TAG, "removeTempFile, file : " + file.getAbsolutePath());
					file.delete();
				}
			}
		}
	}

	@Override
	protected void initViews() {
		inputMethodManager = (InputMethodManager) context
			.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The popup is anchored on the add-reply button, and every item starts
		// AttachmentLoadActivity with REQUEST_CODE_ATTACH, so picks come back through
		// onActivityResult. initViews also runs from updateTitleLayout, which replaces this popup
		// with a new one.
		attachMenu = new MenuPopup(context, getView().findViewById(R.id.pjt_btn_add_reply),
			new MenuPopup.OnItemClickListener() {
				@Override
				public void onItemClick(MenuItem item) {
					switch ((AttachMenuItem) item) {
						case PHOTO_ALBUM:
							AttachmentLoadActivity.start(
								getActivity(), AttachmentType.IMAGE,
								10, -1,
								getAttachPathsByType(0),
								REQUEST_CODE_ATTACH);
							break;

						case VIDEO_ALBUM:
							// 200 * 1024 * 1024 is 209,715,200 bytes, the size limit also passed
							// for documents and captures.
							AttachmentLoadActivity.start(
								getActivity(), AttachmentType.VIDEO,
								1, 200 * 1024 * 1024,
								getAttachPathsByType(1),
								REQUEST_CODE_ATTACH);
							break;

						case FILE_ALBUM:
							// The count left for documents is 10 minus what is already attached;
							// for example, 4 attached allows 6.
							AttachmentLoadActivity.start(
								getActivity(), AttachmentType.DOCUMENT,
								10 - getAttachmentCount(), 200 * 1024 * 1024, // 최대 업로드 200M
								getAttachPathsByType(3),
								REQUEST_CODE_ATTACH);
							break;

						case TAKE_PHOTO:
							AttachmentLoadActivity.start(
								getActivity(), AttachmentType.CAMERA_IMAGE,
								-1, 200 * 1024 * 1024,
								null,
								REQUEST_CODE_ATTACH);
							break;

						case TALK_VIDEO:
							AttachmentLoadActivity.start(
								getActivity(), AttachmentType.CAMERA_VIDEO,
								-1, 200 * 1024 * 1024,
								null,
								REQUEST_CODE_ATTACH);
							break;

						case RECORD:
							AttachmentLoadActivity.start(
								getActivity(), AttachmentType.AUDIO_RECODING,
								-1, 200 * 1024 * 1024,
								null,
								REQUEST_CODE_ATTACH);
							break;
					}
				}
			});
	}

	public void startWriteActivity(int index, final int operation, final int replyId, String inputContent) {

		if( index == 0 ) {

			Intent p_intent = new Intent(context, TodoWriteActivity.class);
			p_intent.putExtra("inputContent", inputContent);

			p_intent.putExtra("projectId", projectId);
			p_intent.putExtra("projectTitle", projectTitle);

			p_intent.putExtra("projectTopicId", topicId);
			p_intent.putExtra("projectTopicTitle", topicTitle);

			context.startActivity(p_intent);

		} else if( index == 1 ) {
			Intent p_intent = new Intent(context, NScheduleWriteActivity.class);

			p_intent.putExtra("projectId", projectId);
			p_intent.putExtra("projectTitle", projectTitle);

			p_intent.putExtra("projectTopicId", topicId);
			p_intent.putExtra("projectTopicTitle", topicTitle);

			context.startActivity(p_intent);

		} else if( index == 2 ) {
			Intent p_intent = new Intent(context, VoteWriteActivity.class);

			p_intent.putExtra("projectId", projectId);
			p_intent.putExtra("projectTitle", projectTitle);

			p_intent.putExtra("projectTopicId", topicId);
			p_intent.putExtra("projectTopicTitle", topicTitle);

			context.startActivity(p_intent);

		} else if( index == 3 ) {

			String deleteName = operation == 1
				? getString(R.string.f_txt_proj_reply_delete_confirm)
				: getString(R.string.f_txt_proj_reply_reply_delete_confirm);
			dialogManager.showConfirm(deleteName,
				new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						TALKTasRequester requester = new PROJT0113Requester(
							ProjectTopicDetailFragment.this
								.context, projectId, replyId,
							operation == 1,
							messageHandler);
						requester.makeTasRequest();
						onProtocolResult(requester);
					}
				});

		}

	}

	/**
	 *
	 * 댓글 상세메뉴를 보여준다.
	 */

	private void showReplyMenuFor(final int replyUserId, final int replyId, final int replyLevel, final Boolean isDeleted,
								  final String content) {
		// Menu order matters: ReplyMenuClickListener maps positions back to actions and shifts
		// them by one when the first entry is the level 1 reply item.
		ArrayList<ProjectMenuItem> menus = new ArrayList<ProjectMenuItem>();
		if (replyLevel == 1) {
			menus.add(ProjectMenuItem.REPLY_REPLY_ADD);
		}
		menus.add(ProjectMenuItem.TODO_ADD);
		menus.add(ProjectMenuItem.SCHEDULE_ADD);
		menus.add(ProjectMenuItem.VOTE_ADD);
		// Edit and delete are added only when the reply's user id equals BaseFragment.sessionFlag
		// and the reply is not deleted, so positions for ids 3 and 4 exist only in that case.
		if (replyUserId == BaseFragment.sessionFlag && !isDeleted) {
			if( replyLevel == 1 ) {
				menus.add(ProjectMenuItem.REPLY_MODIFY);
				menus.add(ProjectMenuItem.REPLY_DEL);
			} else {
				menus.add(ProjectMenuItem.REPLY_REPLY_MODIFY);
				menus.add(ProjectMenuItem.REPLY_REPLY_DEL);
			}
		}
		String inputValue = "";
		if( !isDeleted ) {
			inputValue = content;
		}
		String[] entryValues = new String[menus.size()];
		for( int i = 0; i < menus.size(); i++ ) {
			final ProjectMenuItem item = menus.get(i);
			entryValues[i] = context.getString(item.labelResId);
		}
		// Creates a DialogManager when none has been set yet.
		if( dialogManager == null ) {
			dialogManager = new DialogManager(context);
		}
		dialogManager.showMultiChoiceWithButtons(entryValues, false,
			new ReplyMenuClickListener(this, replyLevel, inputValue, replyId), context.getString(R.string.f_title_list), context.getResources().getString(R.string.f_txt_cancel));
	}

	private void handleDeleteTopicResponse(PROJT0103Requester requester) {

		AppLogger.error(LOG_TAG, "PROJT0103 recv. success");
	}

	private void handleTopicRelayResponse(PROJT0112Requester requester) {
		// Identity check: any response object other than the last one sent is ignored.
		// ProjectResponseHandler has already cleared loading and the spinner before this point.
		if( requester != latestRelayRequest ) {
			return;
		}
		AppLogger.error(LOG_TAG, "PROJT0112 recv. success");
		AppLogger.error(LOG_TAG, "getTopicRelayCount:" + requester.getTopicRelayCount());
		// A cursor of -1 means this response is the first page, so the old rows are cleared and
		// the adapter notified before new rows are added.
		if( lastContentId == -1 ) {
			topicRelayItems.clear();
			if( replyAdapter != null ) {
				replyAdapter.notifyDataSetChanged();
			}
		}

		// Any reply notification for this topic is cancelled whenever a page arrives.
		NotificationHelper.getInstance(context).cancelProjectReplyNotification(topicId);

		if( requester.getTopicRelayCount() > 0 ) {
			emptyView.setVisibility(View.GONE);

			totalReplyCount = 0;

			TopicRelay tr;

			for( int i = 0; i < requester.getTopicRelayCount(); i++ ) {
				tr = requester.getTopicRelayItem(i);
				totalReplyCount += tr.fileCnt;
				topicRelayItems.add(tr);
			}

			// The cursor still holds the request's value here because it changes only after this
			// block. The first page gets a new adapter on the list view; later pages just notify
			// the existing one.
			if( lastContentId == -1 ) {
				replyAdapter = new TopicRelayAdapter(context, R.layout.item_project_reply_list, topicRelayItems);
				topicListView.setAdapter(replyAdapter);

			} else {
				replyAdapter.notifyDataSetChanged();
			}

			// Advances the cursor to the last item's replyId for the next page request.
			lastContentId = requester.getTopicRelayItem(requester.getTopicRelayCount() - 1).replyId;

			AppLogger.debug(LOG_TAG, "PROJT0112Req mLastContentId:" + lastContentId
				+ ", lastPageYn:" + requester.isLastTopicRelay());
			// The scroll listener that loads more is registered only when the response says more
			// pages remain.
			if( requester.isLastTopicRelay() == false ) {
				// 스크롤의 리스너를 등록한다.
				topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
										 int totalItemCount) {

						// 요청 중에는 다음 페이지를 다시 요청하지 않는다.
						if( totalItemCount > 0 && !loading ) {
							// Seeing the last row means the bottom is reached. With
							// firstVisibleItem 15, 5 visible and 20 in total, 15 + 5 == 20 sends
							// the next page request.
							if( firstVisibleItem + visibleItemCount == totalItemCount ) {
								requestTopicRelayList();
							}
						}
					}
				});
			}

			topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AppLogger.debug(LOG_TAG, "setOnItemClickListener: position ::" + position);


				}
			});

		} else {
			// An empty page shows the empty view only when no rows are loaded at all; rows already
			// shown stay when a later page is empty.
			if( this.topicRelayItems.size() == 0 ) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		// Runs once, after the first handled response, whether or not that response had rows.
		if(writeReplyPending) {
			writeReplyPending = false;
			replyEditText.requestFocus();
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	@Override
	public void onUpdate(final int operation, int position, int topicId, final Object data1, final Object data2) {
		super.onUpdate(operation, position, topicId, data1, data2);

		switch (operation) {
			// Operation code 524323 reloads from the first page; the work is posted with
			// runOnUiThread because it touches views.
			case 524323:
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						lastContentId = -1;
						refreshList();

					}
				});
				break;
		}
	}

	@Override
	public void setProgress(int status) {

	}

	/**
	 * Callers that want a full reload set lastContentId to -1 first; otherwise the request
	 * continues after the current cursor.
	 */
	private void refreshList() {

		AppLogger.error(LOG_TAG, "refreshList");
		topicListView.setVisibility(View.VISIBLE);

		requestTopicRelayList();
	}

	@Override
	public void onRefresh(SwipeRefreshEvent event) {
		AppLogger.error(LOG_TAG, "onRefresh");

		// Only a pull at the top edge reloads; other swipe events are ignored.
		if( event == SwipeRefreshEvent.TOP ) {
			lastContentId = -1;
			refreshList();
		}
	}


	@Override
	public void setVisibleState(Boolean isVisible) {
		bottomBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void requestTopicRelayList() {

		requestInFlight = false;
		loading = false;

		AppLogger.error(LOG_TAG, "refreshTopicLineList:");
		// Stays true until ProjectResponseHandler clears it on the next message it receives.
		loading = true;
		TALKTasRequester requester = new PROJT0112Requester(getContext(), this.projectId, this.topicId, this.lastContentId, PAGE_SIZE,
			messageHandler);
		// Recorded before sending, so handleTopicRelayResponse can ignore a response to any
		// earlier request.
		latestRelayRequest = requester;
		requester.makeTasRequest();
		onProtocolResult(requester);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLogger.error(LOG_TAG, "onActivityResult here 0 ");
		// Only successful results from the attach picker are handled; anything else is just
		// logged.
		if( requestCode == REQUEST_CODE_ATTACH && resultCode == Activity.RESULT_OK ) {
			AppLogger.error(LOG_TAG, "onActivityResult here");

			ArrayList<AttachFile> list = data.getParcelableArrayListExtra("list");
			data.getStringArrayListExtra("deleteList");
			AppLogger.error(LOG_TAG, "onActivityResult here size:" + list.size());
			List<AttachFile> addedList = new ArrayList<AttachFile>();
			for( AttachFile file : list ) {
				AppLogger.error(LOG_TAG, "onActivityResult, select attach : " + file.getFilePath());
				boolean exist = false;
				// Duplicates are checked against the original picked path, with pickedPaths
				// turning a cache copy path back into the picker's path. A picker path P copied to
				// cache path C is stored as C and mapped back to P, so picking P again matches and
				// is skipped.
				for( AttachFile attachFile : selectedAttachments ) {
					String pickedPath = pickedPaths.containsKey(attachFile.getFilePath()) ? pickedPaths.get(attachFile.getFilePath()) : attachFile.getFilePath();
					if( pickedPath.equals(file.getFilePath()) ) {
						AppLogger.error(LOG_TAG, "onActivityResult, \uc911\ubcf5\uc544\uc774\ud15c");
						exist = true;
						break;
					}
				}
				if( exist ) {
					continue;
				}
				// Once 10 files are selected, a toast is shown and the remaining picks are
				// dropped; stored attachments do not count toward this check.
				if( selectedAttachments.size() >= 10 ) {
					Toast.makeText(getContext(), getString(R.string.f_tost_limit_file_attach_cnt, 10), Toast.LENGTH_SHORT).show();
					break;
				}
				addedList.add(file);
				// On SDK 30 and later the picked content is first copied into the cache. The
				// original path is read before the copy rewrites it, and if the copy fails the map
				// entry points the path to itself.
				if( Build.VERSION.SDK_INT >= 30 ) {
					String pickedPath = file.getFilePath();
					copyAttachmentToCache(file);
					pickedPaths.put(file.getFilePath(), pickedPath);
				}
				selectedAttachments.add(file);
			}
			// Rows are made only for the files added by this result; earlier rows stay.
			addAttachmentViews(addedList, null);
			updateAttachCountLabel();
		} else {
			AppLogger.error(LOG_TAG, "onActivityResult here eddfewrewe");
		}
	}

	/**
	 * Builds a removable row for each newly picked AttachFile and each stored Attachment. The tag
	 * holds the object, so the remove button deletes it from the matching list and refreshes the
	 * count.
	 */
	private void addAttachmentViews(List<AttachFile> attachFiles, List<Attachment> atts) {
		final View root = getView();
		final ViewGroup container = (ViewGroup) root.findViewById(R.id.attach_area);
		if( attachFiles != null ) {
			for( final AttachFile attach : attachFiles ) {
				final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.row_attach, null);
				layout.setTag(attach);

				TextView nameView = (TextView) layout.findViewById(R.id.attach_name);
				nameView.setText(attach.getOriginFileName());
				try {
					TextView sizeView = (TextView) layout.findViewById(R.id.attach_size);
					// A missing or non-numeric size is shown as the formatted size of 0.
					sizeView.setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(Long.parseLong(attach.getFileSize())));
				} catch (Exception e) {
					TextView sizeView = (TextView) layout.findViewById(R.id.attach_size);
					sizeView.setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(0L));
				}

				View removeButton = layout.findViewById(R.id.attach_remove_button);
				removeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						container.removeView(layout);
						selectedAttachments.remove(layout.getTag());
						updateAttachCountLabel();
					}
				});

				ImageView iconView = (ImageView) layout.findViewById(R.id.attach_icon);
				if( FileUtils2.isImageFile(attach.getOriginFileName()) ) {
					// A content URI is used as is; a plain path is wrapped in a file URI before
					// the thumbnail is made.
					if( attach.getFilePath().startsWith("content://") ) {
						iconView.setImageBitmap(BitmapUtils.getThumbnail(getContext(), Uri.parse(attach.getFilePath())));
					} else {
						iconView.setImageBitmap(BitmapUtils.getThumbnail(getContext(), Uri.fromFile(new File(attach.getFilePath()))));
					}
				} else if( FileUtils2.isArchiveFile(attach.getOriginFileName()) ) {
					iconView.setImageResource(R.drawable.f_talk_attach_icon_compress);
				} else if( FileUtils2.isDocumentFile(attach.getOriginFileName()) ) {
					iconView.setImageResource(com.telvetia.mt.utils.FileUtils2.getFileIconByName(attach.getOriginFileName()));
				} else if( FileUtils2.isAudioFile(attach.getOriginFileName()) ) {
					iconView.setImageResource(R.drawable.f_talk_attach_icon_music);
				} else if( FileUtils2.isMediaFile(attach.getOriginFileName()) ) {
					iconView.setImageResource(R.drawable.f_talk_attach_icon_video);
				} else {
					iconView.setImageResource(R.drawable.f_talk_attach_icon_etc);
				}

				if( !FileUtils2.isImageFile(attach.getOriginFileName()) ) {
					iconView.setScaleType(ImageView.ScaleType.FIT_XY);
					ViewGroup.LayoutParams lp = iconView.getLayoutParams();
					// Non-image icons shrink to 85%, and the compound assignment truncates to int:
					// 48 px becomes 40.8 and then 40.
					lp.width *= 0.85;
					lp.height *= 0.85;
					iconView.setLayoutParams(lp);
				}
				container.addView(layout);
			}
		}

		if( atts != null ) {
			for( final Attachment attachment : atts ) {
				final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.row_attach, null);
				layout.setTag(attachment);

				TextView nameView = (TextView) layout.findViewById(R.id.attach_name);
				// Stored attachments show filePath as the name and load image icons from fileUrl;
				// their icons keep their size.
				nameView.setText(attachment.filePath);
				try {
					TextView sizeView = (TextView) layout.findViewById(R.id.attach_size);
					sizeView.setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(attachment.fileSize));
				} catch (Exception e) {
					TextView sizeView = (TextView) layout.findViewById(R.id.attach_size);
					sizeView.setText(com.telvetia.mt.core.utils.FileUtils2.formatSize(0L));
				}

				View removeButton = layout.findViewById(R.id.attach_remove_button);
				removeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						container.removeView(layout);
						existingAttachments.remove(layout.getTag());
						updateAttachCountLabel();
					}
				});

				ImageView iconView = (ImageView) layout.findViewById(R.id.attach_icon);
				if( FileUtils2.isImageFile(attachment.filePath) ) {
					ImageUtilKt.setImageOrPlaceholder(iconView, attachment.fileUrl, R.drawable.icon_img);
				} else if( FileUtils2.isArchiveFile(attachment.filePath) ) {
					iconView.setImageResource(R.drawable.f_talk_attach_icon_compress);
				} else if( FileUtils2.isDocumentFile(attachment.filePath) ) {
					iconView.setImageResource(com.telvetia.mt.utils.FileUtils2.getFileIconByName(attachment.filePath));
				} else if( FileUtils2.isAudioFile(attachment.filePath) ) {
					iconView.setImageResource(R.drawable.f_talk_attach_icon_music);
				} else if( FileUtils2.isMediaFile(attachment.filePath) ) {
					iconView.setImageResource(R.drawable.f_talk_attach_icon_video);
				} else {
					iconView.setImageResource(R.drawable.f_talk_attach_icon_etc);
				}

				if( !FileUtils2.isImageFile(attachment.filePath) ) {
					iconView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				container.addView(layout);
			}
		}
	}

	private void updateAttachCountLabel() {
		final View root = getView();
		TextView countTextView = (TextView) root.findViewById(R.id.tvw_upfile_txt2);
		// Shows the total against the limit of 10, for example (3/10).
		countTextView.setText(String.format("(%d/%d)", getAttachmentCount(), 10));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if( context instanceof TopicChangeListener ) {
			topicChangeListener = (TopicChangeListener) context;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// REORDER_TO_FRONT brings an existing ProjectTopicWriteActivity forward instead of
			// starting another; the intent carries the project id and topicManagerItem.
			case R.id.pjt_btn_add_topic:
				Intent intent = new Intent(context, ProjectTopicWriteActivity.class);
				intent.putExtra("PROJECT_ID", projectId);
				intent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", topicManagerItem);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);

				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		AppLogger.error(LOG_TAG, "onCreateView : " + getUserVisibleHint());
		// A retained fragment instance and its fields survive configuration changes.
		setRetainInstance(true);
		updateTitleLayout();
		View view = inflater.inflate(R.layout.fragment_project_detail, container, false);

		// The arguments bundle is required; missing int keys read as 0 and missing booleans as
		// false.
		Bundle bundle = getArguments();
		projectId = bundle.getInt("PROJECT_ID");
		projectStatus = bundle.getInt("PROJECT_STATUS");
		topicId = bundle.getInt("PROJECT_TOPIC_ID");
		writeReplyPending = bundle.getBoolean("PROJECT_WRITE_REPLY", false);
		projectTitle = bundle.getString("PROJECT_TITLE");
		// Drops everything from the last "(" on, so "Alpha (3)" becomes "Alpha " with the trailing
		// space kept.
		if ( !TextUtils.isEmpty(projectTitle) && projectTitle.contains("(") ) {
			projectTitle = projectTitle.substring(0, projectTitle.lastIndexOf("("));
		}
		topicTitle = bundle.getString("projectTopicTitle");
		isObserver = bundle.getBoolean("projectObserver");

		AppLogger.error(LOG_TAG, "received mProjectId :" + projectId
			+ ", mCurrentTopicId :" + topicId
			+ ", mIsObserver :" + isObserver + ", mProjectStatus :"
			+ projectStatus);

		return bindViews(view);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		topicChangeListener = null;
		AppLogger.error(LOG_TAG, "# onDetach");
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	/**
	 * && binds tighter than ||, so onResume reloads from the first page when the fragment is
	 * visible and added, or when resumeRefresh was set, as after returning from the edit screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 화면이 보이거나 댓글 수정 후 돌아왔을 때 목록 갱신
		if ( getUserVisibleHint() && isAdded() || this.resumeRefresh ) {
			this.resumeRefresh = false;
			lastContentId = -1;
			refreshList();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		AppLogger.error(LOG_TAG, "setUserVisibleHint, isVisibleToUser : " + isVisibleToUser + ", isAdded : " + isAdded());
		updateTitleLayout();
		// Becoming visible while attached reloads from the first page; any exception from the
		// reload is swallowed.
		if (isVisibleToUser && isAdded()) {
			try {
				lastContentId = -1;
				refreshList();
			} catch (Exception e) {}
		}
	}

	private void updateTitleLayout() {
		AppLogger.error(LOG_TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
		// Acts only for a ClickHandler host and a visible, added fragment: tabView is passed to
		// onViewClick, and initViews rebuilds the attach popup.
		if( getActivity() instanceof ClickHandler ) {
			AppLogger.error(LOG_TAG, "getActivity() instanceof IMainActivityInterface");
			if( getUserVisibleHint() && isAdded() ) {
				AppLogger.error(LOG_TAG, "getUserVisibleHint() && isAdded()");
				((ClickHandler) getActivity()).onViewClick(tabView);
				initViews();
			}
		}
	}

	/**
	 * These package-level static accessors are how ProjectResponseHandler and the menu and dialog
	 * listener classes reach this fragment's private fields and methods.
	 */
	static int getProjectId(ProjectTopicDetailFragment fragment) {
		return fragment.projectId;
	}

	static int getTopicId(ProjectTopicDetailFragment fragment) {
		return fragment.topicId;
	}

	static String getProjectTitle(ProjectTopicDetailFragment fragment) {
		return fragment.projectTitle;
	}

	static String getTopicTitle(ProjectTopicDetailFragment fragment) {
		return fragment.topicTitle;
	}

	static android.os.Handler getMessageHandler(ProjectTopicDetailFragment fragment) {
		return fragment.messageHandler;
	}

	static void setLoading(ProjectTopicDetailFragment fragment, boolean loading) {
		fragment.loading = loading;
	}

	static void setResumeRefresh(ProjectTopicDetailFragment fragment, Boolean resumeRefresh) {
		fragment.resumeRefresh = resumeRefresh;
	}

	static void setLastContentId(ProjectTopicDetailFragment fragment, int lastContentId) {
		fragment.lastContentId = lastContentId;
	}

	static void handleDeleteTopicFor(ProjectTopicDetailFragment fragment, PROJT0103Requester requester) {
		fragment.handleDeleteTopicResponse(requester);
	}

	static void handleTopicRelayFor(ProjectTopicDetailFragment fragment, PROJT0112Requester requester) {
		fragment.handleTopicRelayResponse(requester);
	}

	static String getLogTag() {
		return LOG_TAG;
	}

}
