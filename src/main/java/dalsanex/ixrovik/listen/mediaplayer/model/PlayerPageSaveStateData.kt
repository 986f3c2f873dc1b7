package dalsanex.ixrovik.listen.mediaplayer.model

/** Which resource the player page shows: filled from its intent, then from its saved state. */
class PlayerPageSaveStateData(
    var parentId: Long,
    var parentType: Int,
    var section: Long,
)
