/*
 * A serializable token record whose defaults describe an inactive, empty token; its two flags stay
 * mutable.
 */
package dalsanex.ixrovik.commonlib.proxy.live.model

import java.io.Serializable

data class AccessTokenInfo(
    val active: Boolean = false,
    val userId: Long = 0,
    val accessToken: String? = null,
    var isAnchor: Boolean = false,
    var isUpdateOp: Boolean = false
) : Serializable
