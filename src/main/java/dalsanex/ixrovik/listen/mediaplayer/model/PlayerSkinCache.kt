package dalsanex.ixrovik.listen.mediaplayer.model

/** A player skin kept on the device: its resource package [file], fetched at [updateTime]. */
data class PlayerSkinCache(
    val skinId: Long,
    val file: String,
    val updateTime: Long
)
