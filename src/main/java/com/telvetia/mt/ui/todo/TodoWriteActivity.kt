package com.telvetia.mt.ui.todo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Message
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ToolbarBinding
import com.telvetia.mt.core.utils.AppLog
import com.telvetia.mt.dto.FileListResult
import com.telvetia.mt.net.http.MultipartHttpClient
import com.telvetia.mt.protocol.todo.TODO00001_createTodo
import com.telvetia.mt.protocol.todo.TODO00003_selectTodoDetail
import com.telvetia.mt.protocol.todo.TODO00005_updateTodo
import com.telvetia.mt.ui.AppBaseActivity
import com.telvetia.mt.utils.img.ImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TodoWriteActivity : AppBaseActivity() {

    inner class ResultHandler : MessageHandler() {

        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Replies arriving after finish() are ignored.
            if (isFinishing) return

            mDialogManager.dismissLoading()
            if (msg.what == -1) {
                mDialogManager.showMessageWithCancelListener(
                    getString(R.string.network_error),
                    getString(R.string.confirm)
                ) { onNetworkErrorDismiss(it) }
            } else when (msg.what) {
                16384 -> {
                    val todo00001 = msg.obj as TODO00001_createTodo

                    if (todo00001.isSuccess) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        mDialogManager.showMessageWithCancelListener(
                            getString(R.string.common_tas_error, todo00001.status),
                            getString(R.string.confirm)
                        ) { onCreateErrorDismiss(it) }
                    }
                    return
                }

                16386 -> {
                    val todo00003 = msg.obj as TODO00003_selectTodoDetail

                    if (todo00003.isSuccess) {
                        // A failed detail load closes the screen once its dialog is dismissed.
                        // Failed create and update calls leave it open.
                        applyTodoDetail(todo00003)
                    } else {
                        mDialogManager.showMessageWithCancelListener(
                            getString(R.string.common_tas_error, todo00003.status),
                            getString(R.string.confirm)
                        ) { finishOnDismiss(it) }
                    }
                    return
                }

                16388 -> {
                    val todo00005 = msg.obj as TODO00005_updateTodo

                    if (todo00005.isSuccess) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        mDialogManager.showMessageWithCancelListener(
                            getString(R.string.common_tas_error, todo00005.status),
                            getString(R.string.confirm)
                        ) { onUpdateErrorDismiss(it) }
                    }

                    return
                }
            }
        }

        private fun onNetworkErrorDismiss(dialog: DialogInterface) {

        }

        private fun onCreateErrorDismiss(dialog: DialogInterface) {

        }

        private fun onUpdateErrorDismiss(dialog: DialogInterface) {

        }

        private fun finishOnDismiss(dialog: DialogInterface) {
            // Any exception thrown while finishing is swallowed, so dismissing the dialog cannot
            // crash.
            try {
                if (!isFinishing) finish()
            } catch (e: Exception) {
            }

        }
    }

    /**
     * On a load failure the avatar falls back to the default profile background.
     */
    class ImageLoadCallback internal constructor(private val binding: ToolbarBinding) :
        ImageLoader.LoadCallback {

        override fun onSuccess(bitmap: Bitmap) {
            binding.avatarView.setImageBitmap(bitmap)
        }

        override fun onFailure() {
            binding.avatarView.setImageResource(R.drawable.profile_default_bg)
        }
    }

    /**
     * Uploads activity.existingFiles one at a time. Each callback starts the next index.
     * fileIdList is shared across the chain and collects server file ids in upload order.
     */
    class UploadAttacheCallback constructor(
        private val fileIdList: MutableList<Int>,
        private val index: Int,
        private val activity: TodoWriteActivity
    ) : MultipartHttpClient.RequestCallback<FileListResult> {

        override fun onProgress(totalSize: Int, currentSize: Int) {}

        override fun onResponse(fileResult: FileListResult?, fileInfo: String?) {

            try {

                // A null result throws here. It is caught below and reported as an upload error.
                val files = fileResult!!.files
                AppLog.error(TAG, "onResponse response : $fileResult")

                for (item in files) {
                    fileIdList.add(item.fileId)
                }

                // Only after the last index succeeds is the collected id list submitted. The
                // submit is launched on the main thread, so the activity methods run there
                // whatever thread delivers this callback.
                if (index == activity.existingFiles.size - 1) { // 마지막 이미지까지 업로드 완료 후, 입력완료 프로토콜 전송
                    CoroutineScope(Dispatchers.Main).launch {
                        if (activity.isUpdateMode()) {
                            activity.updateAttachments(fileIdList)
                        } else {
                            activity.createAttachments(fileIdList)
                        }
                    }
                } else {
                    // A failure at any index stops the chain, so no create or update request is
                    // sent.
                    activity.uploadAttache(index + 1, fileIdList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                activity.showUploadError()
            }

        }

        /**
         * Same outcome as an exception: the chain ends and only an error is shown.
         */
        override fun onError(code: String?, message: String?) {
            activity.showUploadError()
        }
    }

    companion object {
        val TAG = TodoWriteActivity::class.java.simpleName
    }

}
