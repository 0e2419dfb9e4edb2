/*
 * Abstract base for a paged attachment viewer: initData puts a MediaPagerAdapter on the ViewPager,
 * with a tap listener that toggles the top and bottom bars and a click listener that handles
 * close, previous, next and attachment taps. Tapping an attachment with a valid date and a
 * non-external path sends a 102 request, and FileUrlResultHandler feeds the answer back into
 * openAttachment; external paths go straight to openAttachment. openAttachment launches a viewer
 * intent, opens or downloads a local document, or hands the download to the current page's
 * fragment. DownloadTask saves the file under the configured download directory, records the path
 * through TalkDAOFactory and can then open it with openFile.
 */
package com.telvetia.mt.ui.mediabox;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.mediabox.MediaPagerAdapter;
import app.mediabox.PageChangeListener;
import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.StringUtils3;
import com.telvetia.mt.dao.DaoException;
import com.telvetia.mt.dto.AttachFile;
import com.telvetia.mt.dto.database.TalkMessage;
import com.telvetia.mt.dto.database.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPTALK102Requester;
import com.telvetia.mt.ui.AppBaseActivity;
import com.telvetia.mt.ui.PermissionLockActivity;
import com.telvetia.mt.ui.docviewer.DocViewerActivity;
import com.telvetia.mt.ui.mediabox.component.ImageZoomHelper;
import com.telvetia.mt.utils.ViewPagerFixed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import talk.factory.TalkDAOFactory;

public abstract class AttachmentViewerActivity extends PermissionLockActivity implements ViewPager.OnPageChangeListener {
	protected static final String LOG_TAG = "a";

	/**
	 * Holds the page currently shown. startDownload, the click listener and FileUrlResultHandler
	 * all read it to find out which page is active.
	 */
	protected PageChangeListener pageCursor;
	protected ViewPagerFixed viewPager;
	protected ViewGroup topBar = null;
	protected ViewGroup bottomBar = null;
	protected Intent intent;
	protected TalkRoom mediaState;
	protected TalkMessage document;
	protected MediaPagerAdapter adapter;
	protected View closeButton = null;
	protected View prevButton = null;
	protected View nextButton = null;
	/**
	 * Moved by the previous and next buttons and kept within 0 to pageCount - 1. With the default
	 * pageCount of 1, neither button can move.
	 */
	protected int currentPage = 0;
	protected int pageCount = 1;
	/**
	 * Stored before a storage permission check so that the permission callback (request code 102)
	 * can resume the download for this attachment.
	 */
	protected AttachFile pendingAttachment = null;
	// 100 이면 다운로드 URL 사용
	protected int downloadUrlMode = 200;

	// 102 프로토콜 결과 수신 Handler
	private AppBaseActivity.MessageHandler fileUrlHandler = new FileUrlResultHandler(this);

	/**
	 * Each tap flips the top bar's visibility. The bottom bar flips too, unless the room is
	 * read-only, in which case every tap hides it.
	 */
	protected ImageZoomHelper.MediaSelectionHandler tapListener = new ImageZoomHelper.MediaSelectionHandler() {


		@Override
		public void onPhotoTap(View view, float x, float y) {
			if (topBar != null) {
				if (topBar.isShown())
					topBar.setVisibility(View.GONE);
				else
					topBar.setVisibility(View.VISIBLE);
			}
			if (bottomBar != null) {
				if (mediaState != null && mediaState.isReadOnly())
					bottomBar.setVisibility(View.GONE);
				else {
					if (bottomBar.isShown())
						bottomBar.setVisibility(View.GONE);
					else
						bottomBar.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Hands the download to the fragment at the current page. The cast requires every adapter item
	 * to be a MediaItemFragment.
	 */
	private void startDownload(String fileUrl, short fileType, String fileNm, String origin) {
		AppLogger.debug(LOG_TAG, "* startDownload : getItem(index) = " + pageCursor.getCurrentPage());
		((MediaItemFragment) adapter.getItem(pageCursor.getCurrentPage())).startDownload(fileUrl, fileType, fileNm, origin);
	}

	/**
	 * Picks a MIME type from the upper-cased extension; for example, "report.docx" becomes DOCX,
	 * which maps to application/msword. Unknown extensions return without launching anything. The
	 * file is shared as a FileProvider content URI with a read grant, and a missing handler app
	 * shows the media_no_viewer alert.
	 */
	private void openFile(String filePath) {
		try {
			Intent open = new Intent(Intent.ACTION_VIEW);
			String ext = FileUtils2.getExtension(filePath).toUpperCase();
			String mimeType = "";
			if ("PDF".equals(ext)) {
				mimeType = "application/pdf";
			} else if ("PPT".equals(ext) || "PPTX".equals(ext)) {
				mimeType = "application/vnd.ms-powerpoint";
			} else if ("DOC".equals(ext) || "DOCX".equals(ext)) {
				mimeType = "application/msword";
			} else if ("XLS".equals(ext) || "XLSX".equals(ext)) {
				mimeType = "application/vnd.ms-excel";
			} else if ("HWP".equals(ext)) {
				mimeType = "application/x-hwp";
			} else if ("TXT".equals(ext)) {
				mimeType = "text/plain";
			} else if ("HTML".equals(ext)) {
				mimeType = "text/html";
			} else if ("ZIP".equals(ext)) {
				mimeType = "application/zip";
			} else {
				return;
			}
			AppLogger.debug(LOG_TAG, "mimeType : " + mimeType);


			File file = new File(filePath);
			// The authority has to match a provider declared as the package name plus ".provider";
			// getUriForFile throws IllegalArgumentException for paths outside that provider's
			// configured roots.
			Uri uri = FileProvider.getUriForFile(baseContext, baseContext.getPackageName() + ".provider", file);

			open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			open.setDataAndType(uri,mimeType);
			baseContext.startActivity(open);
		} catch (ActivityNotFoundException ane) {
			dialogManager.showAlert(baseContext.getResources().getString(R.string.media_no_viewer), baseContext.getResources().getString(R.string.dlg_btn_confirm),
					null);
		}
	}

	/**
	 * viewPager must already be assigned before this runs, because the adapter is set on it
	 * directly. With no launch intent, the activity shows a toast and finishes instead.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		intent = this.getIntent();

		if (null == intent) {
			Toast.makeText(this, R.string.err_illegal_access, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		this.adapter = new MediaPagerAdapter(this, getSupportFragmentManager(), false, true);
		adapter.setSelectionListener(tapListener);
		adapter.setOnItemClickListener(createClickListener());
		viewPager.setAdapter(adapter);
	}

	/**
	 * Type 1 and type 2 build ACTION_VIEW intents over the file path. Type 4 only shows an alert.
	 * Type 3 with auto-login opens an existing local copy or asks before downloading it. Type 3
	 * without auto-login either routes to DocViewerActivity, downloads the file through the page
	 * fragment, or shows an alert.
	 */
	protected void openAttachment(final AttachFile attachment) {

		if (attachment != null) {
			Intent intent = null;
			// 1: 동영상, 2: 오디오, 3: 파일, 4: 외부 파일
			if (1 == attachment.getFileType()) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(attachment.getFilePath()), "video/*");
			} else if (2 == attachment.getFileType()) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(attachment.getFilePath()), "audio/*");
			} else if (3 == attachment.getFileType() || 4 == attachment.getFileType()) {
				if (4 == attachment.getFileType()) {
					dialogManager.showAlert(baseContext.getResources().getString(R.string.media_not_mobile),
							baseContext.getResources().getString(R.string.dlg_btn_confirm), null);
				} else {
					if (AppConfig.useAutoLogin) {
						String localPath = attachment.getLocalFilePath();
						File localFile = new File(localPath);
						boolean exists = localFile.exists();
						if (exists) {
							openFile(localPath);
							return;
						}

						// The download starts from the dismiss callback. It records the pending
						// attachment first so that a permission prompt can resume the download
						// later.
						dialogManager.showConfirm(getString(R.string.document_confirm_download), new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								pendingAttachment = attachment;
								// When permission is still missing, the work continues in
								// onRequestPermissionsResult, which resumes through startDownload
								// rather than downloadAttachment.
								if (!checkStoragePermissions())
									return;

								downloadAttachment(attachment, true);
							}
						});
					} else {
						if (StringUtils3.isYes(attachment.getTdvUseYn())) {
							// The document viewer gets a sequence number parsed from the file path
							// and always opens at page 1.
							int fileSeq = StringUtils3.parseSeq(attachment.getFilePath());
							Intent docIntent = createDocViewerIntent(fileSeq, 1);
							intent = docIntent;
						} else {
							if (com.telvetia.mt.utils.FileUtils2.isDocumentType(attachment.getFileName())) {
								pendingAttachment = attachment;
								if (!checkStoragePermissions())
									return;

								startDownload(attachment.getPcDownUrl(), attachment.getFileType(), attachment.getFileName(), "N");
							} else {
								dialogManager.showAlert(baseContext.getResources().getString(R.string.media_not_mobile),
										baseContext.getResources().getString(R.string.dlg_btn_confirm), null);
							}
						}
					}
				}
			}

			// An intent exists only for video, audio and the document-viewer route. If launching
			// it throws, the error is logged and the activity finishes.
			if (null != intent) {
				try {
					startActivityForResult(intent, 6146);
				} catch (Exception e) {
					if (AppLogger.isLogcatEnabled()) {
						e.printStackTrace();
					} else {
						AppLogger.error(LOG_TAG, e.getMessage());
					}

					this.finish();
				}
			}
		}
	}

	/**
	 * Views other than close, previous and next must carry an AttachFile tag. An attachment whose
	 * valid duration has passed shows the expired alert.
	 */
	protected View.OnClickListener createClickListener() {
		View.OnClickListener mClickListener = new View.OnClickListener() {
			public void onClick(View view){
				if (view.equals(closeButton)) {
					finish();
					return;
				}
				if (prevButton != null && view.equals(prevButton)) {
					if (currentPage > 0) {
						--currentPage;
						pageCursor.setCurrentPage(currentPage);
					}
				} else if (nextButton != null && view.equals(nextButton)) {
					// For example, with pageCount 3 and currentPage 2, tapping next does nothing.
					if (currentPage < pageCount - 1) {
						++currentPage;
						pageCursor.setCurrentPage(currentPage);
					}
				} else {
					AttachFile attachment = (AttachFile) view.getTag();

					AppLogger.error(LOG_TAG, "mClickListener : current position = " + pageCursor.getCurrentPage());

					if (com.telvetia.mt.utils.FileUtils2.isDateValid(attachment.getFileValidDuration())) {
						if (!com.telvetia.mt.utils.FileUtils2.isExternalUrl(attachment.getFilePath())) {
							AppLogger.error(LOG_TAG, "* getIsRequestUrl() = " + attachment.isRequestUrl());
							// Returns early while the attachment reports a URL request in flight,
							// so repeated taps don't send duplicate 102 requests.
							if (attachment.isRequestUrl()) {
								AppLogger.error(LOG_TAG, "* Now requesting...so return...");
								return;
							}
							adapter.updateItem(attachment, true, null);

							AppLogger.error(LOG_TAG, "Now not requesting...so request 102 protocol...");
							dialogManager.setBusy(false);
							// The current page index goes into the request so that received102 can
							// tell whether the user has moved to another page by the time the
							// reply arrives.
							TALKTasRequester requester = new PPTALK102Requester(baseContext, pageCursor.getCurrentPage(), attachment, fileUrlHandler);
							requester.makeTasRequest();
							onProtocolResult(requester);

						} else {
							openAttachment(attachment);
						}
					} else {
						dialogManager.showAlert(baseContext.getResources().getString(R.string.media_expired_url),
								baseContext.getResources().getString(R.string.dlg_btn_confirm), null);
					}
				}
			}
		};
		return mClickListener;
	}

	protected Intent createDocViewerIntent(int fileSeq, int page) {
		Intent docIntent = new Intent(baseContext, DocViewerActivity.class);
		docIntent.putExtra("attachmentSeq", fileSeq);
		docIntent.putExtra("page", page);
		return docIntent;
	}

	/**
	 * Does nothing unless both buttons exist. With pageCount 3: position 0 disables previous,
	 * position 1 enables both, and position 2 disables next. With pageCount 1 or less, both stay
	 * disabled.
	 */
	protected void updatePageButtons(int position) {
		if (prevButton == null || nextButton == null)
			return;

		if (position <= 0) {
			if (pageCount <= 1) {
				prevButton.setEnabled(false);
				nextButton.setEnabled(false);
			} else {
				prevButton.setEnabled(false);
				nextButton.setEnabled(true);
			}
		} else if (position >= pageCount - 1) {
			prevButton.setEnabled(true);
			nextButton.setEnabled(false);
		} else {
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
	}

	protected void downloadAttachment(AttachFile attachment, boolean openAfterDownload) {
		DownloadTask downloadTask = new DownloadTask(attachment, openAfterDownload);
		downloadTask.execute();
	}

	/**
	 * resultCode is written in doInBackground and read in onPostExecute, and AsyncTask runs them
	 * in that order. On success the task returns the saved path; on storage failure it returns
	 * null; after an exception it returns "".
	 */
	private class DownloadTask extends AsyncTask<Void, String, String> {
		private static final int STATUS_NONE = 0;
		private static final int STATUS_ERROR = 1;
		private static final int STATUS_FILE_NOT_FOUND = 2;
		private static final int STATUS_NO_STORAGE = 3;

		private AttachFile attachment;
		private boolean openAfterDownload;
		int resultCode = STATUS_NONE;

		public DownloadTask(AttachFile attachment, boolean openAfterDownload) {
			this.attachment = attachment;
			this.openAfterDownload = openAfterDownload;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			try {
				String downloadUrl;
				// Types 0, 1 and 2 always download from the file path. Other types use the PC
				// download URL only when downloadUrlMode is 100.
				if (attachment.getFileType() == 0 || attachment.getFileType() == 1 || attachment.getFileType() == 2) {
					downloadUrl = attachment.getFilePath();
				} else {
					if (downloadUrlMode == 100)
						downloadUrl = attachment.getPcDownUrl();
					else
						downloadUrl = attachment.getFilePath();
				}
				downloadUrl = FileUtils2.normalizePath(downloadUrl);
				AppLogger.debug(LOG_TAG, "fileUrl : " + downloadUrl);
				String fileNm = new File(attachment.getFileName()).getName();
				URL url = new URL(downloadUrl);
				URLConnection connection = url.openConnection();
				connection.connect();
				// URLConnection reports -1 when the length is unknown, which selects the second
				// read loop below.
				long totalSize = connection.getContentLength();
				// If the download directory can't be created, or free space is unknown or too
				// small for totalSize, the task ends with STATUS_NO_STORAGE.
				boolean isStorage = com.telvetia.mt.core.utils.FileUtils2.makeDirectories(AppConfig.Config.StorageConfig.downloadDir);
				if (!isStorage) {
					resultCode = STATUS_NO_STORAGE;
					return null;
				} else {
					if (!KeyboardUtils.hasEnoughSpace(totalSize) || KeyboardUtils.getAvailableSpace() == -1) {
						resultCode = STATUS_NO_STORAGE;
						return null;
					}
				}


				String fileExtension = FileUtils2.getExtension(fileNm);
				String fileNameWithoutExtn = FileUtils2.getFileNameWithoutExtension(fileNm);
				result = AppConfig.Config.StorageConfig.downloadDir + fileNameWithoutExtn + (android.text.TextUtils.isEmpty(fileExtension) ? "" : "." + fileExtension);
				File saveFile = new File(result);
				// Avoids overwriting an existing file. If "photo.jpg" exists, the task tries
				// "photo-2.jpg", then "photo-3.jpg", and so on. A name without an extension gets
				// no dot.
				int i = 2;
				while (saveFile.exists()) {
					result = AppConfig.Config.StorageConfig.downloadDir + fileNameWithoutExtn + "-" + i + (android.text.TextUtils.isEmpty(fileExtension) ? "" : "." + fileExtension);
					saveFile = new File(result);
					i = i + 1;
				}

				try (InputStream is = new BufferedInputStream(url.openStream());
				     OutputStream os = new FileOutputStream(saveFile)) {
				byte data[] = new byte[1024];
				long downLoadSize = 0;
				int byteLength = 0;

				// With a known length, the loop reads until the byte count reaches totalSize; for
				// example, 512 of 2048 bytes publishes "25". With an unknown length, it reads
				// until the stream returns -1.
				if (totalSize > -1) {
					while (totalSize > downLoadSize) {
						byteLength = is.read(data);
						downLoadSize += byteLength;
						publishProgress("" + (int) ((downLoadSize * 100) / totalSize));
						os.write(data, 0, byteLength);
					}
				} else if (totalSize == -1) {
					while ((byteLength = is.read(data)) != -1) {
						downLoadSize += byteLength;
						publishProgress("" + (int) ((downLoadSize * 100) / totalSize));
						os.write(data, 0, byteLength);
					}
					publishProgress("" + (int) ((downLoadSize * 100) / downLoadSize));
				}
				os.flush();
				os.close();
				is.close();
				return result;
				}

			} catch (FileNotFoundException fne) {
				// Maps to the expired-attachment alert in onPostExecute.
				resultCode = STATUS_FILE_NOT_FOUND;
				if (AppLogger.isLogcatEnabled()) {
					fne.printStackTrace();
				} else {
					AppLogger.error(LOG_TAG, fne.getMessage());
				}
			} catch (Exception e) {
				resultCode = STATUS_ERROR;
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(LOG_TAG, e.getMessage());
				}
			}

			// Reached only after a caught exception. onPostExecute branches on resultCode, not on
			// this value.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			dialogManager.dismissProgress();

			if(resultCode == STATUS_NO_STORAGE || resultCode == STATUS_ERROR) {
				dialogManager.showAlert(baseContext.getResources().getString(R.string.media_not_enough_storage),
						baseContext.getResources().getString(R.string.dlg_btn_confirm), null);
			} else if(resultCode == STATUS_FILE_NOT_FOUND) {
				dialogManager.showAlert(baseContext.getResources().getString(R.string.media_expired_attachment),
						baseContext.getResources().getString(R.string.dlg_btn_confirm), null);
			} else {
				baseContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + result)));

				AppLogger.debug(LOG_TAG, "Download File Path : " + result);

				Toast.makeText(baseContext, R.string.media_download_ok, Toast.LENGTH_SHORT).show();
				try {
					int messageType = 10;
					if (document != null) {
						messageType = document.displayType;
					}
					TalkDAOFactory.updateAttachmentMessage(attachment, result, messageType, sessionCode);
				} catch (DaoException e) {
					if (AppLogger.isLogcatEnabled()) {
						e.printStackTrace();
					} else {
						AppLogger.error(LOG_TAG, e.getMessage());
					}
				}

				if (openAfterDownload)
					openFile(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog appears before the background work starts. onProgressUpdate is
			// empty, so the published percentages never reach the dialog.
			dialogManager.showProgress(baseContext.getResources().getString(R.string.message_downloaded), 0);
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.e(LOG_TAG, "requestCode ==> " + requestCode);
		switch (requestCode) {
			// 저장소 권한 요청
			case 102:

				if (verifyPermissions(grantResults)) {
					batteryRequestPending = false;
					if (pendingAttachment != null) {
						startDownload(pendingAttachment.getPcDownUrl(), pendingAttachment.getFileType(), pendingAttachment.getFileName(), "N");
					}
				} else {
					String message = String.format(getResources().getString(R.string.permission_storage_deny),
							getResources().getString(R.string.common_device_name),
							getResources().getString(R.string.common_device_name));
					dialogManager.showAlert(message, getResources().getString(R.string.dlg_btn_confirm),
							new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									batteryRequestPending = false;
								}
							});

				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
