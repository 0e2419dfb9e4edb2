/*
 * runOnIo starts a Task in a new, unparented IO-dispatcher scope and returns at once; runOnMain
 * can only be called from a coroutine and suspends until its Task finishes on the main dispatcher.
 */
package com.telvetia.mt.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoroutineWrapper {
    fun runOnIo(run : Task) {
        CoroutineScope(Dispatchers.IO).launch {
            run.run()
        }
    }

    suspend fun runOnMain(task: Task) {
        withContext(Dispatchers.Main) {
            task.run()
        }
    }

    interface Task {
        fun run()
    }
}
