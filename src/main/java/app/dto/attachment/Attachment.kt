/*
 * A file attached to a project topic or reply, with uploader details. The constructor fields are
 * mapped to JSON keys by Gson. The class is Serializable, so it can be handed between components
 * whole. The extra fields below hold display and local-file state.
 */
package app.dto.attachment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Attachment(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("url")
    var url: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("size")
    var size: Long = 0,
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("userName")
    var userName: String = "",
    @SerializedName("regDate")
    var regDate: Long = 0,
    @SerializedName("projectId")
    var projectId: Int = 0,
    @SerializedName("projectTopicId")
    var projectTopicId: Int = 0,
    @SerializedName("projectReplyId")
    var projectReplyId: Int = 0,
    @SerializedName("projectMainTitle")
    var projectMainTitle: String = "",
    @SerializedName("userPosition")
    var userPosition: String = "",
) : Serializable {
    // Viewer details set by the project screens.
    var userId: Int = 0
    /**
     * Nullable viewer fields stay null until a screen fills them in, while the Int fields default
     * to 0.
     */
    var senderName: String? = null
    var deptName: String? = null
    var companyName: String? = null
    var filePath: String? = null
    var fileKind: Int = 0
    var fileState: Int = 0
}
