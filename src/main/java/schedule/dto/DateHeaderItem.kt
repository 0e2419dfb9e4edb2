/*
 * A tree item for one date string, marked expanded as soon as it is built.
 */
package schedule.dto

import com.telvetia.mt.utils.widget.depthlist.TreeItem

class DateHeaderItem(
    val date: String
) : TreeItem<ScheduleItem>(true) {

    init {
        isExpanded = true
    }
}
