/*
 * Holds one recorded change to an end date and its all-day flag, with a reason, as a serializable
 * record that Gson maps from JSON.
 */
package app.schedule

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EndDateLog(
    @SerializedName("orgAllDayYn") var orgAllDayYn: String = "",
    @SerializedName("orgEndDate")  var orgEndDate : String = "",
    @SerializedName("newAllDayYn") var newAllDayYn: String = "",
    @SerializedName("newEndDate")  var newEndDate : String = "",
    @SerializedName("reason")      var reason     : String = ""
) : Serializable
