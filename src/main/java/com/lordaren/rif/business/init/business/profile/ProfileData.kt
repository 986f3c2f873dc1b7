package com.lordaren.rif.business.init.business.profile

/**
 * Whose profile the host app opens: the user's id ([id], from a uid or a web page's uin).
 */
open class ProfileData {
    var id: Long = 0L

    fun setUid(uid: Long) {
        id = uid
    }

    fun setUin(uin: Long) {
        id = uin
    }
}

/** The names the room's callers give [ProfileData]. */
typealias ProfileJumpData = ProfileData
typealias ProfileJumpArgs = ProfileData
typealias ProfileParams = ProfileData
