/*
 * Shows a progress dialog that cannot be cancelled while it uploads a list of attachments one at a
 * time, then reports a single success or failure to a callback. onCreateView starts the chain at
 * index 0. upload skips entries that already carry a server id and sends the others to uploadFile
 * on a background coroutine. The request callback then either moves on to the next index or ends
 * the chain. Each successful response writes the server's id, URLs, size and type back into the
 * caller's own AttachFile objects. Every result goes through commonListener.
 */
package com.telvetia.mt.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.telvetia.meettalk.databinding.ProgressTextLayoutBinding
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.BitmapUtils
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.FileListResult
import com.telvetia.mt.net.http.FileTransferApi
import com.telvetia.mt.net.http.MultipartHttpClient
import com.telvetia.mt.ui.todo.TodoWriteActivity
import app.preferences.PreferenceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils
import java.io.File

// The defaults give the no-argument constructor the fragment system rebuilds a shown dialog with (a turned device,
// a restarted process); such a copy has no files and closes.
class FileUploadDialog(val uploadList: List<AttachFile> = emptyList(), val uploadUrl: String = "", val listener: (Boolean, String) -> Any = { _, _ -> }) : DialogFragment() {
    private lateinit var bind: ProgressTextLayoutBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the back button from closing the dialog partway through an upload.
        isCancelable = false
        bind = ProgressTextLayoutBinding.inflate(inflater, container, false)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        dialog?.setCanceledOnTouchOutside(false)

        // Matches the 0–100 percentage that onProgress computes.
        bind.progressBar.max = 100
        bind.progressBar.progress = 0

        // An empty list closes at once without calling the listener. Otherwise the chain starts
        // with the first file.
        if (uploadList.isEmpty()) dismiss() else upload(0)

        return bind.root
    }

    override fun onResume() {
        super.onResume()

        val displayRect = requireActivity().resources.displayMetrics
        val params = this.dialog?.window?.attributes
        // Sets the dialog to 80% of the screen width, so a 1080 px wide display gives 864 px.
        params?.width = (displayRect.widthPixels * 0.8).toInt()
        this.dialog?.window?.attributes = params as WindowManager.LayoutParams
    }

    private fun upload(index: Int) {
        val attachFile = uploadList[index]

        // A positive fileId means the server already holds this file. It is skipped without a
        // request, and if it is the last entry, the chain reports success.
        if (attachFile.fileId > 0) { // 이미 업로드된 파일
            if (index == uploadList.size - 1) {
                commonListener(true, "")
                dismiss()
            } else {
                upload(index + 1)
            }
        } else {
            // 파일 가져오기
            CoroutineScope(Dispatchers.IO).launch {
                // The file is read and sent off the main thread.
                uploadFile(index)
            }
        }
    }

    private fun uploadFile(index: Int) {
        val prefs = PreferenceStore.getInstance(requireContext())
        val myEmpCode: String = prefs.getUserIdnfr().toString()
        val attachFile = uploadList[index]

        val params = HashMap<String, String>()
        params["regId"] = myEmpCode
        // Codes 0–3 map to the four named types, and any other code is sent as ETC.
        params["file-type"] = when (attachFile.contentType.toInt()) {
            0 -> "IMAGE"
            1 -> "VIDEO"
            2 -> "AUDIO"
            3 -> "DOCUMENT"
            else -> "ETC"
        }
        // Images are read into memory through BitmapUtils, and if that throws, the raw file bytes
        // are read instead. Other types are passed by path.
        val filePart =
            if (attachFile.contentType.toInt() == 0) {
                val fileBytes =
                    try {
                        BitmapUtils.readImageBytes(requireContext(), attachFile.filePath)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        FileUtils.readFileToByteArray(File(attachFile.filePath))
                    }
                FileTransferApi.FilePart("file", attachFile.originFileName, fileBytes)
            } else {
                FileTransferApi.FilePart("file", attachFile.originFileName, attachFile.filePath)
            }

        MultipartHttpClient.executeAsync(object :
            MultipartHttpClient.RequestCallback<FileListResult> {
            override fun onProgress(total: Int, written: Int) {
                CoroutineScope(Dispatchers.Main).launch {
                    // For example, 512 of 2048 bytes written gives 25. Values above 100 are capped
                    // before they reach the bar.
                    val percentage = (written.toFloat() / total * 100.0f).toInt()
                    AppLogger.error("", "onProgress, percentage=$percentage")
                    bind.progressBar.progress =
                        if (percentage > 100) 100 else percentage
                }
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                // One failure ends the whole chain, so later files are never tried. A null code is
                // reported as an empty string.
                commonListener(false, errorCode ?: "")
                // A copy whose screen was rebuilt while it uploaded has no fragment manager left.
                if (isAdded) dismiss()
            }

            override fun onSuccess(result: FileListResult?, message: String?) {
                try {
                    // A null result or an empty files list throws here and is reported as a
                    // failure below. Only the first returned entry is used.
                    val fileInfo = result!!.files
                    AppLogger.error(TodoWriteActivity.logTag, "onResponse response : $result")

                    attachFile.fileId = fileInfo[0].fileId
                    attachFile.pcDownUrl = fileInfo[0].downloadUrl
                    attachFile.originThumb = fileInfo[0].thumbnailUrl
                    attachFile.fileSize = fileInfo[0].fileSize.toString()
                    attachFile.contentType = fileInfo[0].fileType.toShort()

                    // Only the last index reports success. Otherwise upload starts the next file,
                    // which launches its own IO coroutine.
                    if (index == uploadList.size - 1) {
                        commonListener(true, "")
                        dismiss()
                    } else {
                        upload(index + 1)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    commonListener(false, ex.message ?: "Exception")
                    dismiss()
                }
            }
        }, params, listOf(filePart), uploadUrl, "")
    }

    // Delivers the result to the listener on the main thread. A copy whose screen was rebuilt while it
    // uploaded is no longer added: its listener's screen is gone, so it delivers nothing.
    private val commonListener: (Boolean, String) -> Any =
        { result, value ->
            val added = isAdded
            CoroutineScope(Dispatchers.Main).launch {
                // The added flag is read before the coroutine is launched, so it reflects the
                // state at the moment the result arrived.
                if (added) listener(result, value)
            }
        }
}
