/*
 * Carries a list of followed users together with a referId.
 */
package dalsanex.ixrovik.live.model

import java.io.Serializable

data class LiveFollowData(
        var followList: List<LiveFollowListInfo>? = null,
        var referId: String? = null
) : Serializable
