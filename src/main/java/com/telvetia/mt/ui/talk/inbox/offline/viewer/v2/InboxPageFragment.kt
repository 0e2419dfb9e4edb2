package com.telvetia.mt.ui.talk.inbox.offline.viewer.v2

import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLog
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.dto.database.TalkMessage
import com.telvetia.mt.dto.database.TalkRoomDTO
import com.telvetia.mt.utils.ResultCallback
import com.telvetia.mt.utils.download.DownloadItem
import talk.factory.TalkDAOFactory
import kotlinx.coroutines.CoroutineScope

/**
 * 오프라인 받은 쪽지 뷰어 Fragment.
 */
class InboxPageFragment : BaseTalkFragment() {

    private class MediaScanListener : MediaScannerConnection.MediaScannerConnectionClient {
        override fun onMediaScannerConnected() {}
        override fun onScanCompleted(path: String, uri: Uri) {}
    }

    inner class IdListCallback : ResultCallback<List<Int>> {
        override fun onSuccess(result: List<Int>) {
            onDeleteItems(this@InboxPageFragment, result.toIntArray())
        }

        override fun onError(code: Int) {}
    }

    internal class ItemSelectedListener(private val callback: (Int) -> Unit) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            callback(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    // 묶음 다운로드 결과를 안내하고, 메시지의 첨부 파일별 로컬 경로를 갱신한다.
    private fun CoroutineScope.bundleDownloadCompleteJob(downloads: List<DownloadItem>?, item: AttachFile) {
        // Stop when the fragment is detached, because requireContext() and getString() below would
        // throw.
        if (!isAdded) return
        var successCount = 0

        downloads?.forEach { download ->
            download.item.attachStatus = TalkMessage.DownloadState.EXIST
            findFragmentOf(this@InboxPageFragment, download.item)?.updateDownloadIndicator()

            // SUCCESS and ALREADY both mean the file is on disk. Only those items are counted and
            // passed to the media scanner.
            if (download.downloader == DownloadItem.State.SUCCESS || download.downloader == DownloadItem.State.ALREADY) {
                successCount++
                MediaScannerConnection.scanFile(requireContext(), arrayOf(download.savePath), null, MediaScanListener())
            }
        }

        // If every item succeeded, the first message is shown. With partial success, the other
        // message gets a "count/total" suffix, e.g. 2 of 3 gives "…2/3". An empty list also lands
        // here, since 0 equals its size 0.
        if ((downloads != null) && (successCount == downloads.size)) {
            showToastOf(
                this@InboxPageFragment,
                getString(2131951796)
            )
        } else if (successCount != 0) {
            val errorText = getString(2131953036)
            showToastOf(
                this@InboxPageFragment,
                errorText + successCount + "/" + (downloads?.size ?: 0)
            )
        } else {
            showToastOf(
                this@InboxPageFragment,
                getString(2131953036) + ""
            )
        }

        // The message is reloaded by tid. Each file takes the savePath of the download with the
        // same filePath, and files with no match get a null localFilePath.
        val msg = TalkDAOFactory.getMessageInfoById(item.tid, getDefaultType())
        if (msg != null) {
            msg.fileList?.forEach { file ->
                file.localFilePath = downloads?.firstOrNull { it.item?.filePath == file.filePath }?.savePath
                AppLog.error(simpleNameOf(this), "onDownloadComplete, local path=${file.localFilePath}")
            }
            TalkDAOFactory.updateMessage(msg, getDefaultType())
        }
    }

    private fun singleDownloadCompleteJob(downloads: List<DownloadItem>, isOpen: Boolean) {
        // The list must not be empty. Only the first item is used, and an empty list throws
        // IndexOutOfBoundsException.
        val download = downloads[0]

        when (download.downloader) {
            DownloadItem.State.SUCCESS -> {
                download.item.attachStatus = TalkMessage.DownloadState.EXIST
                delegateToCore(
                    524297,
                    groupIdOf(this),
                    download.item.tid,
                    download.savePath,
                    null
                )

                repositoryOf(this).updateLocalPath(groupIdOf(this), download.item, download.savePath)
                requireContext().sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://${download.savePath}")
                    )
                )

                showToastOf(
                    this,
                    getString(2131951796)
                )

                findFragmentOf(this, download.item)?.updateDownloadIndicator()

                if (isOpen) {
                    openItem(download.item)
                }
            }

            // Unlike SUCCESS, this does not notify the core, update the repository path or trigger
            // a media scan.
            DownloadItem.State.ALREADY -> {
                download.item.attachStatus = TalkMessage.DownloadState.EXIST
                showToastOf(
                    this,
                    getString(2131951796)
                )

                findFragmentOf(this, download.item)?.updateDownloadIndicator()

                // Opening happens only after the status and indicator are updated.
                if (isOpen) {
                    openItem(download.item)
                }
            }

            else -> {
                download.item.attachStatus = TalkMessage.DownloadState.EXIST
                dialogManager.showAlert(
                    getString(2131953036),
                    getString(2131951757)
                )

                findFragmentOf(this, download.item)?.updateDownloadIndicator()
            }
        }
    }

    private fun updateRoomJob(room: Any?) {
        // A null room or any type other than TalkRoomDTO makes this cast throw.
        if ((room as TalkRoomDTO).isMyTalk()) {
            showToastOf(this, getString(2131953147))
        }
    }
}
