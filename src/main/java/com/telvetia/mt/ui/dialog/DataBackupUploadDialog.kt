/*
 * Shows a dialog that cannot be cancelled and starts a backup through TalkSyncDatabaseService when
 * it is created. It passes the service a file name and two callbacks. Progress codes change the
 * detail text. The final result hides the progress bar, shows either success or an error with the
 * read count, and enables the button, which closes the dialog. Each callback launches on the main
 * dispatcher before it touches the views.
 */
package com.telvetia.mt.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.ButtonProgressBinding
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.service.TalkSyncDatabaseService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 데이터 백업 업로드 Dialog Class
 */
class DataBackupUploadDialog(context: Context) : Dialog(context) {
    lateinit var bind: ButtonProgressBinding //메세지 / 프로그래스 바 / 버튼 바인딩

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bind is set before startBackup so that the callbacks find their views ready.
        bind = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.button_progress, null, false)

        setContentView(bind.root)
        bind.titleText.setText(R.string.sync_data_backup)    // 정보 변경
        // The button stays disabled until a result arrives; with cancel and outside-touch closing
        // off, the dialog stays open until then.
        bind.button.isEnabled = false
        bind.button.setOnClickListener {
            onConfirmClick(it)
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // 데이터 백업 동기화 실행 서비스
        startBackup()
    }

    private fun onConfirmClick(v: View) {
        //  완료 된 후에 다이얼로그 창을 닫는다.
        dismiss()
    }

    private fun startBackup() {
        // The name is the current epoch time in milliseconds plus ".dat", so backups started in
        // different milliseconds get different names.
        val path = "${System.currentTimeMillis()}.dat"
        TalkSyncDatabaseService(context).startBackup(path, this@DataBackupUploadDialog::onBackupResult, this@DataBackupUploadDialog::onBackupProgress)
    }

    /**
     * Only a successful backup sends the UpdateManager notification; a failure shows the error
     * text with readCount instead.
     */
    private fun onBackupResult(result: Boolean, readCount: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (result) {
                showCompleted()
                UpdateManager.getInstance().notifyUpdate(524329, 0, 0, null, null)
            } else {
                showProgress(readCount)
            }
        }
    }

    private fun onBackupProgress(status: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // 백업 작업 창의 출력 화면 설정
            bind.detailText.setText(
                when (status) {
                    // Status 1 selects one step string; every other code falls back to the other.
                    1 -> R.string.do_work_data_backup_step_ready
                    else -> R.string.do_work_backup_step_ready
                }
            )
        }
    }


    /**
     * Shows the failure state: readCount fills the error string's placeholder, and the enabled
     * button lets the user close the dialog.
     */
    private fun showProgress(readCount: Int) {
        bind.button.isEnabled = true
        bind.progressBar.visibility = View.GONE
        bind.detailText.text = context.getString(R.string.data_sync_backup_ready_error, readCount)
    }

    private fun showCompleted() {
        bind.button.isEnabled = true
        bind.progressBar.visibility = View.GONE
        bind.detailText.setText(R.string.data_sync_backup_ready_completed)
    }

}
