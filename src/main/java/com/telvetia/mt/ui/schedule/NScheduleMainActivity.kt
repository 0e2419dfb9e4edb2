/*
 * Runs a month-by-month schedule calendar in a ViewPager2 whose page index encodes year times 12
 * plus a zero-based month, so the title, the month picker and the today button all convert between
 * that index and a year and month. A right-side drawer holds filter checkboxes and a radio group;
 * any change to them, or a successful return from the write screen, sends the same UpdateManager
 * notification. getStartHour and getEndHour turn the current filter state into integers for the
 * ScheduleContract caller. The bind field must be set in onCreate before checkBoxes or either
 * getter is used.
 */
package com.telvetia.mt.ui.schedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import com.telvetia.meettalk.BuildConfig
import com.telvetia.meettalk.R
import com.telvetia.meettalk.databinding.MainActivityBinding
import com.telvetia.mt.constants.AppConfig
import com.telvetia.mt.core.ui.updater.UpdateManager
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.dialog.DateTimePickerDialog
import com.telvetia.mt.ui.schedule.adapter.CalendarPagerAdapter
import schedule.dto.DayDto
import java.util.Calendar

class NScheduleMainActivity : PermissionLockActivity(), ScheduleContract {

    /**
     * Picks one of four box sets from the two flags: the second box is included only when
     * AppConfig.useCalendar is set, and the fifth and sixth only when video calls are enabled.
     * Because it is lazy and reads bind, it must not be touched before onCreate assigns bind.
     */
    private val checkBoxes: List<CheckBox> by lazy {
        if (AppConfig.useCalendar) {
            if (BuildConfig.enableVideoCall) {
                listOf(
                    bind.sideMenu.firstCheckBox,
                    bind.sideMenu.secondCheckBox,
                    bind.sideMenu.thirdCheckBox,
                    bind.sideMenu.fourthCheckBox,
                    bind.sideMenu.fifthCheckBox,
                    bind.sideMenu.sixthCheckBox,
                    bind.sideMenu.seventhCheckBox,
                )
            } else {
                listOf(
                    bind.sideMenu.firstCheckBox,
                    bind.sideMenu.secondCheckBox,
                    bind.sideMenu.thirdCheckBox,
                    bind.sideMenu.fourthCheckBox,
                    bind.sideMenu.seventhCheckBox,
                )
            }
        } else {
            if (BuildConfig.enableVideoCall) {
                listOf(
                    bind.sideMenu.firstCheckBox,
                    bind.sideMenu.thirdCheckBox,
                    bind.sideMenu.fourthCheckBox,
                    bind.sideMenu.fifthCheckBox,
                    bind.sideMenu.sixthCheckBox,
                    bind.sideMenu.seventhCheckBox,
                )
            } else {
                listOf(
                    bind.sideMenu.firstCheckBox,
                    bind.sideMenu.thirdCheckBox,
                    bind.sideMenu.fourthCheckBox,
                    bind.sideMenu.seventhCheckBox,
                )
            }
        }
    }
    /**
     * Combines the tags of checked boxes with a bitwise OR, so boxes tagged "1" and "4" give 5.
     * Each counted box's tag must hold an integer string.
     */
    override fun getStartHour(): Int {
        // 캘린더 필터 사용 시 선택된 항목이 없으면 0을 반환한다.
        if (AppConfig.useCalendar && checkBoxes.find { el -> el.isChecked } == null) {
            return 0
        }
        var startSumTime = 0
        checkBoxes.forEach {
            // When the calendar setting is off, a box with id filter_box2 is left out of the sum
            // even if checked.
            if (AppConfig.useCalendar || it.id != R.id.filter_box2) {
                if (it.isChecked) {
                    startSumTime = startSumTime or it.tag.toString().toInt()
                }
            }
        }
        // A sum of zero, such as no checked box with the calendar setting off, is reported as -1
        // rather than 0, keeping it distinct from the early return above.
        return if ((startSumTime == 0)) -1 else startSumTime
    }

    override fun getEndHour(): Int {
        val checkId = bind.sideMenu.radioGroup.checkedRadioButtonId
        // Returns 0 when no radio button is checked; otherwise the checked button's tag is read as
        // an integer.
        return if (checkId == -1) 0 else findViewById<RadioButton>(checkId)!!.tag.toString().toInt()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only the code that openWrite passes is matched, and only RESULT_OK counts, so a
            // cancelled write sends no notification.
            if (requestCode == REQUEST_WRITE_SCHEDULE) {
                UpdateManager.getInstance().notifyUpdate(
                    524320,
                    0,
                    0,
                    null,
                    null
                )
            }
        }
    }

    /**
     * Assigned in onCreate; reading it earlier throws.
     */
    private lateinit var bind: MainActivityBinding
    override fun initData(bundle: Bundle?) {}

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        bind = DataBindingUtil.setContentView(this, R.layout.main_activity)
        val currentDate = Calendar.getInstance()
        var year = currentDate.get(Calendar.YEAR)
        var month = currentDate.get(Calendar.MONTH)
        bind.menuButton.setOnClickListener {
            finish()
        }

        bind.titleText.setOnClickListener {
            showMonthPicker()
        }

        bind.sendButton.setOnClickListener {
            openWrite()
        }

        bind.sideMenu.secondButton.setOnClickListener {
            openWrite()
        }

        bind.searchButton.setOnClickListener {
            openSearch()
        }

        bind.sideMenu.firstButton.setOnClickListener {
            openSearch()
        }

        bind.tabButton.setOnClickListener {
            // Uses the year and month captured when the activity was created, so this returns to
            // that month even if the date has changed since.
            bind.pager.setCurrentItem(year * 12 + (month), false)
        }

        bind.pager.adapter = CalendarPagerAdapter(this)
        // For example, index 25 is month 1 of year 2, because 25 / 12 = 2 and 25 % 12 = 1.
        bind.pager.setCurrentItem(year * 12 + (month), false)
        bind.pager.offscreenPageLimit = 1
        bind.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the title in step with swipes and with jumps made through setCurrentItem.
                updateTitle()
            }
        })

        bind.writeButton.setOnClickListener {
            if (bind.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                bind.drawerLayout.closeDrawer(Gravity.RIGHT)
            } else {
                bind.drawerLayout.openDrawer(Gravity.RIGHT)
            }
        }

        // The default button is checked before the listener is attached, so this initial selection
        // sends no notification.
        bind.sideMenu.radioGroup.check(R.id.second_radio_button)
        bind.sideMenu.radioGroup.setOnCheckedChangeListener { _, _ ->
            UpdateManager.getInstance().notifyUpdate(
                524320,
                0,
                0,
                null,
                null
            )
        }
        checkBoxes.forEach { cb ->
            cb.setOnClickListener {
                UpdateManager.getInstance().notifyUpdate(
                    524320,
                    0,
                    0,
                    null,
                    null
                )
            }
        }

        // Sets the title for the starting page directly rather than relying on the callback
        // registered above.
        updateTitle()

        // config file 설정에 따라 지명일 필터를 비활성화 한다.
        if (!AppConfig.useCalendar) {
            // Matches checkBoxes, which also leaves out the second box in this case.
            bind.sideMenu.secondCheckBox.visibility = View.GONE
        }

        if (!BuildConfig.enableVideoCall) {
            bind.sideMenu.fifthCheckBox.visibility = View.GONE
            bind.sideMenu.sixthCheckBox.visibility = View.GONE
        }
    }

    override fun bindAdapter(dayDto: DayDto<*>) {}

    private fun showMonthPicker() {
        var year = bind.pager.currentItem / 12
        var month = bind.pager.currentItem % 12
        object : DateTimePickerDialog(
            this,
            getString(R.string.newnclick_string_select_day),
            arrayOf(String.format("%d%02d01", year, month + 1), "000000"),
            false
        ) {
            override fun onConfirm(picker: View, dateType: Int, result: Any?) {
                result as Array<String>
                // Expects the first result string to start with a four-digit year followed by a
                // two-digit one-based month; "07" in that position moves the pager to year * 12 +
                // 6.
                year = result[0].substring(0, 4).toInt()
                month = result[0].substring(4, 6).toInt()
                bind.pager.setCurrentItem(year * 12 + (month - 1), false)
            }

            override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                // getIdentifier returns 0 when no such resource exists, so the day column is
                // hidden only where the platform picker has it, leaving year and month.
                val resId = context.resources.getIdentifier("android:id/day", null, null)
                if (resId != 0) {
                    val dayPicker = findViewById<View>(resId)
                    if (dayPicker != null) {
                        dayPicker.visibility = View.GONE
                    }
                }
            }
        }.show()
    }

    private fun openSearch() {
        // Closes the drawer first so it is not left open when the user comes back.
        if (bind.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            bind.drawerLayout.closeDrawer(Gravity.RIGHT)
        }
        val intent = Intent(this, NScheduleSearchActivity::class.java)
        startActivity(intent)
    }

    private fun openWrite() {
        if (bind.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            bind.drawerLayout.closeDrawer(Gravity.RIGHT)
        }
        val intent = Intent(this, NScheduleWriteActivity::class.java)
        // The request code ties this launch to the check in onActivityResult.
        startActivityForResult(intent, REQUEST_WRITE_SCHEDULE)
    }

    private fun updateTitle() {
        val year = bind.pager.currentItem / 12
        val month = bind.pager.currentItem % 12
        // Adds 1 because the month from the page index is zero-based.
        bind.titleText.text = getString(R.string.yyyy_mm_string, year, (month + 1))
    }

    companion object {
        val tag: String = NScheduleMainActivity::class.java.simpleName
        const val REQUEST_WRITE_SCHEDULE = 2055
    }
}
