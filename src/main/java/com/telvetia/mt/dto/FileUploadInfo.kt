package com.telvetia.mt.dto

import java.io.Serializable

/**
 * 파일 업로드를 위한 정보
 * @property name 파일명
 * @property path 파일 경로
 * @property type 파일 유형
 * @property delete 삭제 여부
 */
data class FileUploadInfo(
    val name: String,
    val path: String,
    val type: String,
    val delete: Boolean
) : Serializable
