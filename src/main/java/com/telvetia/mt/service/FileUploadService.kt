/*
 * Runs as a foreground service that drains pending file uploads one at a time from
 * TalkMessageSender. An upload intent calls processNext unless an upload is already running.
 * processNext takes the next request, launches uploadFile on the IO dispatcher, and stops the
 * service when nothing is left. uploadFile sends a multipart request, reports progress, records
 * success or failure on the request, deletes marked files, calls the request's listener and then
 * calls processNext again, which forms the chain. A cancel intent finds the running request in
 * uploaderMap by key and cancels its HTTP client.
 */
package com.telvetia.mt.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import app.preferences.PreferenceStore
import com.google.gson.Gson
import com.telvetia.mt.R
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.constants.dispatchUpdate
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.FileUtils2
import com.telvetia.mt.dto.FileListResult
import com.telvetia.mt.dto.FileUploadRequest
import com.telvetia.mt.net.http.FileTransferApi
import com.telvetia.mt.net.http.MultipartHttpClient
import error.CancelledException
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FileUploadService : LifecycleService() {
    /**
     * processNext treats a null from takePendingUpload as an empty queue.
     */
    private val queue: TalkMessageSender
    private val uploaderMap: MutableMap<Int, FileUploadRequest>

    // True from the launch of an upload until processNext finds the queue empty. Guarded by this.
    private var uploading = false

    init {
        this.queue = TalkMessageSender.getInstance()
        // Synchronized because uploadFile writes it from an IO thread while cancelUpload reads it
        // under the service lock; an entry exists only while its upload runs.
        this.uploaderMap = Collections.synchronizedMap(LinkedHashMap())
    }

    override fun onCreate() {
        super.onCreate()

        this.startForegroundNotification()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes the foreground notification as the service goes away.
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        super.onStartCommand(intent, flags, startId)

        // A null intent does nothing. START_NOT_STICKY on every path means the system does not
        // restart the service after killing it.
        if (intent == null) {
            return START_NOT_STICKY
        }

        // Actions other than the two below are ignored.
        when (intent.action) {
            "com.wemeets.meettalk.action.TALK_UPLOAD_FILE_ACTION" -> {
                AppLogger.error(
                    simpleNameOf(this),
                    "onStartCommand, uploaderMap.isEmpty=" + this.uploaderMap.isEmpty()
                )
                // A running upload calls processNext when it finishes. Starting here as well
                // would run two uploads at once.
                synchronized(this) {
                    if (!this.uploading) {
                        this.processNext()
                    }
                }
            }

            "com.wemeets.meettalk.action.TALK_UPLOAD_FILE_CANCEL_ACTION" -> {
                // A missing extra gives key 0.
                val key = intent.getIntExtra("KEY", 0)

                this.cancelUpload(key)
            }
        }

        return START_NOT_STICKY
    }

    private fun startForegroundNotification() {
        // Below API 26 the service is not moved to the foreground and shows no notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "FileUploadID"

            val channel =
                NotificationChannel(
                    channelId,
                    "FileUploadService",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            // Create the channel for the notification
            channel.setSound(null, null)
            channel.setShowBadge(false)

            val manager =
                getSystemService(NOTIFICATION_SERVICE)
            // Set the Notification Channel for the Notification Manager.
            (manager as NotificationManager).createNotificationChannel(channel)

            // Build the notification.
            val notification = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_talk_icon_blue)
                .setContentTitle(this.getString(R.string.notification_title))
                .setContentText(this.getString(R.string.notification_message))
                .build()

            // Notification id 1 is used for the foreground notification.
            this.startForeground(1, notification)
        }
    }

    private fun uploadFile(item: FileUploadRequest) {
        val uploader = MultipartHttpClient()
        item.call = uploader
        // Registered before the request starts, so cancelUpload can reach the client while the
        // upload runs.
        this.uploaderMap[item.key] = item

        // Any exception lands in the catch blocks and marks the item failed, including
        // IndexOutOfBoundsException when files is empty, since files[0] is read.
        try {
            val serviceUrl =
                if ("TALK" == item.type) AppConfig.UploadUrls.uploadUrl() else AppConfig.UploadUrls.uploadImagesUrl()
            var resultStr: String? = null

            // 1. 파일 파트 생성 (fileList를 홀더 리스트로 변환)
            val fileParts = item.files.map { fInfo ->
                FileTransferApi.FilePart(
                    "file",
                    fInfo.name,
                    fInfo.path
                )
            }

            // 2. 텍스트 파라미터 구성
            val params = mutableMapOf<String, String>(
                "regId" to PreferenceStore.getInstance().userIdnfr.toString(),
                "file-type" to item.files[0].type
            )


            // 3. 업로드 수행 및 프로그레스 콜백 처리
            resultStr = uploader.executeRequest(
                serviceUrl,
                fileParts,
                params,
                null,
                object : MultipartHttpClient.SimpleRequestCallback() {
                    override fun onProgress(total: Int, done: Int) {
                        // Example: done 512 of total 2048 gives 25.0, which is dispatched as the
                        // string "25" under item.key.
                        val progress = ((done / total.toFloat()) * 100)
                        dispatchUpdate(
                            1049897,
                            0,
                            item.key,
                            progress.toInt().toString(),
                            null
                        )
                    }
                }
            )

            AppLogger.error(simpleNameOf(this), "uploadFile, resultStr=${resultStr}")

            val gson = Gson()
            // Success leaves the parsed FileListResult in currentTask and progress 0; failure
            // leaves null and progress 1, which is the state the listener sees.
            item.currentTask = gson.fromJson(resultStr, FileListResult::class.java)
            item.progress = 0

            // Runs only after a successful request, so files staged in the temp directory survive
            // a failed or cancelled upload.
            for (fInfo in item.files) {
                val tempDir = File(AppConfig.Config.StorageConfig.tempDir)
                val fileDir = File(fInfo.path).parentFile

                AppLogger.error(
                    simpleNameOf(this),
                    "uploadFile, tempDir=${tempDir.absolutePath}, fileDir=${fileDir?.absolutePath}, eq=${tempDir.absolutePath == fileDir?.absolutePath}"
                )
                // Files staged in the temp directory are removed once uploaded
                if (tempDir.absolutePath == fileDir?.absolutePath) {
                    FileUtils2.deleteFileIfExists(fInfo.path)
                }
            }
        } catch (ex: CancelledException) {
            // Cancellation and every other error end in the same failed state.
            item.currentTask = null
            item.progress = 1
        } catch (ex: Exception) {
            item.currentTask = null
            item.progress = 1
        } finally {
            // Runs on success and on failure, so a later cancel no longer finds this key.
            this.uploaderMap.remove(item.key)
        }

        for (fInfo in item.files) {
            AppLogger.error(
                simpleNameOf(this),
                "uploadFile, path=" + fInfo.path + ", delete=" + fInfo.delete
            )
            // Unlike the temp-directory cleanup, this runs whatever the outcome.
            if (fInfo.delete) {
                FileUtils2.deleteFileIfExists(fInfo.path)
            }
        }

        // The listener runs on the IO thread, before the next upload starts.
        item.listener(item)

        // Chains the next upload; processNext launches a new coroutine, so the call stack does not
        // grow with each item.
        this.processNext()
    }

    @Synchronized
    private fun processNext() {
        val item = this.queue.takePendingUpload()
        AppLogger.error(simpleNameOf(this), "next, item=" + item)
        if (item != null) {
            this.uploading = true
            lifecycleScope.launch(Dispatchers.IO) { this@FileUploadService.uploadFile(item) }
        } else {
            this.uploading = false
            // Stopping here is what ends the service once the queue is drained.
            this.stopSelf()
        }
    }

    @Synchronized
    private fun cancelUpload(key: Int) {
        // Cancels only a request still in the map whose progress is -1. Its progress is then reset
        // to "0". processNext runs only when no upload is in progress.
        if (this.uploaderMap[key]?.progress == -1) {
            // Cancels the MultipartHttpClient that uploadFile stored in item.call.
            this.uploaderMap[key]?.call?.cancel()

            dispatchUpdate(1049897, 0, key, "0", null)
        }

        // A cancel intent on an idle service also starts the queue, or stops the service if
        // nothing is pending.
        if (!this.uploading) {
            this.processNext()
        }
    }
}
