package com.telvetia.mt.ui.main.v2

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.telvetia.mt.service.WakeupService
import com.telvetia.mt.ui.main.LoginActivity
import com.telvetia.mt.ui.main.MainActivity

/**
 * Routes the start: a logged-out user to the login screen, a logged-in one to the main screen.
 */
class IntroFragmentV2 : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val target = if (WakeupService.isConfigured(requireContext())) MainActivity::class.java else LoginActivity::class.java
        val intent = Intent(requireContext(), target)
        arguments?.let { intent.putExtras(it) }
        startActivity(intent)
        requireActivity().finish()
    }
}
