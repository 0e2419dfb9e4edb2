package app.schedule

import com.google.gson.annotations.SerializedName

/**
 * Reaction dto
 */
class NicknameReactionDto(
    @SerializedName(value="nickname") var nickname: String = "",
    @SerializedName(value="reaction") var reaction: String = ""
) : ShareUser()
