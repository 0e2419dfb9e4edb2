/*
 * Holds a string code paired with an integer color value.
 */
package com.telvetia.mt.utils

data class AccentCode(val code: String, val color: Int)
