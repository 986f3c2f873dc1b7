package dalsanex.ixrovik.listen.mediaplayer.model

/**
 * The server's player skins: the one the listener uses ([PlayerSkin.activeSkin], [PlayerSkin.equipped]
 * when worn) and those it features, fetched ahead.
 */
data class PlayerSkinResponse(
    val playerSkin: PlayerSkin? = null,
    val featured: List<PlayerSkinInfo>? = null
) {
    data class PlayerSkin(
        val activeSkin: PlayerSkinInfo? = null,
        val equipped: Boolean = false
    )
}
