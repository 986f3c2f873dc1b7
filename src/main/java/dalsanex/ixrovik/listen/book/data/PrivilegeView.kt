package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/**
 * The privileges an SVIP resource grants: its player skins, nameplate, sound effect, head-picture
 * decorations, medals and comment backgrounds.
 */
data class PrivilegeView(
    val playerSkins: List<DecorateItemView>? = null,
    val nameplate: NameplateView? = null,
    val sound: SoundView? = null,
    val headPicDecorations: List<DecorateItemView>? = null,
    val medals: List<DecorateItemView>? = null,
    val commentBgs: List<DecorateItemView>? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = -9005L
    }
}
