/*
 * Wraps one TaskSchedule as a tree item, passing false where DateHeaderItem passes true.
 */
package schedule.dto

import app.schedule.TaskSchedule
import com.telvetia.mt.utils.widget.depthlist.TreeItem

class ScheduleItem(val item: TaskSchedule) : TreeItem<ScheduleItem>(false)
