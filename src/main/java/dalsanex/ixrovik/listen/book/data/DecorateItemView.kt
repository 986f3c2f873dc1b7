package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/** A decoration an SVIP resource grants (player skin, comment background, medal ...), and whether the user has it on. */
data class DecorateItemView(
    val id: Long = 0,
    val name: String? = null,
    val picUrl: String? = null,
    var isAcquired: Boolean = false,
    var isEquipped: Boolean = false
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -9007L
    }
}
