package com.telvetia.mt.ui.settings;

import androidx.fragment.app.Fragment;

/**
 * The lock settings body that SettingsLockActivity hosts. The lock type is chosen on
 * SettingsScreenLockActivity, which the settings screen opens; nothing starts SettingsLockActivity.
 */
public class SettingsLockFragment extends Fragment {
}
