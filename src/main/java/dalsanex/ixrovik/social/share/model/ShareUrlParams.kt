package dalsanex.ixrovik.social.share.model

import java.io.Serializable

/** What a share link is built for: the share type, the entity type and the entity's id. */
data class ShareUrlParams(
    val type: Int,
    val entityType: Int,
    val entityId: String,
) : Serializable
