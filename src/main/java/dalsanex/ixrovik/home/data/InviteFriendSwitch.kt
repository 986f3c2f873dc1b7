/*
 * Serializable settings for the invite-friend feature: an enable flag, a pattern string, and three
 * timing values.
 */
package dalsanex.ixrovik.home.data

import java.io.Serializable

data class InviteFriendSwitch(
    val enable: Boolean,
    val pattern: String,
    val readInterval: Long,
    val hotStartDelayRead: Long,
    val firstInstallDelayRead: Long
): Serializable
