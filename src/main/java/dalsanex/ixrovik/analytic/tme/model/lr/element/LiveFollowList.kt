/*
 * Holds one user ID string, a follow flag and an untyped payload.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

data class LiveFollowList(
    val any: Any?,
    /**
     * 酷狗用户ID
     */
    val kugouId: String,
    /**
     * 是否关注
     */
    val isFollow: Boolean
)
