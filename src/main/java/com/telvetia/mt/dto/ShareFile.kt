/*
 * Serializable record of a shared file's name, path, size and type.
 */
package com.telvetia.mt.dto

import java.io.Serializable

data class ShareFile(val name: String, val path: String, val size: Long, val contentType: Short):
    Serializable
