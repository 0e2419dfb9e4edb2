/*
 * Hosts InboxPageFragment and passes the launching intent's extras as its arguments, so the keys
 * the fragment reads (GROUP_ID, INBOX_TYPE, FILE_TYPE, VIEW_REVERSE, CURR_ITEM) must be present in
 * that intent. On API 35 and above it paints the window black, uses light icons on both system
 * bars, and pads the decor view by the system bar, cutout and keyboard insets.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer.v2

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.telvetia.mt.R
import com.telvetia.mt.constants.simpleNameOf
import com.telvetia.mt.core.utils.AppLogger as AppLog
import com.telvetia.mt.ui.PermissionLockActivity

/**
 * 오프라인 받은 쪽지 뷰어 Activity.
 */
class InboxViewerActivity : PermissionLockActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558429)
        initData(savedInstanceState)
    }

    /**
     * 첫 생성 시에만 [InboxPageFragment]를 FragmentManager 에 추가한다.
     * Activity recreate 로 savedInstanceState 가 존재할 때는 FragmentManager 가 이전
     * Fragment 인스턴스를 복원하므로 중복 add 를 방지한다.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val fragment = InboxPageFragment().apply {
                arguments = intent.extras
            }
            getSupportFragmentManager().beginTransaction()
                .add(R.id.inbox_viewer_fragment, fragment)
                .commit()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // API 35 enforces edge-to-edge drawing, so from that level on the content is padded by
        // hand.
        if (Build.VERSION.SDK_INT >= 35) {
            window.decorView.setBackgroundColor(Color.BLACK)
            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            insetsController.isAppearanceLightStatusBars = false
            window.navigationBarColor = Color.BLACK
            insetsController.isAppearanceLightNavigationBars = false

            // edge-to-edge 대응: 시스템 바/IME 영역만큼 decorView 에 Padding 을 적용
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
                val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())

                AppLog.error(simpleNameOf(this), "onApplyWindowInsets imeInsets.bottom=${imeInsets.bottom}, sysInsets.bottom=${systemBarsInsets.bottom}")
                // Bottom padding takes the keyboard inset while the keyboard is shown and the bar
                // inset otherwise; for example, an IME bottom of 800 against a bar bottom of 48
                // gives 800.
                v.setPadding(
                    systemBarsInsets.left,
                    systemBarsInsets.top,
                    systemBarsInsets.right,
                    if (imeInsets.bottom == 0) systemBarsInsets.bottom else imeInsets.bottom
                )
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        }
    }
}
