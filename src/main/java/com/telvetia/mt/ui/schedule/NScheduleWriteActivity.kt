package com.telvetia.mt.ui.schedule

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.FormBinding
import com.telvetia.meettalk.databinding.SelectableListItemBinding
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.core.utils.DateUtils
import com.telvetia.mt.dto.OrgMember
import com.telvetia.mt.dto.database.TalkRoom
import com.telvetia.mt.protocol.TALKTasRequester
import com.telvetia.mt.protocol.schedule.SCHE00001_createSchedule
import com.telvetia.mt.protocol.schedule.SCHE00002_updateSchedule
import com.telvetia.mt.protocol.schedule.SCHE00006_selectScheduleDetail
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.organization.OrganizationTreeActivity
import com.telvetia.mt.ui.project.ProjectTopicSelectActivity
import com.telvetia.mt.ui.schedule.dialog.CalendarPickerDialog
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity
import com.telvetia.mt.utils.DialogLengthFilter
import com.telvetia.mt.utils.widget.PopupListMenu
import com.telvetia.mt.utils.widget.Sized
import app.dto.attachment.TopicItem
import app.schedule.TaskSchedule
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * 일정 등록/수정 Activity
 *
 * 일정을 새로 만들거나(신규), 기존 일정을 수정(Edit 모드)함.
 * Edit 모드 여부는 전달받은 [TaskSchedule] 객체로 판단한다.
 *
 * 주요 기능:
 * - 일정 제목, 기간(종일/시간), 알림, 장소, 내용 입력
 * - 공유 대상 사용자 및 대화방 선택
 * - 프로젝트 연결
 */
class NScheduleWriteActivity : PermissionLockActivity() {

    private lateinit var bind: FormBinding

    /** Edit 모드 여부. true일 경우 기존 일정 데이터를 수정함 */
    private var editMode = false

    /** 고정 공유 대상 사용자 목록 (삭제 불가) */
    private val fixedUsers = mutableListOf<OrgMember>()

    /** 고정 공유 대상 대화방 목록 (삭제 불가) */
    private val fixedRooms = mutableListOf<TalkRoom>()

    /** 선택된 공유 대상 사용자 목록 (삭제 가능) */
    private val selectedUsers = mutableListOf<OrgMember>()

    /** 선택된 공유 대상 대화방 목록 (삭제 가능) */
    private val selectedRooms = mutableListOf<TalkRoom>()

    /** Edit 모드에서 수정 대상이 되는 일정 DTO */
    private var scheduleDto: TaskSchedule? = null

    /** 연결된 프로젝트 ID (-1이면 프로젝트 미연결) */
    private var projectId = -1

    /** 연결된 프로젝트 제목 */
    private var projectTitle = ""

    /** 연결된 프로젝트 토픽 ID (-1이면 토픽 미연결) */
    private var projectTopicId = -1

    /** 연결된 프로젝트 토픽 제목 */
    private var projectTopicTitle = ""

    // 일정 시작/종료 날짜/시간 (yyyyMMdd, HHmmss 형식)
    /** 일정 시작 날짜 (yyyyMMdd) */
    private lateinit var startDate: String
    /** 일정 시작 시간 (HHmmss) */
    private lateinit var startTime: String
    /** 일정 종료 날짜 (yyyyMMdd) */
    private lateinit var endDate: String
    /** 일정 종료 시간 (HHmmss) */
    private lateinit var endTime: String

    /**
     * 알림 옵션 열거형.
     * 각 항목은 알림 전 몇 분 전에 알림을 받을지를 의미하는 분(minutes) 값을 가짐.
     */
    enum class AlarmOption(val minutes: Int, val defaultTextRes: Int) : Sized {
        /**
         * minutes is the value stored in btnAlarm.tag and sent to the server. size() gives the
         * label shown in the picker and on the button.
         */
        ALARM_NONE(0, R.string.campus_setting_push_none) {
            override fun size() = R.string.schedule_write_remind_none
        },
        ALARM_10(10, R.string.campus_setting_push_none) {
            override fun size() = R.string.schedule_write_remind_10_BEFORE
        },
        ALARM_30(30, R.string.schedule_write_remind_30) {
            override fun size() = R.string.schedule_write_remind_30_BEFORE
        },
        ALARM_60(60, R.string.schedule_write_remind_1h) {
            override fun size() = R.string.schedule_write_remind_1h_BEFORE
        },
        ALARM_120(120, R.string.schedule_write_remind_2h) {
            override fun size() = R.string.schedule_write_remind_2h_BEFORE
        },
        ALARM_1440(1440, R.string.schedule_write_remind_1d) {
            override fun size() = R.string.schedule_write_remind_1d_BEFORE
        },
        ALARM_2880(2880, R.string.schedule_write_remind_2d) {
            override fun size() = R.string.schedule_write_remind_2d_BEFORE
        },
        ALARM_10080(10080, R.string.schedule_write_remind_1w) {
            override fun size() = R.string.schedule_write_remind_1w_BEFORE
        };

        companion object {
            /**
             * 분(minutes) 값에 대응하는 알림 문자열을 반환한다.
             * 매칭되는 옵션이 없으면 사용자 정의 포맷 문자열을 반환함.
             *
             * @param context Context 객체
             * @param minutes 알림 시간(분)
             * @return 알림 설명 문자열
             */
            fun getAlarmText(context: Context, minutes: Int): String {
                // A value that matches no option still gets a label: the custom string formatted
                // with the minutes, so 45 is shown through schedule_write_remind_custom with 45.
                val option = values().firstOrNull { it.minutes == minutes }
                return option?.let { context.getString(it.size()) } ?: context.getString(R.string.schedule_write_remind_custom, minutes)
            }

            /**
             * 주어진 분 값에 해당하는 AlarmOption의 인덱스를 반환한다.
             *
             * @param minutes 분 값
             * @return 해당 옵션의 인덱스, 없으면 -1
             */
            fun indexOfMinutes(minutes: Int) = values().indexOfFirst { it.minutes == minutes }
        }
    }

    /** PopupListMenu를 지연 초기화하여 알림 선택 팝업 메뉴를 관리한다. */
    private val alarmSelector: PopupListMenu<AlarmOption> by lazy { PopupListMenu(this@NScheduleWriteActivity, bind.firstButton, AlarmOption.values()) }

    companion object {
        val TAG = NScheduleWriteActivity::class.java.simpleName

        /** 일정 제목 최대 글자 수 */
        const val MAX_TITLE_LENGTH = 50

        /** 일정 내용(메모) 최대 글자 수 */
        const val MAX_MEMO_LENGTH = 2000

        /** 장소 입력 최대 글자 수 */
        const val MAX_PLACE_LENGTH = 50

        /** 공유 대상 사용자 최대 선택 수 */
        const val MAX_SHARE_USERS = 30

        /** REQUEST_CODE 기준값 */
        const val REQUEST_CODE_BASE = 600

        /** 사용자 선택 결과 요청 코드 */
        const val REQUEST_CODE_SELECT_USERS = REQUEST_CODE_BASE + 1

        /** 대화방 선택 결과 요청 코드 */
        const val REQUEST_CODE_SELECT_ROOMS = REQUEST_CODE_BASE + 2

        const val REQUEST_CODE_RESERVED_1 = REQUEST_CODE_BASE + 3

        const val REQUEST_CODE_RESERVED_2 = REQUEST_CODE_BASE + 4

        /** 프로젝트 토픽 선택 결과 요청 코드 */
        const val REQUEST_CODE_SELECT_PROJECT_TOPIC = REQUEST_CODE_BASE + 5
    }

    /** 생성자: Activity 레벨의 네트워크 핸들러를 [ScheduleWriteHandler]로 설정함 */
    init {
        // This runs at construction, before onCreate, so mNetworkHandler is already set when
        // loadScheduleDetail passes it to the request in onCreate.
        mNetworkHandler = ScheduleWriteHandler(this)
    }

    /**
     * 초기 데이터 설정 (비어 있음)
     *
     * @param bundle 이전 상태 번들
     */
    override fun initData(bundle: Bundle?) {
    }

    /**
     * 뒤로가기 시 입력된 내용이 있거나 Edit 모드이면 종료 확인 다이얼로그를 표시한다.
     *
     * @return 다이얼로그를 표시했으면 true, 아니면 false
     */
    override fun shouldFinishOnBack(): Boolean {
        // Edit mode always counts as changed, so backing out of an edit always asks for
        // confirmation.
        val hasChanges = (editMode ||
            bind.thirdEditText.text.isNotEmpty() ||
            bind.firstEditText.text.isNotEmpty() ||
            bind.secondEditText.text.isNotEmpty() ||
            selectedUsers.isNotEmpty() ||
            selectedRooms.isNotEmpty())

        if (hasChanges) {
            mDialogManager.showCustomConfirm(
                getString(R.string.schedule_write_close_confirm),
                { di -> finishOnConfirm(di) },
                getString(R.string.text_ok),
                { di -> onDialogDismissed(di) },
                getString(R.string.text_cancel)
            )
            // Returning true means the dialog now owns the back action, and the screen closes only
            // through finishOnConfirm.
            return true
        }
        return false
    }

    // ---- UI 이벤트 핸들러 ----

    /**
     * 닫기 버튼 클릭 처리: 뒤로가기와 동일하게 처리한다.
     */
    private fun onCloseClick(v: View) {
        handleBackPress()
    }

    // ---- Activity 생명주기 ----

    /**
     * Activity 생성 시 초기화를 수행한다.
     * - ToggleButton, EditText, 클릭 리스너 등 UI 초기 설정
     * - Edit 모드 판단: Intent에서 [TaskSchedule] 객체 유무 확인
     * - 프로젝트/토픽 초기값 설정
     *
     * @param savedInstanceState 이전 상태
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bind = DataBindingUtil.setContentView(this, R.layout.form)
        // Only the presence of this extra decides edit mode. Its contents supply just the fallback
        // schedule id; the fields shown come from the detail request.
        val orgSchedule = intent.getSerializableExtra("orgScheduleDto") as TaskSchedule?
        if (orgSchedule != null) {
            editMode = true
        }

        val inputContent = intent.getStringExtra("inputContent")
        if (inputContent != null) {
            bind.firstEditText.setText(inputContent)
        }
        // A room passed in from a chat goes into the removable selection, not into fixedRooms.
        val inputRoom : TalkRoom? = intent.getParcelableExtra("inputRoomInfo")
        if (inputRoom != null) {
            selectedRooms.add(inputRoom)
        }
        // -1 for a missing project or topic id keeps the project rows hidden.
        projectId = intent.getIntExtra("projectId", -1)
        projectTitle = intent.getStringExtra("projectTitle") ?: ""
        projectTopicId = intent.getIntExtra("projectTopicId", -1)
        projectTopicTitle = intent.getStringExtra("projectTopicTitle") ?: ""

        bind.firstImageButton.setOnClickListener{ onCloseClick(it) }
        bind.secondButton.setOnClickListener{ onConfirmClick(it) }
        bind.firstToggleButton.setOnCheckedChangeListener { buttonView, isChecked -> onAllDayToggled(buttonView, isChecked)
        }
        if (editMode) {
            bind.fifthTextView.setText(R.string.schedule_write_popup_select_all_day)
        }
        bind.fifthLayout.setOnClickListener{ onAllDayPeriodClick(it) }
        bind.fourthLayout.setOnClickListener{ onTimedPeriodClick(it) }
        bind.firstButton.setOnClickListener{ onAlarmClick(it) }
        bind.firstInclude.imageIcon.setImageResource(R.drawable.scheadule_ic_share_user)
        bind.firstInclude.checkBox.setOnClickListener { onAddUserClick(it) }
        bind.firstInclude.textSubtitle.setText(R.string.schedule_write_addShare_user_hint)
        bind.firstInclude.textTitle.setOnClickListener{ onShowUsersClick(it) }
        bind.secondInclude.imageIcon.setImageResource(R.drawable.scheadule_ic_share_room)
        bind.secondInclude.checkBox.setOnClickListener { onAddRoomClick(it) }
        bind.secondInclude.textSubtitle.setText(R.string.schedule_write_addShare_room_hint)
        bind.secondInclude.textTitle.setOnClickListener{ onShowRoomsClick(it) }

        // 기본 시작/종료 일시 설정 (정시 단위)
        var ts = DateUtils.getFutureTimestamp(0, 0, 0, 3, 0)
        // Only the date and hour are kept from the timestamp. Minutes and seconds become "0000",
        // so the default start is on the hour; hour 14 gives "140000". The !! throws if the
        // timestamp is null.
        startDate = ts!!.substring(0, 8)
        startTime = ts!!.substring(8, 10) + "0000"

        ts = DateUtils.getFutureTimestamp(0, 0, 0, 4, 0)
        endDate = ts!!.substring(0, 8)
        endTime = ts!!.substring(8, 10) + "0000"

        // 입력 필드 최대 길이 제한 설정
        bind.thirdEditText.hint = getString(R.string.schedule_write_title_hint, MAX_TITLE_LENGTH)
        bind.thirdEditText.filters = arrayOf<InputFilter>(DialogLengthFilter(MAX_TITLE_LENGTH, this,
            getString(R.string.schedule_write_max_length_title_title),
            String.format(getString(R.string.schedule_write_max_length_title_message), MAX_TITLE_LENGTH), mDialogManager))
        bind.firstEditText.filters = arrayOf<InputFilter>(DialogLengthFilter(MAX_MEMO_LENGTH , this,
            getString(R.string.schedule_write_max_length_memo_title),
            String.format(getString(R.string.schedule_write_max_length_memo_message), MAX_MEMO_LENGTH), mDialogManager))
        bind.secondEditText.filters = arrayOf<InputFilter>(DialogLengthFilter(MAX_PLACE_LENGTH , this,
            getString(R.string.schedule_write_max_length_place_title),
            String.format(getString(R.string.schedule_write_max_length_place_message), MAX_PLACE_LENGTH), mDialogManager))

        // Focusing the memo collapses any open share chips back to their summary lines.
        bind.firstEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                resetShareViews()
            }
        }

        // In edit mode the labels and summaries are filled later, by applySchedule, once the detail
        // has loaded. In new mode they are filled here from the defaults and the intent extras.
        if (editMode) {
            loadScheduleDetail(orgSchedule?.scheduleIdValue ?: 0)
        } else {
            updateProjectLabels()
            updateDateTimeLabels()
            updateUserSummary()
            updateRoomSummary()
        }
    }

    /**
     * Activity 결과(Activity Result) 처리.
     * - REQUEST_CODE_SELECT_USERS: 공유 대상 사용자 선택 결과 → [selectedUsers] 갱신
     * - REQUEST_CODE_SELECT_ROOMS: 공유 대상 대화방 선택 결과 → [selectedRooms] 갱신
     * - REQUEST_CODE_SELECT_PROJECT_TOPIC: 프로젝트 토픽 선택 결과 → 프로젝트/토픽 정보 갱신
     *
     * @param requestCode 요청 시 사용한 요청 코드
     * @param resultCode 결과 코드 (RESULT_OK 등)
     * @param data 결과 데이터
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_SELECT_USERS -> {
                    // The result replaces the selection rather than merging, because the picker
                    // was given the current selection as EXTRA_CHECK_LIST. Both !! throw if
                    // RESULT_OK arrives without the list.
                    val selectedList = data!!.getParcelableArrayListExtra<OrgMember>("SELECT_LIST")
                    selectedUsers.clear()
                    selectedUsers.addAll(selectedList!!)
                    updateUserSummary()
                }
                REQUEST_CODE_SELECT_ROOMS -> {
                    // This local name shadows the property, so the property is reached through the
                    // qualified this.
                    val selectedRooms = data!!.getParcelableArrayListExtra<TalkRoom>("ROOM_INFOs")
                    this@NScheduleWriteActivity.selectedRooms.clear()
                    this@NScheduleWriteActivity.selectedRooms.addAll(selectedRooms!!)
                    updateRoomSummary()
                }
                REQUEST_CODE_SELECT_PROJECT_TOPIC -> {
                    // Only the topic changes here; the project id and title stay as they were.
                    val item = data!!.getSerializableExtra("PROJECT_TOPIC_ITEM") as TopicItem?
                    if (item != null) {
                        projectTopicId = item.topicId
                        projectTopicTitle = item.subject
                        updateProjectLabels()
                    }
                }
            }
        }
    }

    /** 종료 확인 시 Activity를 종료한다. */
    private fun finishOnConfirm(di: DialogInterface) {
        finish()
    }

    /**
     * 공유 영역 표시 초기화 – 펼쳐졌던 chip 영역을 모두 숨기고
     * 요약 텍스트를 다시 표시한다.
     */
    private fun resetShareViews() {
        bind.firstInclude.layoutRightTags.visibility = View.GONE
        bind.firstInclude.layoutLeftTags.visibility = View.GONE
        bind.firstInclude.textTitle.visibility = View.VISIBLE

        bind.secondInclude.layoutRightTags.visibility = View.GONE
        bind.secondInclude.layoutLeftTags.visibility = View.GONE
        bind.secondInclude.textTitle.visibility = View.VISIBLE
    }

    private fun onDialogDismissed(di: DialogInterface) {
    }

    // ---- 날짜/시간 유틸 ----

    /** 종료 일시가 시작 일시보다 이전이 아닌지 확인한다. 종일이면 시간은 01:00:00으로 맞춰 비교한다. */
    private fun isEndNotBeforeStart(): Boolean {
        // In all-day mode both calendars are set to 01:00:00.000, so only the dates are compared.
        // Otherwise time of day counts too. With the same date, end "090000" and start "100000",
        // this fails in timed mode but passes in all-day mode.
        val sCal = Calendar.getInstance()
        sCal.set(Calendar.YEAR, startDate.substring(0,4).toInt())
        sCal.set(Calendar.MONTH, startDate.substring(4,6).toInt() - 1)
        sCal.set(Calendar.DAY_OF_MONTH, startDate.substring(6,8).toInt())
        if (!bind.firstToggleButton.isChecked) {
            sCal.set(Calendar.HOUR_OF_DAY, startTime.substring(0, 2).toInt())
            sCal.set(Calendar.MINUTE, startTime.substring(2, 4).toInt())
            sCal.set(Calendar.SECOND, startTime.substring(4, 6).toInt())
        } else {
            sCal.set(Calendar.HOUR_OF_DAY, 1)
            sCal.set(Calendar.MINUTE, 0)
            sCal.set(Calendar.SECOND, 0)
            sCal.set(Calendar.MILLISECOND, 0)
        }

        val eCal = Calendar.getInstance()
        eCal.set(Calendar.YEAR, endDate.substring(0,4).toInt())
        eCal.set(Calendar.MONTH, endDate.substring(4,6).toInt() - 1)
        eCal.set(Calendar.DAY_OF_MONTH, endDate.substring(6,8).toInt())
        if (!bind.firstToggleButton.isChecked) {
            eCal.set(Calendar.HOUR_OF_DAY, endTime.substring(0, 2).toInt())
            eCal.set(Calendar.MINUTE, endTime.substring(2, 4).toInt())
            eCal.set(Calendar.SECOND, endTime.substring(4, 6).toInt())
        } else {
            eCal.set(Calendar.HOUR_OF_DAY, 1)
            eCal.set(Calendar.MINUTE, 0)
            eCal.set(Calendar.SECOND, 0)
            eCal.set(Calendar.MILLISECOND, 0)
        }
        // An end equal to the start passes.
        return eCal.compareTo(sCal) >= 0
    }

    /** 시작/종료 날짜 표시 라벨을 업데이트한다. 종료 일시가 시작 일시보다 이전이면 빨간색으로 표시한다. */
    private fun updateDateTimeLabels() {
        bind.fourthTextView.text = DateUtils.formatStringDate(
            startDate + startTime,
            if (bind.firstToggleButton.isChecked) getString(R.string.schedule_write_date_format_date_only)
            else getString(R.string.schedule_write_date_format_date_time),
        )
        bind.firstTextView.text = DateUtils.formatStringDate(
            endDate + endTime,
            if (bind.firstToggleButton.isChecked) getString(R.string.schedule_write_date_format_date_only)
            else getString(R.string.schedule_write_date_format_date_time),
        )

        // 시작날짜 값이 종료날짜 값보다 이후인 경우 빨간색 표시 및 등록버튼 비활성
        if (isEndNotBeforeStart()) {
            bind.firstTextView.setTextColor(Color.parseColor("#474747"))
            bind.secondButton.isEnabled = true
        } else {
            bind.firstTextView.setTextColor(Color.RED)
            bind.secondButton.isEnabled = false
        }
    }

    /**
     * "종일" 토글 버튼 클릭 처리.
     * 토글 상태에 따라 날짜 표시 라벨 형식을 변경한다.
     *
     * @param buttonView 클릭된 ToggleButton
     * @param isChecked 토글 상태 (true: 종일)
     */
    private fun onAllDayToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        resetShareViews()
        updateDateTimeLabels()
    }

    // ---- 날짜/시간 선택 다이얼로그 ----

    /**
     * 날짜/시간 선택 다이얼로그를 표시한다.
     *
     * @param allDay true: 시작 일시 선택(기간 유지), false: 종료 일시 선택
     */
    private fun openDateRangePicker(allDay: Boolean) {
        // The true branch picks a new start and shifts the end with it; the false branch picks
        // only the end. Neither choice depends on the all-day toggle.
        resetShareViews()

        val startCal = Calendar.getInstance()
        startCal.set(Calendar.YEAR, startDate.substring(0,4).toInt())
        startCal.set(Calendar.MONTH, startDate.substring(4,6).toInt() - 1)
        startCal.set(Calendar.DAY_OF_MONTH, startDate.substring(6,8).toInt())
        startCal.set(Calendar.HOUR_OF_DAY, startTime.substring(0, 2).toInt())
        startCal.set(Calendar.MINUTE, startTime.substring(2, 4).toInt())
        startCal.set(Calendar.SECOND, startTime.substring(4, 6).toInt())

        val endCal = Calendar.getInstance()
        endCal.set(Calendar.YEAR, endDate.substring(0,4).toInt())
        endCal.set(Calendar.MONTH, endDate.substring(4,6).toInt() - 1)
        endCal.set(Calendar.DAY_OF_MONTH, endDate.substring(6,8).toInt())
        endCal.set(Calendar.HOUR_OF_DAY, endTime.substring(0, 2).toInt())
        endCal.set(Calendar.MINUTE, endTime.substring(2, 4).toInt())
        endCal.set(Calendar.SECOND, endTime.substring(4, 6).toInt())

        if (allDay) {
            showAllDayRangePicker(startCal, endCal)
        } else {
            showEndDateTimePicker(startCal, endCal)
        }
    }

    /**
     * 종료 날짜/시간을 선택하는 다이얼로그를 표시한다. 시작 일시로부터 90일까지 선택 가능.
     *
     * @param startCal 시작 일시 Calendar
     * @param endCal 종료 일시 Calendar (초기값으로 사용)
     */
    private fun showEndDateTimePicker(startCal: Calendar, endCal: Calendar) {
        // The start is cloned so that adding 90 days does not move startCal, which is also handed
        // to the dialog.
        val maxDate = startCal.clone() as Calendar
        maxDate.add(Calendar.DATE, 90)
        CalendarPickerDialog(endCal, startCal, maxDate, 1, !bind.firstToggleButton.isChecked, getString(
            R.string.schedule_write_popup_select_end_date)) {
            onEndDateTimePicked(it)
        }.show(supportFragmentManager, "tag")

    }

    private fun onEndDateTimePicked(picked: String) {
        endDate = picked.substring(0, 8)
        // The picker result holds yyyyMMdd in characters 0–7 and HHmm in 8–11. Seconds are fixed
        // to "00", so "1530" gives "153000".
        endTime = picked.substring(8, 12) + "00"
        updateDateTimeLabels()
    }

    /**
     * 시작 날짜/시간을 선택하는 다이얼로그를 표시한다.
     * 선택 후 종료 일시는 기존 기간(일 수)만큼 이동한다.
     *
     * @param startCal 시작 날짜 Calendar (초기값으로 사용)
     * @param endCal 종료 날짜 Calendar
     */
    @SuppressLint("SimpleDateFormat")
    private fun showAllDayRangePicker(startCal: Calendar, endCal: Calendar) {
        // The gap is rounded to whole days so the end can keep the same day offset after the start
        // moves. For example, 36 hours gives 1.5, which rounds to 2. A 23 or 25 hour span across a
        // clock change still gives 1.
        val days = ((endCal.timeInMillis - startCal.timeInMillis).toFloat() / 86400000).roundToInt()
        // Only the year is set to 2100; the other fields keep the current date and time.
        val maxDate = Calendar.getInstance().apply { set(Calendar.YEAR, 2100) }
        CalendarPickerDialog(startCal, max = maxDate, minuteInterval = 1, showTime = !bind.firstToggleButton.isChecked, title = getString(
            R.string.schedule_write_popup_select_start_date)

        ) {
            onAllDayRangePicked(endCal, days, it)
        }.show(supportFragmentManager, "tag")
    }

    /**
     * The start takes the picked date and HHmm with seconds set to "00". The end moves to the
     * picked date plus days but keeps its own clock time. With days = 0 and a new start time later
     * than the end time, the end label turns red and the confirm button is disabled.
     */
    private fun onAllDayRangePicked(endCal: Calendar, days: Int, picked: String) {
        startDate = picked.substring(0, 8)
        startTime = picked.substring(8, 12) + "00"

        endCal.set(Calendar.YEAR, picked.substring(0, 4).toInt())
        endCal.set(Calendar.MONTH, picked.substring(4, 6).toInt() - 1)
        endCal.set(Calendar.DAY_OF_MONTH, picked.substring(6, 8).toInt())
        endCal.add(Calendar.DAY_OF_MONTH, days)

        // The year is placed into the pattern as is, and month and day are padded to two digits.
        // For example, month index 0 becomes "01", so endDate stays yyyyMMdd.
        endDate = String.format(
            "${endCal.get(Calendar.YEAR)}%02d%02d",
            endCal.get(Calendar.MONTH) + 1,
            endCal.get(Calendar.DAY_OF_MONTH)
        )
        endTime = String.format(
            "%02d%02d%02d",
            endCal.get(Calendar.HOUR_OF_DAY),
            endCal.get(Calendar.MINUTE),
            endCal.get(Calendar.SECOND)
        )
        updateDateTimeLabels()
    }

    /** 종료 일시 선택 영역 클릭 처리.*/
    private fun onTimedPeriodClick(v: View) {
        openDateRangePicker(false)
    }

    /** 시작 일시 선택 영역 클릭 처리.*/
    private fun onAllDayPeriodClick(v: View) {
        openDateRangePicker(true)
    }

    // ---- 알림/공유 대화창 ----

    /** 알림 선택 버튼이 눌려졌을 때 호출되는 콜백.*/
    private fun onAlarmClick(v: View?) {
        showAlarmPicker()
    }

    /** 알림 선택 목록 다이얼로그를 표시하고 현재 선택된 알림을 기본값으로 보여준다.*/
    private fun showAlarmPicker() {
        // btnAlarm.tag must hold a whole number of minutes, because toString().toInt() throws
        // otherwise. A custom value gives index -1 as the default.
        mDialogManager.showMultiChoiceWithDefault(
            AlarmOption.values().map { getString(it.size()) }.toTypedArray(), false,
            { _, which, _ ->
                if (which == -1) {
                    return@showMultiChoiceWithDefault
                }
                // Labels and this lookup both use values() in declaration order, so the picked
                // index maps back to the matching option.
                val selected = AlarmOption.values()[which]
                bind.firstButton.setText(selected.size())
                bind.firstButton.tag = selected.minutes
            }, null, getString(R.string.schedule_write_remind_hint),
            null, AlarmOption.indexOfMinutes(bind.firstButton.tag.toString().toInt())
        )
    }

    /** 사용자 선택 버튼이 눌려졌을 때 호출되는 콜백.*/
    private fun onAddUserClick(v: View?) {
        openUserSelector()
    }

    /**
     * 공유 대상 사용자 선택 화면(OrganizationTreeActivity)으로 이동한다.
     * 이미 선택된 사용자는 체크 상태로 표시함.
     * startActivityForResult 방식을 사용하여 [REQUEST_CODE_SELECT_USERS]로 결과를 받음.
     */
    private fun openUserSelector() {
        resetShareViews()
        // Fixed users go out as id strings under a separate key from the checked selection.
        val nfrUsers = fixedUsers.map { it?.id.toString() }.toTypedArray()
        val intent = Intent(this@NScheduleWriteActivity, OrganizationTreeActivity::class.java)
        intent.putExtra("EXTRA_MAX_SELECT", MAX_SHARE_USERS)
        intent.putExtra("EXTRA_CALL_TYPE", 3)
        intent.putExtra("EXTRA_TITLE", getString(R.string.schedule_write_addShare_user_hint))
        // ArrayList copies the selection into a list type that putExtra accepts.
        intent.putExtra("EXTRA_CHECK_LIST", ArrayList(selectedUsers))
        intent.putExtra("USERIDNFR_LIST", nfrUsers)
        startActivityForResult(intent, REQUEST_CODE_SELECT_USERS)
    }

    private fun onShowUsersClick(v: View?) {
        resetShareViews()

        // When both lists are empty, nothing changes and the summary line stays visible.
        if (selectedUsers.size > 0 || fixedUsers.size > 0) {
            bind.firstInclude.layoutRightTags.visibility =
                    if (fixedUsers.isNotEmpty()) View.VISIBLE else View.GONE
            bind.firstInclude.layoutLeftTags.visibility =
                    if(selectedUsers.size > 0) View.VISIBLE else View.GONE
            bind.firstInclude.textTitle.visibility = View.GONE
        }
    }

    /** 대화방 선택 버튼이 눌려졌을 때 호출되는 콜백.*/
    private fun onAddRoomClick(v: View?) {
        openRoomSelector()
    }

    private fun onShowRoomsClick(v: View?) {
        resetShareViews()
        if (selectedRooms.size > 0 || fixedRooms.size > 0) {
            bind.secondInclude.layoutRightTags.visibility =
                if (fixedRooms.isNotEmpty()) View.VISIBLE else View.GONE
            bind.secondInclude.layoutLeftTags.visibility =
                if(selectedRooms.size > 0) View.VISIBLE else View.GONE
            bind.secondInclude.textTitle.visibility = View.GONE
        }
    }

    /**
     * 공유 대화방 선택 화면(TalkRoomSelectActivity)으로 이동한다.
     * 고정 대화방 ID와 선택된 대화방 ID를 함께 전달함.
     * startActivityForResult 방식을 사용하여 [REQUEST_CODE_SELECT_ROOMS]로 결과를 받음.
     */
    private fun openRoomSelector() {
        resetShareViews()
        val intent = Intent(this@NScheduleWriteActivity, TalkRoomSelectActivity::class.java)
        // Rooms are identified to the picker by messageId as strings. Fixed ids are added only
        // when there are fixed rooms.
        val checkedRooms = selectedRooms.map { it.messageId.toString() }.toTypedArray()
        intent.putExtra("IS_RESPONSE_MODE", true)
        if (fixedRooms.size > 0) {
            val disabledRooms = fixedRooms.map { it.messageId.toString() }.toTypedArray()
            intent.putExtra("ROOM_IDs", disabledRooms)
        }
        intent.putExtra("ROOM_CHECKED_IDs", checkedRooms)
        intent.putExtra("ROOM_SELECT_TYPE", 5)
        startActivityForResult(intent, REQUEST_CODE_SELECT_ROOMS)
    }

    /**
     * Share 섹션의 chip(태그) UI를 채운다.
     * 왼쪽 영역: 삭제 가능한 선택된 항목(selected)을 표시 – chip 클릭 시 삭제.
     * 오른쪽 영역: 고정된 항목(fixed)을 표시 – 삭제 불가.
     *
     * @param includeBinding Share 섹션 UI 바인딩
     * @param fixedItems 고정 항목 목록 (MutableList)
     * @param selectedItems 삭제 가능한 선택 항목 목록 (MutableList)
     * @param titleProvider 항목에서 표시 제목 문자열을 추출하는 함수
     * @param subtitleProvider 전체 요약 문자열을 생성하는 함수
     * @param onItemRemoved 항목 삭제 후 호출되는 콜백
     */
    private fun <T> populateShareChips(
        includeBinding: SelectableListItemBinding,
        fixedItems: MutableList<T>,
        selectedItems: MutableList<T>,
        titleProvider: (T) -> String,
        subtitleProvider: () -> String,
        onItemRemoved: (() -> Unit)? = null
    ) {
        // All chips are removed first so that repeated calls rebuild the rows instead of adding
        // duplicates.
        includeBinding.layoutRightTags.removeAllViews()
        includeBinding.layoutLeftTags.removeAllViews()

        if (selectedItems.size == 0 && fixedItems.size == 0) {
            includeBinding.layoutRightTags.visibility = View.GONE
            includeBinding.layoutLeftTags.visibility = View.GONE
            includeBinding.textTitle.visibility = View.VISIBLE
            includeBinding.textTitle.text = ""
            return
        }

        includeBinding.layoutRightTags.visibility =
            if (fixedItems.size > 0) View.VISIBLE else View.GONE
        includeBinding.layoutLeftTags.visibility = View.VISIBLE
        includeBinding.textTitle.visibility = View.GONE
        includeBinding.textTitle.text = subtitleProvider()

        fixedItems.forEach { item ->
            val chip = LayoutInflater.from(this).inflate(R.layout.tag, null) as TextView
            chip.text = titleProvider(item)
            chip.setTextColor(Color.parseColor("#949494"))
            includeBinding.layoutRightTags.addView(chip)
        }

        selectedItems.forEach { item ->
            val chip = LayoutInflater.from(this).inflate(R.layout.tag_delete, null) as TextView
            chip.text = titleProvider(item)
            // Removal edits the list passed in, which is selectedUsers or selectedRooms itself, so
            // the next save sends only the remaining items.
            chip.setOnClickListener {
                selectedItems.remove(item)
                includeBinding.layoutLeftTags.removeView(it)
                // When the last removable item goes and there are no fixed items, the summary is
                // cleared and shown again in place of the empty tag rows.
                if (selectedItems.isEmpty()) {
                    includeBinding.layoutLeftTags.visibility = View.GONE
                    if (fixedItems.isEmpty()) {
                        includeBinding.textTitle.text = ""
                        includeBinding.textTitle.visibility = View.VISIBLE
                    }
                } else {
                    includeBinding.textTitle.text = subtitleProvider()
                }
                onItemRemoved?.invoke()
            }
            includeBinding.layoutLeftTags.addView(chip)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun updateUserSummary() {
        // A linked project (id above 0) hides the whole user section and skips building chips.
        if (projectId > 0) {
            bind.firstInclude.root.visibility = View.GONE
            return
        }
        // The subtitle shows the first name plus the count of the others, so three entries give
        // the first name and "2". populateShareChips returns early when both lists are empty, so
        // list[0] is only read when an entry exists.
        val list = fixedUsers + selectedUsers
        populateShareChips(
            includeBinding = bind.firstInclude,
            fixedItems = fixedUsers,
            selectedItems = selectedUsers,
            titleProvider = { it.displayName },
            subtitleProvider = {
                val list = fixedUsers + selectedUsers
                if (list.size > 1) getString(R.string.schedule_directly_registerd_users, list[0].displayName, (list.size - 1).toString()) else list[0].displayName
            },
        )
    }

    @SuppressLint("StringFormatMatches")
    private fun updateRoomSummary() {
        if (projectId > 0) {
            bind.secondInclude.root.visibility = View.GONE
            return
        }
        val list = fixedRooms + selectedRooms
        populateShareChips(
            includeBinding = bind.secondInclude,
            fixedItems = fixedRooms,
            selectedItems = selectedRooms,
            titleProvider = { it.title },
            subtitleProvider = {
                val list = fixedRooms + selectedRooms
                if (list.size > 1) getString(R.string.schedule_directly_registerd_rooms, list[0].title, (list.size - 1).toString()) else list[0].title
            },
        )
    }

    /** 프로젝트 및 토픽 레이블 및 작성 토픽 연결 버튼(더하기 이미지) 표시 여부를 업데이트한다. */
    private fun updateProjectLabels() {
        // A project id of 0 or less hides both project rows.
        if (projectId <= 0) {
            bind.secondLayout.visibility = View.GONE
            bind.thirdLayout.visibility = View.GONE
        } else {
            bind.secondLayout.visibility = View.VISIBLE
            bind.secondTextView.text = projectTitle
            bind.thirdLayout.visibility = View.VISIBLE
            bind.thirdTextView.text = projectTopicTitle
            // The topic button is shown only while no topic is linked. After a topic is picked,
            // updateProjectLabels hides it again.
            if(projectTopicId <= 0) {
                bind.secondImageButton.visibility = View.VISIBLE
                bind.secondImageButton.setOnClickListener {
                    val intent = Intent(this, ProjectTopicSelectActivity::class.java)
                    intent.putExtra("PROJECT_ID", projectId)
                    startActivityForResult(intent, REQUEST_CODE_SELECT_PROJECT_TOPIC)
                }
            } else {
                bind.secondImageButton.visibility = View.GONE
            }
        }
    }

    private fun onConfirmClick(v: View) {
        confirmSave()
    }

    // ---- 저장 로직 ----

    /**
     * 저장 확인 다이얼로그를 표시한다.
     * 제목이 비어 있으면 안내 메시지를 표시함.
     * Edit 모드이면 수정 확인 다이얼로그, 신규 모드이면 등록 확인 다이얼로그를 표시함.
     */
    private fun confirmSave() {
        // The title is the only required field; place, memo and share targets may be empty.
        if (bind.thirdEditText.text.isEmpty()) {
            mDialogManager.showMessage(
                getString(R.string.schedule_write_title_empty),
                getString(R.string.text_ok)
            )
            return
        }

        if (editMode) {
            mDialogManager.showCustomConfirm(getString(R.string.schedule_modify_confirm), { di -> onUpdateConfirmed(di) },
                getString(R.string.text_ok), { di -> onUpdateCancelled(di)
                }, getString(R.string.text_cancel))

        } else {
            mDialogManager.showCustomConfirm(getString(R.string.schedule_write_title),{ di -> onSaveConfirmed(di) },
                getString(R.string.text_ok), { di -> onSaveCancelled(di)
                }, getString(R.string.text_cancel))
        }
    }

    private fun onUpdateConfirmed(di: DialogInterface) {
        mDialogManager.showLoading()
        updateSchedule()
    }

    private fun onUpdateCancelled(di: DialogInterface?) {}

    private fun onSaveConfirmed(di: DialogInterface) {
        mDialogManager.showLoadingDialog(false)
        saveNewSchedule()
    }

    private fun onSaveCancelled(di: DialogInterface?) {}

    /**
     * 신규 일정을 저장한다.
     * 입력값들을 조합하여 [SCHE00001_createSchedule] 프로토콜을 생성하고 서버에 요청.
     * 알림, 기간, 제목, 내용, 장소, 프로젝트, 공유 사용자/대화방, 회의 여부 정보를 포함함.
     */
    private fun saveNewSchedule() {
         // Dates go out as yyyyMMddHHmmss followed by "000". For example, a time of "143000"
         // becomes "143000000" after the date. Flags are sent as "Y" or "N".
         val requester: TALKTasRequester = SCHE00001_createSchedule(this, mNetworkHandler, bind.thirdEditText.text.toString(),
             bind.firstEditText.text.toString(),
             bind.secondEditText.text.toString(),
             bind.firstButton.tag.toString().toInt(),
             if (bind.firstToggleButton.isChecked) "Y" else "N",
             startDate + startTime + "000",
             endDate + endTime + "000",
             selectedUsers.map{ it.id },
             selectedRooms.map{ it.messageId },
             projectId,
             projectTopicId,
             if (bind.secondToggleButton.isChecked) "Y" else "N"
        )
        requester.makeTasRequest()
        onProtocolResult(requester)
    }

    /**
     * 기존 일정 상세 정보를 서버에서 조회한다.
     * Intent에서 전달받은 scheduleId 또는 [TaskSchedule]의 scheduleId를 사용함.
     *
     * @param defaultId 기본 일정 ID (Intent에 scheduleId가 없을 경우 사용)
     */
    private fun loadScheduleDetail(defaultId: Int) {
        mDialogManager.showLoadingDialog(false)

        val requester: TALKTasRequester = SCHE00006_selectScheduleDetail(
            this,
            mNetworkHandler,
            intent.getIntExtra("scheduleId", defaultId)
        )
        requester.makeTasRequest()
        onProtocolResult(requester)
    }

    /**
     * 기존 일정 정보를 서버에 수정 요청한다.
     * 변경된 필드만 서버로 전송하고 기존 값과 동일한 필드는 null로 전송함.
     * 종일 여부와 시작/종료 일시가 모두 변경되지 않은 경우 allDayYn, startDateTimeTz, endDateTimeTz도 전송하지 않음.
     */
    private fun updateSchedule() {
        // Unchanged fields go out as null and changed ones carry the new value. Before
        // applySchedule has run, scheduleDto is null, so title, place and content are always sent
        // and alarm is sent too, because of the explicit null check.
        var schedule = scheduleDto
        val titleParam = bind.thirdEditText.text.toString().let { if (it == schedule?.title2) null else it }
        val locationParam = bind.secondEditText.text.toString().let { if (it == schedule?.location) null else it }
        val contentParam = bind.firstEditText.text.toString().let { if (it == schedule?.content) null else it }
        val alarmParam = bind.firstButton.tag.toString().toInt().let { if (schedule != null && it == schedule.alarm) null else it }
        val allDayYnParam = if (bind.firstToggleButton.isChecked) "Y" else "N"
        val startDateParam = startDate + startTime + "000"
        val endDateParam = endDate + endTime + "000"

        AppLogger.error(TAG, "startDate=" + startDateParam + ", orgStartDate=" + schedule?.startDateTimeTz)

        val allDayYnUpdateParam: String?
        val startDateUpdateParam: String?
        val endDateUpdateParam: String?

        if (allDayYnParam == schedule?.allDayYn && startDateParam == schedule?.startDateTimeTz && endDateParam == schedule?.endDateTimeTz) {
            allDayYnUpdateParam = null
            startDateUpdateParam = null
            endDateUpdateParam = null
        } else {
            allDayYnUpdateParam = allDayYnParam
            startDateUpdateParam = startDateParam
            endDateUpdateParam = endDateParam
        }

        val requester: TALKTasRequester = SCHE00002_updateSchedule(this, mNetworkHandler, schedule?.scheduleIdValue ?: 0,
            titleParam,
            contentParam,
            locationParam,
            alarmParam,
            allDayYnUpdateParam,
            startDateUpdateParam,
            endDateUpdateParam,
            selectedUsers.map{ it.id },
            selectedRooms.map{ it.messageId }
        )
        requester.makeTasRequest()
        onProtocolResult(requester)
    }

    // ---- Edit 모드 ----

    /**
     * 조회된 일정 정보를 UI에 바인딩한다.
     * - 회의 여부 토글(비활성화), 종일 여부 토글, 시작/종료 날짜/시간, 알림 설정
     * - 공유 사용자/대화방 목록(selectedUsers, selectedRooms)
     * - 프로젝트/토픽 정보
     * - 제목, 장소, 내용 텍스트
     *
     * @param dto 표시할 일정 DTO
     */
    fun applySchedule(dto: TaskSchedule) {
        scheduleDto = dto

        // The meeting flag is derived from the text "meeting" and locked in edit mode. The update
        // request does not carry it.
        bind.secondToggleButton.isChecked = dto.scheduleTypeText == "meeting"
        bind.secondToggleButton.isEnabled = false
        bind.firstToggleButton.isChecked = dto.allDayYn == "Y"
        // startDateTimeTz supplies yyyyMMdd in characters 0–7 and HHmmss in 8–13. A null value
        // keeps the defaults from onCreate.
        startDate = dto.startDateTimeTz?.substring(0, 8) ?: startDate
        startTime = dto.startDateTimeTz?.substring(8, 14) ?: startTime
        bind.fourthTextView.text = DateUtils.convertTimeFormat(
            dto.startDateTimeTz,
            if (dto.allDayYn == "Y") getString(R.string.schedule_write_date_format_date_only)
            else getString(R.string.schedule_write_date_format_date_time)
        )

        endDate = dto.endDateTimeTz?.substring(0, 8) ?: endDate
        endTime = dto.endDateTimeTz?.substring(8, 14) ?: endTime
        bind.firstTextView.text = DateUtils.convertTimeFormat(
            dto.endDateTimeTz,
            if (dto.allDayYn == "Y") getString(R.string.schedule_write_date_format_date_only)
            else getString(R.string.schedule_write_date_format_date_time)
        )

        val alarmMinutes = dto.alarm
        // The tag keeps the raw minutes even when they match no option, so saving an unchanged
        // custom alarm sends the same value back.
        bind.firstButton.setText(NScheduleWriteActivity.AlarmOption.getAlarmText(this, alarmMinutes))
        bind.firstButton.tag = alarmMinutes

        // This appends rather than replaces, so a second call would list each user and room twice.
        // It also keeps any room already added from "inputRoomInfo" ahead of the loaded ones.
        selectedUsers.addAll(dto.shareUsers?.map {
            val member = OrgMember()
            member.id = it.userId
            member.name = it.name
            member.position = it.position
            member
        } ?: emptyList())
        selectedRooms.addAll(dto.shareRooms?.map {
            val room = TalkRoom()
            room.messageId = it.roomId
            // When the room name is empty, the display name from getDisplayName is used as the
            // chip title.
            room.title = if (!TextUtils.isEmpty(it.roomName)) it.roomName else it.getDisplayName(this)
            room
        } ?: emptyList())

        // The project fields are set before updateUserSummary and updateRoomSummary run below, so
        // a linked project hides both share sections.
        projectId = dto.projectIdValue
        projectTitle = dto.projectTitleText ?: ""
        projectTopicId = dto.projectTopicIdValue
        projectTopicTitle = dto.projectTopicTitleText ?: ""

        // The length filters set in onCreate also apply to these setText calls.
        bind.thirdEditText.setText(dto.title2 ?: "")
        bind.secondEditText.setText(dto.location ?: "")
        bind.firstEditText.setText(dto.content ?: "")

        updateProjectLabels()
        updateDateTimeLabels()
        updateUserSummary()
        updateRoomSummary()

        // populateShareChips leaves the tag rows visible. Collapsing them here shows the summary
        // text first.
        resetShareViews()
    }
}
