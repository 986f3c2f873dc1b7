package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/** The sound effect an SVIP resource gives: the preview of its [normal] and its [exclusive] sound. */
data class SoundView(
    val id: Long = 0,
    val normal: String? = null,
    val exclusive: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -9009L
    }
}
