package com.telvetia.mt.ui.todo

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.SearchPanelBinding
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.core.utils.KeyboardUtils
import app.schedule.TodoItem
import com.telvetia.mt.protocol.todo.TODO00005_updateTodo
import com.telvetia.mt.ui.AppBaseActivity
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.schedule.dialog.CalendarPickerDialog
import com.telvetia.mt.utils.DialogLengthFilter
import java.util.Calendar

class TodoModifyEndDateActivity : PermissionLockActivity() {

    private lateinit var binding: SearchPanelBinding

    private val todoDto: TodoItem by lazy { intent.getSerializableExtra("todoDto") as TodoItem }

    // 전송할지 안할지 처리.
    private val isSaveMode: Boolean by lazy { intent.getBooleanExtra("isSave", true) }

    /**
     * The new pick, with the date as yyyyMMdd and the time as HHmmss, set together by
     * onDateTimeSelected and cleared together by onClearClick; an empty endDate means nothing is
     * picked, and endTime is then never parsed.
     */
    private lateinit var endDate: String
    private lateinit var endTime: String

    init {
        mNetworkHandler = ResultHandler()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.search_panel)

        binding.backButton.setOnClickListener { onCloseClick(it) }
        binding.searchButton.setOnClickListener { onConfirmClick(it) }

        // Without saving, the button only confirms the choice and returns it to the caller, so it
        // gets the plain confirm label.
        if (!isSaveMode) binding.searchButton.text = getString(R.string.confirm)
        binding.leftPanel.setOnClickListener { onPickDateClick(it) }
        binding.toggleSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onAllDayChanged(
                buttonView,
                isChecked
            )
        }

        binding.subtitleText.text = if (todoDto.endDate.startsWith("0")) {
            getString(R.string.common_not_choose)
        } else {
            DateUtils.convertTimeFormat(
                todoDto.endDate,
                if (todoDto.allDayYn == "Y") getString(R.string.dateformat_yyyy년_m월_d일)
                else getString(R.string.dateformat_yyyy년_m월_d일_hh시_mm분)
            )
        }

        binding.searchInput.filters = arrayOf(
            DialogLengthFilter(
                200,
                this,
                getString(R.string.common_todo_max_length_title),
                String.format(getString(R.string.chat_max_length), 200),
                mDialogManager
            )
        )
        endDate = ""
        endTime = ""

        binding.clearButton.setOnClickListener { onClearClick(it) }
        updateEndDateView()
    }

    private fun onAllDayChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateEndDateView()
    }

    private fun onCloseClick(view: View) {
        KeyboardUtils.hide(this, binding.searchInput)
        finish()
    }

    private fun onConfirmClick(view: View) {
        showConfirmDialog()
    }

    private fun onPickDateClick(view: View) {
        showDatePicker()
    }

    private fun onClearClick(view: View) {
        endDate = ""
        endTime = ""
        updateEndDateView()
    }

    private fun showConfirmDialog() {
        mDialogManager.showConfirm(getString(R.string.todo_confirm_finish)) { dialog ->
            submitEndDate(
                dialog
            )
        }
    }

    /**
     * Builds the all-day flag from the switch (checked gives "Y"), the date string and the reason,
     * then branches on isSaveMode; it runs only from the confirm dialog's callback.
     */
    private fun submitEndDate(dialog: DialogInterface) {
        val isAllDay = if (binding.toggleSwitch.isChecked) "Y" else "N"
        // For example, endDate "20200331" and endTime "123300" give "20200331123300000", that is
        // the seconds followed by three zero digits; with no pick the date is an empty string.
        val date = if (endDate.isEmpty()) "" else endDate + endTime + "000"
        val reason = binding.searchInput.text.toString()

        if (isSaveMode) {
            mDialogManager.showLoadingDialog(false)
            val protocol = TODO00005_updateTodo(
                this,
                mNetworkHandler,
                todoDto,
                0,
                0,
                "",
                "",
                2,
                isAllDay,
                date,
                reason,
                emptyList(),
                emptyList(),
                emptyList()
            )
            protocol.makeTasRequest()
            onProtocolResult(protocol)
        } else {
            intent.putExtra("allDayYn", isAllDay)
            intent.putExtra("endDate", endDate)
            intent.putExtra("endTime", endTime)
            intent.putExtra("reason", reason)
            this.setResult(RESULT_OK, intent)

            finish()
        }
    }

    /**
     * Presets the picker to the current pick by parsing yyyyMMdd and HHmmss back out of endDate
     * and endTime; with no pick it starts at the current moment.
     */
    private fun showDatePicker() {
        // 이전 설정 값
        val currentCalendar = Calendar.getInstance()
        if (endDate.isNotEmpty()) {
            currentCalendar.set(
                Calendar.YEAR,
                endDate.substring(0, 4).toInt()
            )
            currentCalendar.set(
                Calendar.MONTH,
                endDate.substring(4, 6).toInt() - 1
            )
            currentCalendar.set(
                Calendar.DAY_OF_MONTH,
                endDate.substring(6, 8).toInt()
            )
            currentCalendar.set(
                Calendar.HOUR_OF_DAY,
                endTime.substring(0, 2).toInt()
            )
            currentCalendar.set(
                Calendar.MINUTE,
                endTime.substring(2, 4).toInt()
            )
            currentCalendar.set(
                Calendar.SECOND,
                endTime.substring(4, 6).toInt()
            )
        }

        // minCalendar is the current moment; maxCalendar is also now, but with its year replaced
        // by 2100, keeping today's month, day and time.
        val minCalendar = Calendar.getInstance()
        val maxCalendar = Calendar.getInstance()
        // 최대 2100년
        maxCalendar.set(Calendar.YEAR, 2100)

        CalendarPickerDialog(
            currentCalendar,
            minCalendar,
            maxCalendar,
            1,
            !binding.toggleSwitch.isChecked,
            getString(R.string.todo_due_date)
        ) { onDateTimeSelected(it) }.show(supportFragmentManager, "tag")
    }

    /**
     * Splits the picker's 12-digit value: "202003311233" becomes endDate "20200331" and endTime
     * "123300", so the seconds are always zero.
     */
    private fun onDateTimeSelected(yyyyMMddHHmm: String) {
        // yyyyMMddHHmm : 202003311233
        endDate = yyyyMMddHHmm.substring(0, 8)
        endTime = yyyyMMddHHmm.substring(8, 12) + "00"
        updateEndDateView()
    }

    /**
     * A checked switch means all-day, so only the date is formatted; otherwise the hour and minute
     * are included as well.
     */
    private fun updateEndDateView() {
        val text = when {
            endDate.isEmpty() -> {
                getString(R.string.common_not_choose)
            }
            else -> {
                DateUtils.formatStringDate(
                    endDate + endTime,
                    if (binding.toggleSwitch.isChecked) {
                        getString(R.string.dateformat_yyyy년_m월_d일)
                    } else {
                        getString(R.string.dateformat_yyyy년_m월_d일_hh시_mm분)
                    }
                )
            }
        }
        binding.titleText.text = text
        // The clear button stays laid out but invisible while nothing is picked, so the row does
        // not shift when it appears.
        binding.clearButton.visibility = if (endDate.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    override fun initData(intent: Bundle?) {

    }

    inner class ResultHandler : AppBaseActivity.MessageHandler() {

        /**
         * Replies that arrive after finish() are dropped; otherwise the loading dialog is
         * dismissed for every message before branching, and a code of -1 shows the network error.
         */
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (isFinishing) return

            mDialogManager.dismissLoading()
            if (msg.what == -1) {
                mDialogManager.showMessageWithCancelListener(
                    getString(R.string.network_error),
                    getString(R.string.confirm)
                ) { onNetworkErrorDismiss(it) }
            } else when (msg.what) {
                16388 -> {
                    val todo00005 = msg.obj as TODO00005_updateTodo

                    if (todo00005.isSuccess) {
                        // On success the result carries endDate and allDayYn read from the
                        // protocol object, not the local endDate and endTime fields.
                        val intent = Intent().putExtra("endDate", todo00005.endDate)
                            .putExtra("allDayYn", todo00005.allDayYn)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        mDialogManager.showMessageWithCancelListener(
                            getString(R.string.common_tas_error, todo00005.status),
                            getString(R.string.confirm)
                        ) { onStatusErrorDismiss(it) }
                    }
                    return
                }
            }
        }

        private fun onNetworkErrorDismiss(dialog: DialogInterface) {

        }

        private fun onStatusErrorDismiss(dialog: DialogInterface) {

        }
    }

    companion object {
        val TAG = TodoModifyEndDateActivity::class.java.simpleName
    }
}
