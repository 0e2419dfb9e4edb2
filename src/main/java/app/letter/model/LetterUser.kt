/*
 * A sender or recipient of a letter as Gson reads it from JSON. deptName accepts "_dept", "dept"
 * or "deptName" as its key. Each short constructor fills every field it omits with an empty
 * string.
 */
package app.letter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LetterUser(
    //USER_ID
    @SerializedName("id")
    val id: Int,
    //发送人姓名
    @SerializedName("name")
    val name: String,
    //发送人文件属性
    @SerializedName("position")
    val position: String,
    //部门名称
    @SerializedName(
        value = "_dept", alternate = ["dept", "deptName"]
    )
    val deptName: String,
    //所属单位
    @SerializedName(
        value = "company",
    )
    val company: String?,
    //是否已读
    @SerializedName("readYn")
    var readYn: String?,
    //阅读时间
    @SerializedName("readDate")
    var readDate: String?,
    //接收类型
    @SerializedName("recvType")
    var recvType: String?,
) : Serializable {

    constructor(id: Int) : this(id, "", "", "", "", "", "", "")
    constructor(id: Int, name: String, position: String, deptName: String) : this(
        id,
        name,
        position,
        deptName,
        "",
        "",
        "",
        ""
    )
    constructor(id: Int, name: String, position: String, deptName: String, company: String) : this(
        id,
        name,
        position,
        deptName,
        company,
        "",
        "",
        ""
    )

    /**
     * Joins name and position with a space: name "N" and position "P" give "N P". An empty
     * position leaves just the name, with no trailing space.
     */
    fun getDisplayName(): String {
        return name + (if (position.isEmpty()) "" else " $position")

    }

    fun getDeptAndCompany(): String {
        // A null or empty company drops the slash. Dept "D" alone gives "D", and with company "C"
        // it gives "D/C".
        return deptName + (if (company.isNullOrEmpty()) "" else "/$company")
    }

}
