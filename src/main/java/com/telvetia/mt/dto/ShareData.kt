/*
 * Serializable holder for optional shared text and a nullable list of files.
 */
package com.telvetia.mt.dto

import java.io.Serializable

data class ShareData(val text: String?, val file: List<ShareFile?>?): Serializable
