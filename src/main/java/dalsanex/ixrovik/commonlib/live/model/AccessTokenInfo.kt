/*
 * Serializable record pairing an access token with its user.
 */
package dalsanex.ixrovik.commonlib.live.model

import java.io.Serializable

/**
 * By default the token is inactive, userId is 0 and no token is set.
 */
data class AccessTokenInfo(
        val active: Boolean = false,
        val userId: Long = 0L,
        val accessToken: String? = null): Serializable
