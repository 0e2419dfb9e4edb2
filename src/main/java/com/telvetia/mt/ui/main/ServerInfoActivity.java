/*
 * Lets the user edit five host and port pairs for server connections and save them. onCreate
 * inflates the layout, then initData looks up the ten fields, limits the port fields to digits,
 * sets fallback hints and pre-fills current values from ServerConfig and ServerPrefs. Confirm
 * dialogs guard helpers that copy the first host into the others or reset the ports. onSaveClick
 * parses every port, hands all ten values to ServerConfig.applyServerInfo, starts the network and
 * closes with RESULT_OK once the success message is dismissed.
 */
package com.telvetia.mt.ui.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.config2.ServerConfig;
import app.preferences.ServerPrefs;
import com.telvetia.mt.R;
import com.telvetia.mt.core.utils.KeyboardUtils;
import com.telvetia.mt.ui.PermissionLockActivity;

import java.util.regex.Pattern;

/**
 * 서버정보 설정 화면을 담당하는 {@link Activity}
 *
 */
public class ServerInfoActivity extends PermissionLockActivity {

	private final static String TAG = ServerInfoActivity.class.getSimpleName();
	private EditText primaryHostEdit;
	private EditText primaryPortEdit;
	private EditText secondaryHostEdit;
	private EditText secondaryPortEdit;
	private EditText tertiaryHostEdit;
	private EditText tertiaryPortEdit;
	private EditText quaternaryHostEdit;
	private EditText quaternaryPortEdit;
	private EditText fifthHostEdit;
	private EditText fifthPortEdit;

	/**
	 * Keeps an inserted chunk only when it is empty, as with a deletion, or made wholly of digits;
	 * otherwise the whole chunk is dropped, so pasting "12a" inserts nothing rather than "12".
	 */
	private InputFilter digitsOnlyFilter = new InputFilter() {
		Pattern pattern = Pattern.compile("^[0-9]+$");
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			if("".equals(source) || pattern.matcher(source).matches()) {
				return source;
			}
			return "";
		}
	};

	/**
	 * Must run after setContentView, since each findViewById here resolves against the inflated
	 * layout and would return null before it.
	 */
	@Override
    protected void initData(Bundle savedInstanceState) {

		primaryHostEdit = findViewById(R.id.primary_server_info_host_edittext);
		primaryPortEdit = findViewById(R.id.primary_server_info_port_edittext);

		secondaryHostEdit = findViewById(R.id.secondary_server_info_host_edittext);
		secondaryPortEdit = findViewById(R.id.secondary_server_info_port_edittext);

		tertiaryHostEdit = findViewById(R.id.tertiary_server_info_host_edittext);
		tertiaryPortEdit = findViewById(R.id.tertiary_server_info_port_edittext);

		quaternaryHostEdit = findViewById(R.id.quaternary_server_info_host_edittext);
		quaternaryPortEdit = findViewById(R.id.quaternary_server_info_port_edittext);

		fifthHostEdit = findViewById(R.id.fifth_server_info_host_edittext);
		fifthPortEdit = findViewById(R.id.fifth_server_info_port_edittext);

		primaryPortEdit.setFilters(new InputFilter[]{digitsOnlyFilter});
		secondaryPortEdit.setFilters(new InputFilter[]{digitsOnlyFilter});
		tertiaryPortEdit.setFilters(new InputFilter[]{digitsOnlyFilter});
		quaternaryPortEdit.setFilters(new InputFilter[]{digitsOnlyFilter});
		fifthPortEdit.setFilters(new InputFilter[]{digitsOnlyFilter});

		// The hints double as defaults: onSaveClick falls back to a field's hint when its text is
		// empty, so they must stay numeric or parseInt fails.
		primaryPortEdit.setHint(String.valueOf(15000));
		secondaryPortEdit.setHint(String.valueOf(14000));
		tertiaryPortEdit.setHint(String.valueOf(9092));
		quaternaryPortEdit.setHint(String.valueOf(1887));
		fifthPortEdit.setHint(String.valueOf(25000));

		// Primary, secondary and fifth come from ServerConfig, while tertiary and quaternary come
		// from ServerPrefs; all five are saved back through ServerConfig.applyServerInfo.
		primaryHostEdit.setText(ServerConfig.getTalkHost());
		primaryPortEdit.setText(String.valueOf(ServerConfig.getTalkPort()));

		secondaryHostEdit.setText(ServerConfig.getPushHost());
		secondaryPortEdit.setText(String.valueOf(ServerConfig.getPushPort()));

		tertiaryHostEdit.setText(ServerPrefs.getFileServerIp());
		tertiaryPortEdit.setText(String.valueOf(ServerPrefs.getFileServerPort()));

		quaternaryHostEdit.setText(ServerPrefs.getMqttServerIp());
		quaternaryPortEdit.setText(String.valueOf(ServerPrefs.getMqttServerPort()));

		fifthHostEdit.setText(ServerConfig.getTdsHost());
		fifthPortEdit.setText(String.valueOf(ServerConfig.getTdsPort()));
	}

	/**
	 * Once the confirm dialog is dismissed, copies the primary host text into the other four host
	 * fields; ports are left as they are, and nothing is stored until onSaveClick.
	 */
	@SuppressLint("SetTextI18n")
	public void onApplyAllClick(View view) {
		dialogManager.showConfirm(this.getString(R.string.server_info_apply_all),
				new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						String hostText = primaryHostEdit.getText().toString();
						secondaryHostEdit.setText(hostText);
						tertiaryHostEdit.setText(hostText);
						quaternaryHostEdit.setText(hostText);
						fifthHostEdit.setText(hostText);
					}
				});
	}

	/**
	 * Leaves without saving or setting a result, hiding the keyboard first with the primary host
	 * field as the anchor view.
	 */
	public void onBackClick(View view) {
		KeyboardUtils.hideKeyboard(this, primaryHostEdit);
		finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_info);
		initData(savedInstanceState);
	}

	/**
	 * Once the confirm dialog is dismissed, resets only the five port fields to the same values
	 * used as hints; the hosts keep their text.
	 */
	public void onDefaultClick(View view) {
		dialogManager.showConfirm(this.getString(R.string.server_info_reset_default),
				new DialogInterface.OnDismissListener() {
					@Override public void onDismiss(DialogInterface dialog) {
						primaryPortEdit.setText(String.valueOf(15000));
						secondaryPortEdit.setText(String.valueOf(14000));
						tertiaryPortEdit.setText(String.valueOf(9092));
						quaternaryPortEdit.setText(String.valueOf(1887));
						fifthPortEdit.setText(String.valueOf(25000));
					}
				});
	}

	/**
	 * Hosts are taken as typed with no checks, while an empty port falls back to its hint: an
	 * empty primary port becomes "15000" and parses to 15000.
	 */
	public void onSaveClick(View view) {
		String primaryHost = primaryHostEdit.getText().toString();
		String secondaryHost = secondaryHostEdit.getText().toString();
		String tertiaryHost = tertiaryHostEdit.getText().toString();
		String quaternaryHost = quaternaryHostEdit.getText().toString();
		String fifthHost = fifthHostEdit.getText().toString();

		String primaryPort = primaryPortEdit.getText().toString().equals("")? primaryPortEdit.getHint().toString() : primaryPortEdit.getText().toString();
		String secondaryPort = secondaryPortEdit.getText().toString().equals("")? secondaryPortEdit.getHint().toString() : secondaryPortEdit.getText().toString();
		String tertiaryPort = tertiaryPortEdit.getText().toString().equals("")? tertiaryPortEdit.getHint().toString() : tertiaryPortEdit.getText().toString();
		String quaternaryPort = quaternaryPortEdit.getText().toString().equals("")? quaternaryPortEdit.getHint().toString() : quaternaryPortEdit.getText().toString();
		String fifthPort = fifthPortEdit.getText().toString().equals("")? fifthPortEdit.getHint().toString() : fifthPortEdit.getText().toString();

		// A port too long for an int, such as "99999999999", makes parseInt throw before
		// applyServerInfo runs, so nothing is stored or started; this and any failure from
		// applyServerInfo or startNetwork land in the catch, which shows the exception message.
		try {
			ServerConfig.applyServerInfo(primaryHost, Integer.parseInt(primaryPort), secondaryHost, Integer.parseInt(secondaryPort),
					tertiaryHost, Integer.parseInt(tertiaryPort),
					quaternaryHost, Integer.parseInt(quaternaryPort),
					fifthHost, Integer.parseInt(fifthPort)
			);
			// Values are stored, then applied.
			ServerConfig.startNetwork();
			// RESULT_OK is set and the screen closes only when the success message is dismissed,
			// so the caller gets the result after the user has acknowledged it.
			dialogManager.showMessageWithListener(getString(R.string.server_info_save_success), getString(R.string.common_confirm), new DialogInterface.OnDismissListener() {
				@Override public void onDismiss(DialogInterface dialog) {
					setResult(RESULT_OK);
					finish();
				}
			});
		} catch (Exception e) {
			dialogManager.showMessage(getString(R.string.server_info_save_fail, e.getMessage()), getString(R.string.common_confirm));
		}
	}
}
