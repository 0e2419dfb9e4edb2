package todo

import androidx.annotation.StringRes
import com.telvetia.meettalk.R

/**
 * Long-press menu actions on a todo row.
 */
enum class TodoMenuAction(@StringRes val labelRes: Int) {
    CHANGE_STATUS(R.string.share_change_status),
    CHANGE_END_DATE(R.string.todo_modify_end_date),
    MODIFY(R.string.common_modify),
    DELETE(R.string.common_delete);
}
