package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/** The privileges an SVIP resource grants: its player skins. */
data class PrivilegeView(
    val playerSkins: List<DecorateItemView>? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -9005L
    }
}
