/*
 * Maps a sort tab between its string value, label resource and numeric code; fromValue("x") or
 * fromCode(7) match nothing and return NONE.
 */
package com.telvetia.mt.ui.letter.menu

import com.telvetia.meettalk.R

enum class MainSortType(val value: String, val labelResId: Int, val code: Int) {
    NONE("all", R.string.letter_sort_tab_all, 0),
    PCONLINE("pconline", R.string.letter_sort_tab_pc, 1);

    companion object {
        fun fromValue(type: String): MainSortType = entries.find { it.value == type } ?: NONE
        fun fromCode(code: Int): MainSortType = entries.find { it.code == code } ?: NONE
    }
}
