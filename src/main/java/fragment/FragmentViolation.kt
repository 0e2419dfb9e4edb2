package fragment

import androidx.fragment.app.Fragment

/**
 * A misuse of a fragment, raised with the fragment it concerns.
 */
abstract class FragmentViolation(val fragment: Fragment, message: String?) : RuntimeException(message)
