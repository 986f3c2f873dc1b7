package dalsanex.ixrovik.basedata.account

/** The head-picture decoration the user wears, kept in the account's user as "equippedHeadPicDecoration". */
data class EquippedHeadPicDecoration(
    val announcerId: Long,
    val decoId: Long,
    val picUrl: String?,
    val announcerName: String?,
)
