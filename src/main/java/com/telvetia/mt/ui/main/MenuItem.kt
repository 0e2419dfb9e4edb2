package com.telvetia.mt.ui.main

import com.telvetia.meettalk.R
import com.telvetia.mt.ui.component.MenuItem as MenuEntry

/**
 * Each entry supplies the drawable and string resource ids shown in its grid cell.
 */
enum class MenuItem : MenuEntry {
    /**
     * Returns 0 for both ids, so callers must skip setting the icon and text for this entry, as
     * the menu fragment does.
     */
    MENU_EMPTY {
        override fun getIcon() = 0
        override fun getName() = 0
    },
    MENU_SETTINGS {
        override fun getIcon() = R.drawable.svg_settings
        override fun getName() = R.string.settings
    },
    MENU_TODO {
        override fun getIcon() = R.drawable.svg_todo
        override fun getName() = R.string.TipMenuManageDetail
    },
    MENU_SCHEDULE {
        override fun getIcon() = R.drawable.svg_schedule
        override fun getName() = R.string.TipMenuCalendarDetail
    },
    MENU_VOTE {
        override fun getIcon() = R.drawable.svg_vote
        override fun getName() = R.string.TipMenuVoteDetail
    },
    MENU_FILEBOX {
        override fun getIcon() = R.drawable.svg_file
        override fun getName() = R.string.fileOfflineReceive
    },
    MENU_PROJECT {
        override fun getIcon() = R.drawable.svg_project
        override fun getName() = R.string.TipMenuProjectDetail
    }
}
