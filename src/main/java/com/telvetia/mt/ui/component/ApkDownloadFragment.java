/*
 * Downloads an APK from the URL in the fragment arguments and opens it with the system installer.
 * onCreate checks external storage, and below Android 11 requests write permission first, then
 * starts DownloadTask. The task shows a progress dialog, streams the file to MT.apk in downloadDir
 * off the main thread, and publishes percentages to the dialog. onPostExecute turns the result
 * state into either a toast with RESULT_CANCELED or an install intent, then dismisses the dialog
 * and finishes the activity.
 */
package com.telvetia.mt.ui.component;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig.Config.StorageConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.core.utils.StorageUtils;
import com.telvetia.mt.ui.BaseFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadFragment extends BaseFragment {
	private static final String TAG8 = UpdateAgentActivity.class.getSimpleName();
	private String downloadUrl;

	@Override
	protected void initViews() {
		// Expects the arguments bundle to carry the URL under DOWNURL; onCreate calls this before
		// starting the task, so the task receives this value.
		downloadUrl = getArguments().getString("DOWNURL");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();

		// From Android 11 (API R) on, the runtime WRITE_EXTERNAL_STORAGE request is skipped and
		// only storage availability is checked; earlier releases ask first and run the same check
		// in onGranted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (!StorageUtils.isExternalStorageAvailable()) {
				Toast.makeText(context, R.string.storageIsNotWritable, Toast.LENGTH_SHORT).show();
				getActivity().finish();
			} else {
				DownloadTask down = new DownloadTask();
				down.execute(downloadUrl);
			}
		} else {
			requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
				@Override public void onGranted() {
					if (!StorageUtils.isExternalStorageAvailable()) {
						Toast.makeText(context, R.string.storageIsNotWritable, Toast.LENGTH_SHORT).show();
						getActivity().finish();
					} else {
						DownloadTask down = new DownloadTask();
						down.execute(downloadUrl);
					}
				}

				@Override public void onDenied() {
					getActivity().setResult(Activity.RESULT_CANCELED);
					dialogManager.dismissProgress();
					getActivity().finish();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class DownloadTask extends AsyncTask<String, String, String> {
		private static final int STATE_SUCCESS = 0;
		private static final int STATE_FAILED = 1;
		private static final int STATE_NO_STORAGE = 2;
		/**
		 * Written by doInBackground and read by onPostExecute; it stays STATE_SUCCESS unless a
		 * storage check or an exception changes it, so finishing without either counts as success.
		 */
		int result = STATE_SUCCESS;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialogManager.showProgress(context.getResources().getString(R.string.downloadingFile), 1);
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				String fileUrl = f_url[0];
				AppLogger.debug(TAG8, "fileUrl : " + fileUrl);

				URL url = new URL(fileUrl);
				// This first connection is only used to read the content length; url.openStream
				// below opens a second connection for the body.
				URLConnection conection = url.openConnection();
				conection.connect();

				long lengthOfFile = conection.getContentLength();

				if (!FileUtils2.makeDirectories(StorageConfig.downloadDir)) {
					result = STATE_NO_STORAGE;
					return null;
				}

				// A -1 from getAvailableSize is treated the same as too little space, and the task
				// ends as STATE_NO_STORAGE.
				if (!KeyboardUtils.hasEnoughSpace(lengthOfFile) || KeyboardUtils.getAvailableSize() == -1L) {
					result = STATE_NO_STORAGE;
					return null;
				}

				// FileOutputStream truncates any earlier MT.apk. The path is built by string
				// concatenation, so downloadDir must end with a separator to name the same file as
				// the File used in onPostExecute.
				try (InputStream input = new BufferedInputStream(url.openStream());
				     OutputStream output = new FileOutputStream(StorageConfig.downloadDir + "MT.apk")) {

				byte data[] = new byte[1024];

				long total = 0;
				if (lengthOfFile > -1) {
					while (lengthOfFile > total) {
						count = input.read(data);
						total += count;
						// Long arithmetic keeps total * 100 from overflowing int. Example: after
						// 1,048,576 of 4,194,304 bytes, 104,857,600 / 4,194,304 gives 25.
						publishProgress("" + (int) ((total * 100) / lengthOfFile));
						output.write(data, 0, count);
					}
				} else if (lengthOfFile == -1) {
					// Content length unknown: read until the end of the stream
					while ((count = input.read(data)) != -1) {
						total += count;
						publishProgress("" + (int) ((total * 100) / lengthOfFile));
						output.write(data, 0, count);
					}

					publishProgress("" + (int) ((total * 100) / total));
				}

				output.flush();

				output.close();
				input.close();
				}
			} catch (Exception e) {
				// Any exception, from a malformed URL to an I/O error partway through the copy,
				// marks the download as failed.
				result = STATE_FAILED;
				if (AppLogger.isLogcatEnabled()) {
					e.printStackTrace();
				} else {
					AppLogger.error(TAG8, e.getMessage());
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			dialogManager.updateProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String result) {
			if (this.result == STATE_NO_STORAGE) {
				Toast.makeText(context, R.string.notEnoughStorageForUpdate, Toast.LENGTH_SHORT).show();
				getActivity().setResult(Activity.RESULT_CANCELED);
			} else if (this.result == STATE_FAILED) {
				Toast.makeText(context, R.string.downloadingFileFail, Toast.LENGTH_SHORT).show();
				getActivity().setResult(Activity.RESULT_CANCELED);
			} else {
				File apkFile = new File(StorageConfig.downloadDir, "MT.apk");
				// The authority is the package name plus .provider, which must match a
				// FileProvider declared in the manifest; FLAG_GRANT_READ_URI_PERMISSION lets the
				// installer read that content URI.
				Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(intent);
			}

			publishProgress("0");

			dialogManager.dismissProgress();
			getActivity().finish();
		}
	}
}
