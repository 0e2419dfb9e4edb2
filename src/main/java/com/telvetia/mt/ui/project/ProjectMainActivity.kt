/*
 * Hosts a single ProjectFragment and can swap a clicked view into the root container. On a fresh
 * start the fragment is created with the launch intent's extras as its arguments and added to
 * containerLayout. Back presses ask the fragment whether it is active before finishing. Clicks are
 * deferred to the main thread's queue, then the clicked view replaces the container's first child.
 */
package com.telvetia.mt.ui.project

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.telvetia.meettalk.R
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger
import com.telvetia.mt.ui.PermissionLockActivity
import com.telvetia.mt.ui.main.ClickHandler

class ProjectMainActivity : PermissionLockActivity(), ClickHandler {
    private var fragment: ProjectFragment? = null

    /**
     * Sets match-parent size, removes only the child at index 0 if any exist, then adds the view.
     * If adding throws (for example because the view still has another parent), the view is
     * detached from that parent and added once more; a second failure is only logged.
     */
    private fun attachViewToGroup(view: View, act: ProjectMainActivity, group: ViewGroup) {
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        AppLogger.error(act.simpleNameOf, "getChildCount : "+group.childCount)
        if (group.childCount != 0)
            group.removeViewAt(0)
        try {
            group.addView(view)
        } catch (e: java.lang.Exception) {
            AppLogger.error(act.simpleNameOf, "Exception1 : "+e.message)
            if (view.parent != null) {
                val parent = view.parent
                (parent as ViewGroup).removeView(view)
            }
            try {
                group.addView(view)
            } catch (e2: java.lang.Exception) {
                AppLogger.error(act.simpleNameOf, "Exception2 : "+e2.message)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the saved fragment by itself, so adding a
        // new one here would put two fragments in the container.
        if (savedInstanceState == null) {
            fragment = ProjectFragment()
            fragment?.also {
                it.arguments = intent.extras
                // Shown on its own rather than in a pager, so nothing else tells it it is visible
                // (its list then reloads on the project badge update).
                it.userVisibleHint = true
                getSupportFragmentManager().beginTransaction().add(R.id.containerLayout, it).commit()
            }
        }
    }

    /**
     * Always returns true. finish() is called only when this activity created the fragment and
     * isActive() does not return true.
     */
    override fun shouldFinishOnBack(): Boolean {
        if (fragment != null) {
            if (fragment?.isActive() != true) {
                finish()
            }
        }
        return true
    }

    override fun onViewClick(view: View?) {
        if (view == null) return
        val container = findViewById<ViewGroup>(R.id.root_container)
        container?.apply {
            val act = this@ProjectMainActivity
            // The swap runs after the current click handling returns, as a message posted to the
            // main thread.
            container.post { act.attachViewToGroup(view, act, container) }
        }
    }

    override fun getScreenTitle(): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_main)
        initData(savedInstanceState)
    }
}
