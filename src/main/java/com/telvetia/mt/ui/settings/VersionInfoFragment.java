/*
 * Shows the installed app version, whether a newer build exists and an update button. The
 * constructor installs a VersionCheckHandler as messageHandler; onActivityCreated then sends a
 * version request through CMAPPVER0Requester with that handler. On message 4100 the handler stores
 * the latest version and download URL in the session when the request succeeded, recomputes
 * isUpdateRequired and updates the views. The update button checks again and, if needed, starts
 * UpdateAgentActivity with the stored URL for result 6403, after which the downloaded installer
 * file is deleted.
 */
package com.telvetia.mt.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.protocol.BaseProtocol;
import com.telvetia.mt.core.ui.updater.UpdateManager;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMAPPVER0Requester;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.mt.ui.component.UpdateAgentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VersionInfoFragment extends BaseFragment implements View.OnClickListener {
	
	private static final String TAG = SettingsVersionInfoActivity.class.getSimpleName();
	private TextView versionNameView = null;
	private LinearLayout updateInfoLayout = null;
	private TextView latestVersionView = null;
	private Button updateButton = null;
	
	/**
	 * Computed in onCreateView and again on each update click; only those two methods read it.
	 */
	private boolean updateAvailable = false;
	
	private void requestAppVersion() {
		// messageHandler routes the response to VersionCheckHandler, which updates the views and
		// session.
		COMMTasRequester client = new CMAPPVER0Requester(context, messageHandler);
		client.makeTasRequest();
		onProtocolResult(client);
	}
	
	@Override
	protected void initViews() {
		// check version
		requestAppVersion();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sending the request here, after onCreateView, ensures the view fields the handler writes
		// are already assigned.
		initViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 6403 matches the request code used when starting UpdateAgentActivity; the file is
		// deleted for any result code.
		if(requestCode == 6403) {
			// 다운로드한 설치 파일을 삭제한다
			FileUtils2.deleteFileInDirectory(AppConfig.Config.StorageConfig.downloadDir, "MT.apk");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			Intent intent = getActivity().getIntent();
		    getActivity().setResult(Activity.RESULT_OK, intent);
		    getActivity().finish();
		} else if (v.getId() == R.id.btn_update_app) {
			// Rechecked at click time because the handler may have stored a newer latest version
			// since the view was built.
			updateAvailable = com.telvetia.mt.utils.FileUtils2.isUpdateRequired(context);
			if(!updateAvailable) {
				// You are using the latest version of APP.
				dialogManager.showMessage(context.getResources().getString(R.string.str_alert), 
						context.getResources().getString(R.string.DESC_VERSION_SAME_AS_THERE));
				// Without an update there is nothing to launch, so only the message is shown.
				return;
			}
			
			Intent updateIntent = new Intent(context, UpdateAgentActivity.class);
			// Carries the URL the handler saved from the last successful version response.
			updateIntent.putExtra("DOWNURL", session.getBinaryDownloadUrl());
			startActivityForResult(updateIntent, 6403);
		}
	}

	/** 앱 버전 확인 응답 처리 핸들러 */
	private class VersionCheckHandler extends ResponseHandler {
		
		VersionCheckHandler(VersionInfoFragment owner) {
			// ResponseHandler is an inner class of the superclass, so its constructor needs an
			// enclosing instance, supplied here as owner.
			owner.super();
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Only message 4100 is handled here; other message codes get just the superclass
			// handling.
			if(msg.what == 4100) {
				// Any object other than a CMAPPVER0Requester stops processing after logging, so
				// views and session stay as they were.
				if(!(msg.obj instanceof CMAPPVER0Requester)) {
					AppLogger.error(TAG, "....app check requester is error!!!");
					if (msg.obj != null) {
						BaseProtocol protocol = (BaseProtocol) msg.obj;
						AppLogger.error(TAG, protocol.getErrorMsg());
					}
					
					return;
				}
				
				CMAPPVER0Requester requester = (CMAPPVER0Requester) msg.obj;
				// On failure the session keeps its earlier values, and the views below are still
				// refreshed from them.
				if(requester.isSuccess()) {
					session.setLatestBinaryVersion(requester.getResLastesBinaryVersion());
					session.setBinaryDownloadUrl(requester.getResDownloadUrl());
				}
				
				String versionName = KeyboardUtils.getAppVersion(context);
				versionNameView.setText(versionName);
				
				// Same rule as onCreateView, now based on the values just stored: no update hides
				// the info row and disables the button.
				if(!com.telvetia.mt.utils.FileUtils2.isUpdateRequired(context)) {
					updateInfoLayout.setVisibility(View.GONE);
					updateButton.setEnabled(false);
				} else {
					String version = session.getLatestBinaryVersion();
					updateInfoLayout.setVisibility(View.VISIBLE);
					latestVersionView.setText(version);
					updateButton.setEnabled(true);
				}
				
				// Broadcasts update code 2 with no payload after every handled 4100 response,
				// successful or not.
				UpdateManager.getInstance().notifyUpdate(2, 0, 0, null, null);
			}
		}
	}
	
	public VersionInfoFragment() {
		super();
		
		// Set in the constructor so messageHandler exists before requestAppVersion passes it to
		// the requester.
		this.messageHandler = new VersionCheckHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String versionName = KeyboardUtils.getAppVersion(context);
		// Initial state comes from values already in the session; the response handler may change
		// it once the request returns.
		updateAvailable = com.telvetia.mt.utils.FileUtils2.isUpdateRequired(context);
		View v = inflater.inflate(R.layout.layout_version_info, container, false);

		// header bar
		TextView headerTitle = (TextView) v.findViewById(R.id.txt_header_title);
		headerTitle.setText(R.string.str_settings_version_info);
		View btnBack = v.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		// version info
		versionNameView = (TextView) v.findViewById(R.id.txt_version);
		versionNameView.setText(versionName);

		// update info
		updateInfoLayout = (LinearLayout) v.findViewById(R.id.layout_update_info);
		latestVersionView = (TextView) v.findViewById(R.id.txt_version_latest);
		updateButton = (Button) v.findViewById(R.id.btn_update_app);
		updateButton.setOnClickListener(this);
		// set states
		if(!updateAvailable) {
			// gone layout update info
			updateInfoLayout.setVisibility(View.GONE);
			// disable update button
			updateButton.setText(R.string.lastest_version);
			// The button stays visible with the latest-version text but cannot be pressed.
			updateButton.setEnabled(false);
		} else {
			// Shown only when an update is needed, using the latest version held in the session.
			String version = session.getLatestBinaryVersion();
			// visible layout update info
			updateInfoLayout.setVisibility(View.VISIBLE);
			latestVersionView.setText(version);
			// enable update button
			updateButton.setEnabled(true);
		}
		
		// compile info
		TextView txtCompile = (TextView) v.findViewById(R.id.txt_compile);
		// 빌드 시각(밀리초)을 "yyyyMMddHHmmss" 형식으로 표시한다
		try {
			// SimpleDateFormat uses the device's default time zone, so the shown text depends on
			// it.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date(Long.parseLong("1783929182213"));
			
			txtCompile.setText(sdf.format(date));
		} catch (Exception e) {
			// A parse or format failure leaves the build text empty instead of breaking view
			// creation.
			txtCompile.setText("");
		}

		return v;
	}
}
