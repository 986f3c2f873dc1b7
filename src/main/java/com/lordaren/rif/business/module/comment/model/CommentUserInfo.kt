/*
 * Holds a commenter's identity fields. Only uid is in the data-class constructor, so equals,
 * hashCode and copy compare uid alone. toString is written out so it also prints the mutable
 * properties.
 */
package com.lordaren.rif.business.module.comment.model

data class CommentUserInfo(val uid: Long) {

    var platformId = 0

    var identity = 0

    val isAnchor: Boolean
        get() = identity == 1

    var name: String? = null

    var avatar: String? = null

    override fun toString(): String {
        val sb = java.lang.StringBuilder("CommentUserInfo(")
        sb.append("uid=").append(uid).append(",")
        sb.append("platformId=").append(platformId).append(",")
        sb.append("identity=").append(identity).append(",")
        sb.append("name=").append(name).append(",")
        sb.append("avatar=").append(avatar).append(")")
        return sb.toString()
    }
}
