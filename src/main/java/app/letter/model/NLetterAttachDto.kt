/*
 * Describes one letter attachment with its remote and local locations.
 */
package app.letter.model

data class NLetterAttachDto(
    val letterId: String,
    val id: Int,
    val name: String,
    val url: String,
    val thumbUrl: String,
    val size: Long,
    val type: Int,
    val localPath: String) {

    /**
     * Outside the constructor, so equals, hashCode and copy ignore it.
     */
    var status = ""

    override fun toString(): String = "NLetterAttachDto(letterId=$letterId, id=$id, name=$name, url=$url, thumbUrl=$thumbUrl, size=$size, type=$type, localPath=$localPath)"
}
