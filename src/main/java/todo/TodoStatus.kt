package todo

import android.content.Context
import androidx.annotation.StringRes
import com.telvetia.meettalk.R

/**
 * Todo status in server order: REG = 1, PROGRESS = 2, COMPLETE = 3 (ordinal + 1).
 */
enum class TodoStatus(@StringRes val labelRes: Int) {
    REG(R.string.todo_status_reg),
    PROGRESS(R.string.todo_status_progress),
    COMPLETE(R.string.todo_status_complete);

    companion object {
        // Label of a status code; codes outside 1..3 give "".
        fun getStatusText(context: Context, status: Int): String =
            values().getOrNull(status - 1)?.let { context.getString(it.labelRes) } ?: ""
    }
}
