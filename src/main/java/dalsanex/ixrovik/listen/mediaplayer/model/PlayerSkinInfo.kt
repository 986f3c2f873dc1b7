package dalsanex.ixrovik.listen.mediaplayer.model

/** A player skin the server offers: its [id] and the address of its resource package. */
data class PlayerSkinInfo(
    val id: Long = 0L,
    val name: String? = null,
    val url: String? = null
)
