/*
 * Provides a base fragment that ties back handling, background work, server requests and file
 * attachment together. Back presses go to an overridable check and then finish the activity, and
 * background tasks run on the IO dispatcher with results coming back on the fragment's lifecycle
 * scope. Server requests go through a lazily built response helper. For attachments, the caller
 * registers a callback, which opens a menu. The chosen item launches a picker activity, and its
 * result is filtered against count, extension, size and duplicate rules before the accepted files
 * are passed back to the same callback.
 */
package com.telvetia.mt.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.telvetia.mt.R
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.FileUtils2 as FileUtil
import com.telvetia.mt.dto.AttachFile
import com.telvetia.mt.net.tas.module.TasRequester
import com.telvetia.mt.net.tas.module.protocol.TasProtocol
import com.telvetia.mt.protocol.talk.V2_PPTALK103_GetFilePolicy
import com.telvetia.mt.ui.attach.AttachmentLoadActivity
import com.telvetia.mt.ui.attach.AttachmentType
import com.telvetia.mt.ui.component.MenuItem
import com.telvetia.mt.ui.component.MenuPopup
import com.telvetia.mt.ui.talk.TalkReserveMessageWriteFragment
import com.telvetia.mt.ui.talk.menu.AttachMenuItem as FileMenu
import com.telvetia.mt.utils.FileUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses pass true for skipBackCallback to keep this class from registering its back handler,
 * so they can handle back presses themselves.
 */
abstract class AbstractTMTFragmentV2@JvmOverloads constructor(
    val skipBackCallback: Boolean = false,
) :
    BaseFragment() {

    /**
     * This is set by setAttachmentCallback and read with a non-null assertion in the picker
     * result, so a picker result that arrives before any callback is set would throw.
     */
    private var attachmentCallback: AttachmentCallback? = null
    /**
     * The popup is built lazily on the first setAttachmentCallback call and then reused. It needs
     * the fragment's view to exist at that point.
     */
    private val popupMenu: MenuPopup by lazy {
        createPopupMenu()
    }

    /**
     * The launcher is registered in a property initializer, which runs during construction and so
     * before the fragment starts, as the Activity Result API requires.
     */
    private val filePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val oopattachFiles = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data!!.getParcelableArrayListExtra("list", AttachFile::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.data!!.getParcelableArrayListExtra<AttachFile>("list")
            }

            // If the result carries no "list" extra, nothing is reported and the callback is not
            // called.
            oopattachFiles?: return@registerForActivityResult

            // The builder is cleared before each append, so it holds only the last blocked
            // extension in the batch.
            val oopNonPermittedFileExtension = StringBuilder()
            var oopAttachFileSizeOverflow = false
            var oopAttachFileLimitOverflow = false
            val newAttachedFiles = ArrayList<AttachFile>().apply {
                val currentAttachFileSize = attachmentCallback!!.attachedFiles().size
                for(file in oopattachFiles) {
                    // The branches are checked in order, so a file that breaks the count limit is
                    // never checked for extension, size or duplication. For example, with 8 files
                    // already attached and 3 picked, the first two are accepted (0+8 and 1+8 are
                    // below 10), but the third hits 2+8=10 and sets the limit flag.
                    when {
                        size + currentAttachFileSize >= 10 -> {
                            oopAttachFileLimitOverflow = true
                        }
                        !FileUtils2.isAllowedExtension(activity, file.originFileName) -> {
                            oopNonPermittedFileExtension.clear()
                            oopNonPermittedFileExtension.append(FileUtil.getExtension(file.originFileName))
                        }
                        file.fileSize.toLong() > mPreferences.fileSizeLimit -> {
                            oopAttachFileSizeOverflow = true
                        }
                        // Duplicates are matched by filePath against the files attached before
                        // this pick. They are only logged and skipped, without any toast.
                        attachmentCallback!!.attachedFiles().firstOrNull { it.filePath == file.filePath } != null -> {
                            AppLogger.error(TalkReserveMessageWriteFragment.getLogTag(), "Attachment Overlap : ${file.filePath}")
                        }
                        else -> {
                            add(file)
                        }
                    }
                }
            }

            // At most one toast is shown: a count overflow wins over a size overflow, and a size
            // overflow wins over a blocked extension.
            if (oopAttachFileLimitOverflow) {
                Toast.makeText(
                    requireContext(),
                    getString(
                        R.string.attach_count_limit_format,
                        10
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (oopAttachFileSizeOverflow) {
                Toast.makeText(
                    requireContext(),
                    getString(
                        R.string.file_quota_limit,
                        FileUtil.formatSize(mPreferences.fileSizeLimit)
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (oopNonPermittedFileExtension.isNotEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(
                        R.string.file_extension_blocked,
                        oopNonPermittedFileExtension.toString()
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }


            // The callback gets only the newly accepted files from this pick, not the merged list,
            // and it is called even when that list is empty.
            attachmentCallback!!.onAttachmentsChanged(
                newAttachedFiles
            )

        }
    }


//region [PRIVATE PROPERTY]
    /** TAS 요청 헬퍼 - 네트워크 응답 처리 */
    protected val requestHelper: TasViewResponseHandler by lazy {
        // The helper is created on first access and needs an attached activity, so requests can
        // only be sent after onAttach.
        createRequestHelper()
    }
//endregion

//region [LIFE CYCLE]
    override fun initViews() {}
//endregion

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(!skipBackCallback)
            // The callback is tied to this fragment's lifecycle, so it is removed automatically
            // when the fragment is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }


//region [LIFE CYCLE - CALLBACK]
    /**
     * [R] [onBackPressed] 진행 중 처리가 되는 경우 BACK을 무시할 수 있도록 반환 처리한다.
     *
     * @return Boolean
     */
    open fun isBackConsumed(): Boolean = false

    /**
     * [R] 정의된 본 View 의 마감 처리를 설정한다.
     */
    open fun finishActivity() {
        requireActivity().finish()
    }
//endregion

//region [REQUEST]
    /**
     * [LifecycleTask.execute]를 IO 스레드에서 실행한 뒤 결과를 [LifecycleTask.onResult]로 전달한다.
     */
    fun <T> lifecycleRun(run: LifecycleTask<T>) {
        // The coroutine is cancelled along with lifecycleScope. execute runs on the IO dispatcher,
        // and onResult runs back on the scope's own dispatcher after execute returns.
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                run.execute()
            }

            run.onResult(result)
        }
    }
//endregion

//region [POLICY]
    /**
     * 본 [Fragment] 적용되는 정책 설정 요청을 처리한다.
     *
     * [requestHelper]를 이용하여 [V2_PPTALK103_GetFilePolicy]를 요청한다.
     */
    fun requestFilePolicy() {
        sendRequest(V2_PPTALK103_GetFilePolicy()) { response -> }
    }
//endregion

//region [TAS REQUEST]
    fun <T : TasProtocol> sendRequest(request: T, listener: (T) -> Any) {
        // The plain listener is wrapped by requestHelper.createResponseListener, so response
        // handling goes through the helper before the listener is called.
        TasRequester.getInstance().send(request, requestHelper.createResponseListener(listener))
    }

    fun <T : TasProtocol> sendRequestWithFailure(
        request: T,
        listener: (T) -> Any,
        fail: (Int) -> Any
    ) {
        // This works like sendRequest but also passes an Int failure callback to the helper.
        TasRequester.getInstance().send(request, requestHelper.createResponseListener(listener, fail))
    }
//endregion

//region [ATTACH]
    fun setAttachmentCallback(itf: AttachmentCallback) {
        attachmentCallback = itf
        // The menu is rebuilt and shown on every call, so calling this method is itself what opens
        // the attachment menu.
        popupMenu.setItems(FileMenu.listDefaultItems(false))
        popupMenu.refresh()
        popupMenu.showWithListener {
            onFileMenuSelected(itf, it)
        }
    }

    private fun onFileMenuSelected(callback: AttachmentCallback, menuItem: MenuItem?) {
        // The menu item is cast to FileMenu. Each case builds a picker intent with a count
        // argument and the current fileSizeLimit. Photos use 10, video uses 1, documents use the
        // remaining room, and camera and recording use -1. Items that are not listed give a null
        // intent.
        val targetIntent: Intent? = when (menuItem as FileMenu) {
            // 사진첩
            FileMenu.PHOTO_ALBUM -> {
                requireActivity().let {
                    AttachmentLoadActivity.createIntent(
                        it,
                        AttachmentType.IMAGE,
                        10,
                        mPreferences.fileSizeLimit,
                        getFilePathsByType(callback.attachedFiles(), 0)
                    )
                }
            }

            // 비디오 보관함
            FileMenu.VIDEO_ALBUM -> {
                requireActivity().let {
                    AttachmentLoadActivity.createIntent(
                        it,
                        AttachmentType.VIDEO,
                        1,
                        mPreferences.fileSizeLimit, getFilePathsByType(callback.attachedFiles(), 1)
                    )
                }
            }

            // 파일선택
            FileMenu.FILE_ALBUM -> {
                // The document count is 10 minus every attached file of any type. For example, 3
                // attached files allow 7.
                val numSubtrahend: Int = callback.attachedFiles().size
                requireActivity().let {
                    AttachmentLoadActivity.createIntent(
                        it,
                        AttachmentType.DOCUMENT,
                        10 - numSubtrahend,
                        mPreferences.fileSizeLimit,
                        null
                    )
                }
            }

            // 사진 촬영
            FileMenu.TAKE_PHOTO -> {
                requireActivity().let {
                    AttachmentLoadActivity.createIntent(
                        it,
                        AttachmentType.CAMERA_IMAGE,
                        -1,
                        mPreferences.fileSizeLimit,
                        null
                    )
                }
            }

            // 비디오 촬영
            FileMenu.TALK_VIDEO -> {
                requireActivity().let {
                    AttachmentLoadActivity.createIntent(
                        it,
                        AttachmentType.CAMERA_VIDEO,
                        -1,
                        mPreferences.fileSizeLimit,
                        null
                    )
                }
            }

            // 녹음
            FileMenu.RECORD -> {
                requireActivity().let {
                    AttachmentLoadActivity.createIntent(
                        it,
                        AttachmentType.AUDIO_RECODING,
                        -1,
                        mPreferences.fileSizeLimit,
                        null
                    )
                }
            }

            else -> null
        }

        // Every menu choice, whatever its type, goes back through the single filePickerLauncher
        // result handler.
        filePickerLauncher.launch(targetIntent)
    }
//endregion

//region [PRIVATE UI HELPER]
    private fun getFilePathsByType(
        attachFiles: List<AttachFile>,
        fileType: Short
    ): ArrayList<String> {
        // This keeps the paths of files whose contentType equals fileType. For example, files a
        // (type 0) and b (type 1) with fileType 0 give ["a"].
        return ArrayList(attachFiles
            .filter { it.contentType == fileType }
            .map { it.filePath })
    }

    private fun createPopupMenu(): MenuPopup {
        // The popup is anchored on the root view of this fragment's view, so requireView throws if
        // the view is not created yet.
        return MenuPopup(activity, requireView().rootView, null)
    }
//endregion

//region [PRIVATE HELPER]
    private fun createRequestHelper(): TasViewResponseHandler {
        // The fragment's lifecycleScope is passed to the helper, which ties the helper's scoped
        // work to this fragment's lifecycle.
        return TasViewResponseHandler(requireActivity(), mDialogManager, mPreferences, lifecycleScope)
    }

    fun showErrorDialog(code: Int) {
        // The dialog shows the numeric code through a formatted string, and its listener is empty,
        // so closing it does nothing more.
        mDialogManager.showMessageWithCancelListener(
            getString(R.string.alert_dialog_error_with_reason, code),
            getString(R.string.dialog_confirm)
        ) { }
    }

    fun showErrorMessage(errorMessage: String) {
        mDialogManager.showMessageWithCancelListener(
            errorMessage,
            getString(R.string.dialog_confirm)
        ) { }
    }

    /**
     * This uses the same message format as showErrorDialog but passes the inherited
     * onDismissListener instead of an empty one.
     */
    fun showErrorAndFinish(code: Int) {
        mDialogManager.showMessageWithCancelListener(
            getString(R.string.alert_dialog_error_with_reason, code),
            getString(R.string.dialog_confirm),
            onDismissListener
        )
    }

    /**
     * When no message is given, the default is the generic unknown-error string.
     */
    fun showErrorMessageAndFinish(errorMessage: String = getString(R.string.alert_dialog_unknown_error)) {
        mDialogManager.showMessageWithCancelListener(
            errorMessage,
            getString(R.string.dialog_confirm),
            onDismissListener
        )
    }
//endregion

    /**
     * 현재 첨부된 파일 목록을 제공하고 변경된 첨부 파일 목록을 전달받는 콜백
     */
    interface AttachmentCallback {
        /**
         * This is read when the menu is built and again for each picked file, so it should reflect
         * the current attachments.
         */
        fun attachedFiles(): List<AttachFile>
        fun onAttachmentsChanged(files: List<AttachFile>)
    }

    /**
     * [lifecycleRun]에서 백그라운드로 실행할 작업
     *
     * [T] (result) 최종 알고자 하는 연산 결과
     */
    interface LifecycleTask<T> {
        fun execute(): T
        /**
         * The result parameter is nullable even though execute returns a non-null T.
         */
        fun onResult(result: T?)
    }

    /**
     * The callback is created enabled and stays enabled, so once registered it handles every back
     * press for as long as it is registered.
     */
    val backCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Subclasses return true from isBackConsumed to swallow the back press. Otherwise
            // finishActivity runs, which by default finishes the host activity.
            if (!isBackConsumed()) {
                finishActivity()
            }
        }
    }

}
