/*
 * Shows a dialog that cannot be cancelled and starts a restore through TalkSyncDatabaseService as
 * soon as it is created. Progress codes change the detail text. The final result hides the
 * progress bar, shows either success or an error with the read count, and enables the button,
 * which closes the dialog. Each callback launches on the main dispatcher before it touches the
 * views.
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
 * 데이터 백업 복원 Dialog Class
 */
class DataBackupRestoreDialog(context: Context) : Dialog(context) {
    lateinit var bind: ButtonProgressBinding //메세지 / 프로그래스 바 / 버튼 바인딩

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bind must be set before startBackup runs, because both callbacks write to its views.
        bind = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.button_progress, null, false)

        setContentView(bind.root)
        bind.titleText.setText(R.string.sync_data_restore)    // 정보 변경
        // The button stays disabled until onBackupResult arrives; since cancel and outside-touch
        // closing are also off, the dialog cannot be closed while the restore runs.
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
        TalkSyncDatabaseService(context).startRestore(this@DataBackupRestoreDialog::onBackupResult, this@DataBackupRestoreDialog::onBackupProgress)
    }

    /**
     * On failure, readCount is put into the error text. The three UpdateManager notifications are
     * sent whether the restore succeeded or not.
     */
    private fun onBackupResult(result: Boolean, readCount: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (result) {
                showCompleted()
            } else {
                showProgress(readCount)
            }
            // 복원 후 리스트 영역 변경
            UpdateManager.getInstance().notifyUpdate(524324, 0, 0, null, null)
            UpdateManager.getInstance().notifyUpdate(524301, 0, 0, null, null)
            UpdateManager.getInstance().notifyUpdate(524325, 0, 0, null, null)
        }
    }

    private fun onBackupProgress(status: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // 데이터 복원 작업 창의 출력 화면 설정
            bind.detailText.setText(
                when (status) {
                    // Status 1 selects the download step and 2 the file step; any other code,
                    // including 0, shows the ready step.
                    1 -> R.string.do_work_data_restore_step_download
                    2 -> R.string.do_work_restore_step_file
                    else -> R.string.do_work_restore_step_ready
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
        bind.detailText.text = context.getString(R.string.data_sync_restore_error, readCount)
    }

    private fun showCompleted() {
        bind.button.isEnabled = true
        bind.progressBar.visibility = View.GONE
        bind.detailText.setText(R.string.data_sync_restore_completed)
    }

}
