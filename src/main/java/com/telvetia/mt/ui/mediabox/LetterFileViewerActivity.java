/*
 * Shows a letter's attachments in a pager, with the sender and delivery time in the header.
 * initData turns the intent's Attachment list into AttachFile records, clamps the starting index
 * and fills the adapter. initViews then binds the pager and draws the header and counter, and
 * onPageSelected keeps currentPage, currentIndex and both texts in step. Tapping an attachment
 * opens it directly in auto-login mode or when its URL was already fetched. Otherwise a
 * LetterTdvRequester is sent and FileUrlHandler opens the file from the reply. The activity
 * registers with UpdateManager in onCreate and unregisters in onDestroy.
 */
package com.telvetia.mt.ui.mediabox;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.letter.model.Attachment;
import app.letter.model.Recipient;
import app.mediabox.PageChangeListener;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.updater.UpdateListener;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.DateUtils;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.OrgMember;
import com.telvetia.mt.protocol.letter.LetterTdvRequester;
import com.telvetia.mt.utils.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class LetterFileViewerActivity extends AttachmentViewerActivity implements View.OnClickListener, UpdateListener {
	private static final String TAG = LetterFileViewerActivity.class.getSimpleName();
	/**
	 * Built once in initData from the intent extras. It is indexed by currentIndex for the header
	 * and the download action.
	 */
	private ArrayList<AttachFile> attachList;
	/**
	 * Mirrors currentPage once a page is selected. Prev and next in onClick, the header and
	 * downloads read this copy.
	 */
	private int currentIndex = 0;
	/**
	 * Letter delivery time from the intent, default 0. The same value is shown on every page.
	 */
	private long deliveryTime;
	private String letterId;
	private TextView nameText;
	private TextView pageText = null;
	private TextView sizeText;

	class FileUrlHandler extends MessageHandler {
		FileUrlHandler(final LetterFileViewerActivity activity) {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Progress is dismissed for every message, whatever its code.
			LetterFileViewerActivity.this.dialogManager.dismissProgress();
			// Only msg.what 12443 is handled. On success the fetched URL is copied into the
			// requester's attachDto, which is marked as having a URL and given its title as file
			// path before opening. Status 1001 gets its own alert. Content types 1 and 2 are
			// opened as they are despite the failure, and anything else shows a file-view error.
			if (msg.what == 12443) {
				if (msg.obj instanceof LetterTdvRequester) {
					LetterTdvRequester requester = (LetterTdvRequester) msg.obj;
					if (requester.isSuccess()) {
						AttachFile attachFile = requester.attachDto;
						attachFile.setImageUrl(requester.result.url);
						// A record marked this way is opened directly by the click listener rather
						// than requested again.
						attachFile.setRequestUrl(true);
						attachFile.setFilePath(attachFile.getTitle());
						LetterFileViewerActivity.this.openAttachment(attachFile);
						return;
					} else if (requester.getStatus() == 1001) {
						LetterFileViewerActivity.this.dialogManager.showAlertDialog(LetterFileViewerActivity.this.getString(R.string.letter_tdv_request_error), LetterFileViewerActivity.this.baseContext.getResources().getString(R.string.alert_btn), null);
						return;
					} else if (requester.attachDto.getContentType() == 1 || requester.attachDto.getContentType() == 2) {
						LetterFileViewerActivity.this.openAttachment(requester.attachDto);
						return;
					} else {
						LetterFileViewerActivity.this.dialogManager.showAlertDialog(LetterFileViewerActivity.this.getString(R.string.error_during_file_view), LetterFileViewerActivity.this.baseContext.getResources().getString(R.string.alert_btn), null);
						return;
					}
				}
				AppLogger.error(LetterFileViewerActivity.TAG, "....file url requester is error!!!");
				if (msg.obj != null) {
					BaseProtocol p = (BaseProtocol) msg.obj;
					AppLogger.error(LetterFileViewerActivity.TAG, p.getErrorMsg());
				}
			}
		}
	}

	/**
	 * Created in the constructor so requestFileUrl has a handler to pass to each requester.
	 */
	public LetterFileViewerActivity() {
		this.messageHandler = new FileUrlHandler(this);
	}

	private void initViews() {
		// onCreate calls initViews even after initData has given up and called finish(). With no
		// pages loaded, this returns before touching any view.
		if (this.pageCount <= 0) {
			Toast.makeText(this, R.string.small_tdv_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		this.topBar = (RelativeLayout) findViewById(R.id.top_bar);
		// Auto-login mode uses a separate bottom bar, which also holds the download button wired
		// below.
		if (AppConfig.useAutoLogin) {
			this.bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar_sso);
		} else {
			this.bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
		}
		this.bottomBar.setVisibility(View.VISIBLE);
		this.pageCursor = new PageChangeListener();
		// The pager starts on the clamped index from initData. The header and buttons are drawn
		// for it explicitly at the end of this method.
		this.pageCursor.bindAndSelect(this.viewPager, this.currentIndex);
		this.pageCursor.setPageChangeListener(this);
		this.pageText = (TextView) findViewById(R.id.page_counter);
		this.nameText = (TextView) findViewById(R.id.name_text);
		this.sizeText = (TextView) findViewById(R.id.size_text);
		this.closeButton = (Button) findViewById(R.id.btn_close);
		this.closeButton.setOnClickListener(createClickListener());
		this.prevButton = (Button) findViewById(R.id.btn_prev);
		// Prev and next go to onClick, which moves the cursor by one and lets onPageSelected
		// update the indexes.
		this.prevButton.setOnClickListener(this);
		this.prevButton.setEnabled(false);
		this.nextButton = (Button) findViewById(R.id.btn_next);
		this.nextButton.setOnClickListener(this);
		if (AppConfig.useAutoLogin) {
			findViewById(R.id.btn_download).setOnClickListener(this);
			findViewById(R.id.btn_down).setEnabled(false);
		}
		updateHeader(this.currentIndex, this.deliveryTime);
		updatePageButtons(this.currentPage);
	}

	/**
	 * Asks for the attachment's URL. The answer arrives in FileUrlHandler, which opens the file.
	 */
	private void requestFileUrl(AttachFile item) {
		LetterTdvRequester requester = new LetterTdvRequester(this, this.messageHandler);
		requester.setParams(item, 1);
		requester.makeTasRequest();
		onProtocolResult(requester);
	}

	/**
	 * Shows "name position" from the attachment's sender (name A and position B give "A B") and
	 * the delivery time, converted to local time and formatted with file_date_time_format.
	 * initData gives every record the same sender, so the text is the same on each page. With
	 * pageCount 0 nothing is written.
	 */
	private void updateHeader(int index, long deliveryTime) {
		if (this.pageCount > 0) {
			String name = ((AttachFile) this.attachList.get(index)).getSenderInfo().getName();
			String position = ((AttachFile) this.attachList.get(index)).getSenderInfo().getPosition();
			this.nameText.setText(name + " " + position);
			this.sizeText.setText(DateUtils.formatStringDate(DateUtils.toLocalTimeString(String.valueOf(deliveryTime)), this.baseContext.getResources().getString(R.string.file_date_time_format)));
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		this.letterId = getIntent().getStringExtra("letterId");
		this.deliveryTime = getIntent().getLongExtra("deliveryTime", 0);
		getIntent().getStringExtra("subject");
		List<Attachment> attachments = (List) getIntent().getSerializableExtra("attachList");
		int attachIndex = getIntent().getIntExtra("attachIndex", 0);
		Recipient recipient = (Recipient) getIntent().getSerializableExtra("sender");
		// A letterId and a non-empty attachment list are required. Otherwise the activity toasts
		// and finishes before the adapter or page fields are set.
		if (TextUtils.isEmpty(this.letterId) || attachments == null || attachments.size() == 0) {
			Toast.makeText(this, R.string.small_tdv_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		this.currentPage = attachIndex;
		this.pageCount = attachments.size();
		this.attachList = new ArrayList();
		// Each Attachment maps fileName to title, filePath to origin file name and fileUrl to file
		// path. Its size becomes a string and fileType is narrowed to short.
		for (Attachment attach : attachments) {
			AttachFile file = new AttachFile();
			file.setTitle(attach.fileName);
			file.setOriginFileName(attach.filePath);
			file.setFileSize("" + attach.fileSize);
			file.setContentType((short) attach.fileType);
			file.setFilePath(attach.fileUrl);
			OrgMember sender = new OrgMember();
			// Without a sender extra, each record gets an empty OrgMember. With one, its id must
			// parse as an int, or Integer.parseInt throws NumberFormatException.
			if (recipient != null) {
				sender.setId(Integer.parseInt(recipient.id));
				sender.setName(recipient.name);
				sender.setPosition(recipient.position);
				sender.setDeptName(recipient.dept);
			}
			file.setSenderInfo(sender);
			this.attachList.add(file);
		}
		// An attachIndex past the end is pulled back to the last page. For example, index 5 with 3
		// attachments starts on page 2.
		if (this.pageCount > 0 && this.currentPage >= this.pageCount) {
			this.currentPage = this.pageCount - 1;
		}
		this.currentIndex = this.currentPage;
		this.adapter.addAll(this.attachList);
	}

	@Override
	public void onUpdate(int type, int arg1, int arg2, Object arg3, Object arg4) {
	}

	/**
	 * Close finishes, and prev and next step currentPage within bounds. Any other view is treated
	 * as an attachment whose AttachFile is in its tag. That file opens directly in auto-login mode
	 * or when its URL is already known; otherwise its URL is requested first.
	 */
	@Override
	protected View.OnClickListener createClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.equals(LetterFileViewerActivity.this.closeButton)) {
					LetterFileViewerActivity.this.finish();
				} else if (LetterFileViewerActivity.this.prevButton != null && view.equals(LetterFileViewerActivity.this.prevButton)) {
					if (LetterFileViewerActivity.this.currentPage > 0) {
						LetterFileViewerActivity.this.currentPage--;
						LetterFileViewerActivity.this.pageCursor.setCurrentPage(LetterFileViewerActivity.this.currentPage);
					}
				} else if (LetterFileViewerActivity.this.nextButton == null || !view.equals(LetterFileViewerActivity.this.nextButton)) {
					AttachFile item = (AttachFile) view.getTag();
					AppLogger.error(LetterFileViewerActivity.TAG, "mClickListener : current position = " + LetterFileViewerActivity.this.pageCursor.getCurrentPage());
					if (AppConfig.useAutoLogin) {
						LetterFileViewerActivity.this.openAttachment(item);
					} else if (item.isRequestUrl()) {
						LetterFileViewerActivity.this.openAttachment(item);
					} else {
						LetterFileViewerActivity.this.requestFileUrl(item);
					}
				} else if (LetterFileViewerActivity.this.currentPage < LetterFileViewerActivity.this.pageCount - 1) {
					LetterFileViewerActivity.this.currentPage++;
					LetterFileViewerActivity.this.pageCursor.setCurrentPage(LetterFileViewerActivity.this.currentPage);
				}
			}
		};
	}

	@Override
	protected Intent createDocViewerIntent(int id, int pageType) {
		// Flags the document viewer intent built by the base class as coming from a letter.
		return super.createDocViewerIntent(id, pageType).putExtra("IS_LETTER_TDV", true);
	}

	@Override
	protected void updatePageButtons(int position) {
		// For example, position 1 with pageCount 4 shows "2 / 4".
		super.updatePageButtons(position);
		if (this.pageCount > 0) {
			this.pageText.setText((position + 1) + " / " + this.pageCount);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// This is the one place where both indexes change after setup, so the counter and header
		// follow the pager.
		this.currentPage = position;
		this.currentIndex = position;
		updatePageButtons(position);
		updateHeader(this.currentIndex, this.deliveryTime);
	}

	@Override
	public void onClick(View v) {
		// Moves stay within 0 to pageCount - 1. This method leaves currentIndex unchanged and
		// relies on onPageSelected to update it.
		if (v.getId() == R.id.btn_prev) {
			if (this.currentIndex > 0) {
				this.pageCursor.setCurrentPage(this.currentIndex - 1);
			}
		} else if (v.getId() == R.id.btn_next) {
			if (this.currentIndex < this.pageCount - 1) {
				this.pageCursor.setCurrentPage(this.currentIndex + 1);
			}
		} else if (v.getId() == R.id.btn_download) {
			this.dialogManager.showWithDismissListener(getString(R.string.try_download), new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// When the confirmation dialog closes, the current attachment is saved in
					// pendingAttachment before the permission check. It is downloaded only if
					// checkStoragePermissions returns true.
					LetterFileViewerActivity.this.pendingAttachment = (AttachFile) LetterFileViewerActivity.this.attachList.get(LetterFileViewerActivity.this.currentIndex);
					if (LetterFileViewerActivity.this.checkStoragePermissions()) {
						LetterFileViewerActivity.this.downloadAttachment(LetterFileViewerActivity.this.pendingAttachment, false);
					}
				}
			}, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and pager come first. The UpdateManager listener is added before initData,
		// which may call finish(), and onDestroy removes it. initViews must follow initData
		// because it reads pageCount, attachList and currentIndex set there.
		setContentView(R.layout.activity_file_viewer_sso);
		this.viewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
		UpdateManager.getInstance().addListener(this);
		initData(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UpdateManager.getInstance().removeListener(this);
	}
}
