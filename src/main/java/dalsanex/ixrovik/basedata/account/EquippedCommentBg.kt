package dalsanex.ixrovik.basedata.account

/** The comment background the user wears, kept in the account's user as "equippedCommentBg". */
data class EquippedCommentBg(
    val decoId: Long,
    val picUrl: String?,
    val name: String?,
    val announcerName: String? = null,
)
