package com.telvetia.mt.ui.settings;

import androidx.fragment.app.Fragment;

/**
 * The body that SettingsPersonalSensitiveActivity hosts. Nothing in the app starts that screen.
 */
public class SettingsPersonalSensitiveFragment extends Fragment {
}
