/*
 * Models a user that an item is shared with, read from JSON by Gson, with a display string joining
 * name and position.
 */
package app.schedule

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The user id is read from whichever of the keys userIdnfr, id or userId appears.
 */
open class ShareUser (
    @SerializedName(value = "userIdnfr", alternate = ["id", "userId"]) var userId: Int = 0,
    @SerializedName("name") var name: String = "",
    @SerializedName("position") var position: String = "",
    @SerializedName("deptName") var deptName: String = "",
    @SerializedName("company") var company: String = "",
    @SerializedName("pictureUrl") var pictureUrl: String = ""
) : Serializable {
    val nameWithPosition: String
        get() {
            return name + " " + (if (TextUtils.isEmpty(position)) "" else position)
        }
}
