package menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.telvetia.meettalk.R

/**
 * Rows of the settings main screen: icon, title and the request code used when a row's screen
 * returns a result.
 */
enum class SettingsMenuItem(@DrawableRes private val icon: Int, @StringRes private val title: Int) {
    PROFILE(R.drawable.ic_settings_profile, R.string.str_tle_organization_tab_profile),
    ALARM(R.drawable.ic_settings_alarm, R.string.alarm_setting),
    ROOM(R.drawable.ic_settings_room, R.string.label_chat_room_tab),
    SCREEN_LOCK(R.drawable.ic_settings_lock, R.string.LOCK_SCREEN),
    PASSWORD_CHANGE(R.drawable.ic_settings_password, R.string.change_password_title),
    BACKUP_DB(R.drawable.ic_settings_backup, R.string.sync_data_backup),
    TALK_DELETE(R.drawable.ic_settings_delete, R.string.delete_talk_title),
    DATA_SAVER_EXCEPT(R.drawable.ic_settings_enabled, R.string.settings_data_saver_except),
    VERSION(R.drawable.ic_settings_version, R.string.str_settings_version_info),
    LOGOUT(R.drawable.ic_settings_logout, R.string.txt_logout);

    fun iconRes(): Int = icon

    fun titleRes(): Int = title

    // One distinct code per row, for startActivityForResult.
    fun requestCode(): Int = 3000 + ordinal
}
