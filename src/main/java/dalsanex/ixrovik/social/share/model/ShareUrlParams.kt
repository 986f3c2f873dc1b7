package dalsanex.ixrovik.social.share.model

import java.io.Serializable

/** What a share link is built for: the share type, the entity type and the entity's id (and the activity it shares for). */
data class ShareUrlParams(
    val type: Int,
    val entityType: Int,
    val entityId: String,
) : Serializable {
    var activityId: Int = 0
        private set

    constructor(type: Int, activityId: Int, entityType: Int, entityId: String) : this(type, entityType, entityId) {
        this.activityId = activityId
    }
}
