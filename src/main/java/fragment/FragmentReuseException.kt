/*
 * Reports reuse of a fragment, keeping its previous ID and naming both in the violation message.
 */
package fragment

import androidx.fragment.app.Fragment

class FragmentReuseException(
    fragment: Fragment,
    val previousFragmentId: String
) : FragmentViolation(fragment,
    "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
)
