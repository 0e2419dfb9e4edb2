package action

import androidx.annotation.StringRes
import com.telvetia.meettalk.R

/**
 * Owner menu on a vote row: an open vote can be closed, a closed one deleted.
 */
enum class VoteAction(@StringRes val labelRes: Int) {
    CLOSE(R.string.desc_vote_action_close),
    DELETE(R.string.desc_vote_action_delete);
}
