/*
 * Shows a hidden settings list whose row labels come from the tms_hidden_item string array, and
 * acts on some rows by their position. Rows 0 and 1 open a password dialog; a correct entry copies
 * the app's database files or shared-preference XML files into AppConfig's temp directory. Rows 2
 * and 3 carry checkboxes that switch logcat printing and file logging. Each checkbox stores its
 * value in the session first, then passes the session values on to AppLogger and TpcRegister.
 * onCreate fills menuItems before onCreateView builds the adapter over it.
 */
package com.telvetia.mt.ui.settings.hidden;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.R;
import com.telvetia.mt.constants.AppConfig;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.core.utils.FileUtils2;
import com.telvetia.mt.ui.BaseFragment;
import com.telvetia.pc.core.TpcRegister;

import java.io.File;

public class HiddenMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Text that the dialog entry must equal before the database dump runs.
     */
    private static final String DUMP_PASSWORD = "667837";
    /**
     * Text that the dialog entry must equal before the preferences dump runs.
     */
    private static final String DUMP_PASSWORD_BACKUP = "667837";
    /**
     * The row positions here and below must match the order of items in R.array.tms_hidden_item,
     * because every branch compares list positions.
     */
    private static final int ACTION_DB_DUMP = 0;
    private static final int ACTION_PREFS_DUMP = 1;
    private String[] menuItems;
    private static final int ITEM_LOG_TOGGLE = 2;
    private static final int ITEM_STORAGE_TOGGLE = 3;

    @Override
    protected void initViews() {
        // This runs from onCreate, so menuItems is set before onCreateView passes it to the
        // adapter and before getView indexes into it.
        this.menuItems = this.getResources().getStringArray(R.array.tms_hidden_item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_settings_hidden_menu, container, false);
        // item_check_type is used as the row layout for every row; the adapter inflates it itself
        // instead of relying on ArrayAdapter's default view.
        MenuAdapter adapter = new MenuAdapter(context,
                R.layout.item_check_type, menuItems);
        ListView listview = (ListView) view.findViewById(R.id.settings_hidden_menu_listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows 2 and 3 ignore item clicks, because their checkboxes handle taps. Rows past 3 do
        // nothing.
        if (position == ACTION_DB_DUMP || position == ACTION_PREFS_DUMP) {
            showDumpDialog(position);
        }
    }

    /**
     * Inflates its own rows so it can show a checkbox only on the two logging rows.
     */
    private class MenuAdapter extends ArrayAdapter<String> {
        private LayoutInflater inflater;
        private int layoutResId = 0;

        public MenuAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each branch below sets the checkbox visibility explicitly. The
            // else branch hides a checkbox that a reused logging row may have left visible.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.settings_hidden_menu_item_string);
            textView.setText(menuItems[position]);
            textView.setTextColor(Color.BLACK);

            final CheckBox checkBox = convertView.findViewById(R.id.settings_hidden_menu_item_checkbox);
            if (position == ITEM_LOG_TOGGLE) {
                checkBox.setVisibility(View.VISIBLE);
                // Refreshed from the session every time the row is bound, so a recycled view never
                // shows a stale state.
                checkBox.setChecked(session.isPrintLog());

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The CheckBox has already toggled when onClick runs, so isChecked returns
                        // the new value. The session is written first and then read back, so the
                        // session, AppLogger and TpcRegister all end up with the same flags.
                        session.setPrintLog(checkBox.isChecked());
                        AppLogger.setLogcatEnabled(session.isPrintLog());
                        TpcRegister.setLogOptions(session.isPrintLog(), session.isSaveFileLog());
                        if (checkBox.isChecked()) {
                            // The toast appears only when logging is switched on; switching it off
                            // is silent.
                            Toast.makeText(context, R.string.toast_message_enabled, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else if (position == ITEM_STORAGE_TOGGLE) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(session.isSaveFileLog());

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The session is updated before the permission check. onDenied does
                        // nothing, so on a denial the session keeps true while AppLogger and
                        // TpcRegister keep their previous options.
                        session.setSaveFileLog(checkBox.isChecked());

                        if (checkBox.isChecked()) {
                            // Turning file logging on first asks for WRITE_EXTERNAL_STORAGE; the
                            // loggers are updated only in onGranted.
                            HiddenMenuFragment.this.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    AppLogger.setFileLoggingEnabled(session.isSaveFileLog());
                                    TpcRegister.setLogOptions(session.isPrintLog(), session.isSaveFileLog());
                                    Toast.makeText(context, R.string.toast_message_enabled, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onDenied() {
                                }
                            });
                        } else {
                            // Turning file logging off needs no permission, so the options are
                            // applied at once.
                            AppLogger.setFileLoggingEnabled(session.isSaveFileLog());
                            TpcRegister.setLogOptions(session.isPrintLog(), session.isSaveFileLog());
                        }
                    }
                });

            } else {
                // Rows other than 2 and 3 have no checkbox.
                checkBox.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * action is the clicked list position; onItemClick calls this only for ACTION_DB_DUMP or
     * ACTION_PREFS_DUMP.
     */
    private void showDumpDialog(final int action) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view is handed to the dialog through setView.
        final View layout = inflater.inflate(R.layout.layout_settings_hidden_menu_dump_password, null);
        final EditText passwordET = layout.findViewById(R.id.settings_hidden_menu_dump_password_editText);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.app_name_text);
        dialog.setView(layout);
        dialog.setPositiveButton(R.string.password_confirm_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picks the expected password for the requested action.
                String password = action == ACTION_DB_DUMP ? DUMP_PASSWORD
                        : action == ACTION_PREFS_DUMP ? DUMP_PASSWORD_BACKUP : "";
                // The check is an exact, case-sensitive equals; on a mismatch nothing is copied
                // and only a toast is shown.
                if (passwordET.getEditableText().toString().equals(password)) {
                    if (action == ACTION_DB_DUMP) {
                        // The temp directory is created first so that all four copies have a
                        // target folder.
                        FileUtils2.makeDirectories(AppConfig.StorageConfig.Dir.tempDir);
                        File src1 = context.getDatabasePath("tmt.db");
                        // This destination is built by string concatenation, while the next three
                        // use the two-argument File constructor, which inserts the separator
                        // itself.
                        File dst1 = new File(AppConfig.StorageConfig.Dir.tempDir + "tmt.db");
                        FileUtils2.copyFile(src1, dst1);

                        // getDatabasePath resolves each name inside the app's database directory.
                        File src2 = context.getDatabasePath("push-item.dat");
                        File dst2 = new File(AppConfig.StorageConfig.Dir.tempDir, src2.getName());
                        FileUtils2.copyFile(src2, dst2);

                        File src3 = context.getDatabasePath("letter.db3");
                        File dst3 = new File(AppConfig.StorageConfig.Dir.tempDir, src3.getName());
                        FileUtils2.copyFile(src3, dst3);

                        File src4 = context.getDatabasePath("letter_cipher.db");
                        File dst4 = new File(AppConfig.StorageConfig.Dir.tempDir, src4.getName());
                        FileUtils2.copyFile(src4, dst4);
                        // The return values of copyFile are not checked, so this toast is shown
                        // after the four calls whatever they did.
                        Toast.makeText(context, "DB Dump OK!!!", Toast.LENGTH_SHORT).show();
                    } else if (action == ACTION_PREFS_DUMP) {
                        FileUtils2.makeDirectories(AppConfig.StorageConfig.Dir.tempDir);
                        // The preference files are read from the package's shared_prefs folder,
                        // whose path is built from getPackageName. Each of the four files is
                        // copied to tempDir under the same file name.
                        File device = new File("/data/data/" + context.getPackageName() + "/shared_prefs/MT_DEVICEINFO_PREFERENCES_V2.xml");
                        File deviceDST = new File(AppConfig.StorageConfig.Dir.tempDir + "MT_DEVICEINFO_PREFERENCES_V2.xml");
                        FileUtils2.copyFile(device, deviceDST);

                        File server = new File("/data/data/" + context.getPackageName() + "/shared_prefs/MT_SERVERINFO_PREFERENCES_V2.xml");
                        File serverDST = new File(AppConfig.StorageConfig.Dir.tempDir + "MT_SERVERINFO_PREFERENCES_V2.xml");
                        FileUtils2.copyFile(server, serverDST);

                        File settings = new File("/data/data/" + context.getPackageName() + "/shared_prefs/MT_SETTINGSINFO_PREFERENCES_V2.xml");
                        File settingsDST = new File(AppConfig.StorageConfig.Dir.tempDir + "MT_SETTINGSINFO_PREFERENCES_V2.xml");
                        FileUtils2.copyFile(settings, settingsDST);

                        File user = new File("/data/data/" + context.getPackageName() + "/shared_prefs/MT_USERINFO_PREFERENCES_V2.xml");
                        File userDST = new File(AppConfig.StorageConfig.Dir.tempDir + "MT_USERINFO_PREFERENCES_V2.xml");
                        FileUtils2.copyFile(user, userDST);
                        Toast.makeText(context, "PREFERENCES Dump OK!!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A wrong password leaves the dialog closed with no files written.
                    Toast.makeText(context, R.string.alert_passwords_do_not_match, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // With a null listener, cancel only closes the dialog.
        dialog.setNegativeButton(R.string.password_reset_cancel_text, null);
        dialog.show();
    }
}
