package com.lordaren.rif.business.init.business.message

/**
 * Who the host app opens a private chat with: the user's id, name and avatar.
 */
open class PrivateChatData {
    private var uidValue = 0L
    private var nameValue = ""
    private var logoValue = ""

    val uid: Long get() = uidValue
    val name: String get() = nameValue
    val logo: String get() = logoValue

    fun setUid(uid: Long) {
        uidValue = uid
    }

    fun setName(name: String) {
        nameValue = name
    }

    fun setLogo(logo: String) {
        logoValue = logo
    }
}

/** The name the info card gives [PrivateChatData]. */
typealias PrivateChatArgs = PrivateChatData
