package com.telvetia.mt.dto

import com.telvetia.mt.net.http.MultipartHttpClient
import java.io.Serializable

/**
 * 파일 업로드 요청을 위한 클래스
 * @property key 요청 key
 * @property type 요청 유형
 * @property files 업로드 목록
 * @property listener 업로드 결과
 * @property currentTask 현재 업로드 중인 태스크
 * @property call 업로드 요청 호출
 */
data class FileUploadRequest(
    val type: String,
    val key: Int,
    val files: List<FileUploadInfo>,
    val listener: (FileUploadRequest) -> Unit
) : Serializable {
    var progress: Int = -1
    var currentTask: FileListResult? = null
    var call: MultipartHttpClient? = null
}
