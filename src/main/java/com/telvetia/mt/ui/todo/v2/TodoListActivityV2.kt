package com.telvetia.mt.ui.todo.v2

import android.os.Bundle
import com.telvetia.meettalk.R
import com.telvetia.mt.ui.PermissionLockActivity

/**
 * Hosts TodoListFragmentV2; the intent extras (project, topic, room) become its arguments.
 */
class TodoListActivityV2 : PermissionLockActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_fragment)
        // After recreation the fragment manager restores the old fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, TodoListFragmentV2::class.java, intent.extras).commit()
        }
    }

    override fun initData(savedInstanceState: Bundle?) { }
}
