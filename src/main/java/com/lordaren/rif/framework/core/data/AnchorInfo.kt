/*
 * Serializable holder for an anchor's uid, nickname and avatar. @Keep protects it from code
 * shrinking, and the empty constructor leaves uid 0 and both strings null.
 */
package com.lordaren.rif.framework.core.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class AnchorInfo: Serializable {
    var anchorUid: Long = 0
    var anchorNick: String? = null
    var anchorAvatar: String? = null

    @Suppress("unused")
    constructor()

    constructor(uid: Long, nick: String?, avatar: String?) {
        anchorUid = uid
        anchorNick = nick
        anchorAvatar = avatar
    }

    override fun toString(): String {
        return "AnchorInfo(" +
                "anchorUid=$anchorUid," +
                "anchorNick=$anchorNick," +
                "anchorAvatar=$anchorAvatar)"
    }
}
