package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/** A tag of an SVIP resource's detail: its text or image, and where it jumps (page type pt, value pv). */
data class TagView(
    val text: String? = null,
    val image: String? = null,
    val pt: Int? = null,
    val pv: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -9002L
    }
}
