/*
 * Maps a type number to a regex string: 0 gives digit groups split by optional dashes or dots, 1
 * gives the URL pattern from LinkPatterns, and 2 gives email-style addresses.
 */
package com.telvetia.mt.utils

import com.telvetia.mt.core.utils.LinkPatterns

data class LinkPattern(val type: Int) {

    fun getPattern(): String =
        when (type) {
            0 -> "([0+]{1})([0-9]{1,2})([\\-\\.])?([0-9]{3,4})([\\-\\.])?([0-9]{3,4}[\\-\\.]?)?([0-9]{4})"

            1 -> LinkPatterns.getURLPattern()

            2 -> "[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[_A-Za-z0-9-]+\\.?([A-Za-z0-9]{2,3})?\\.[A-Za-z]{2,3}"

            else -> "[]"
        }
}
