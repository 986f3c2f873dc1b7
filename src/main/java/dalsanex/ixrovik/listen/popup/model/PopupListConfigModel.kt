/*
 * Holds popup display settings: the popup entries, a shared interval between popup types, an
 * expiry offset and a maximum show count.
 */
package dalsanex.ixrovik.listen.popup.model

data class PopupListConfigModel(
    val popupList: List<PopupConfig>? = null,
    // 不同类型弹窗之间的统一间隔时间
    val globalInterval: Long? = null,
    // 过期时间差
    val expireTime: Long = 0L,
    // 最大弹出次数
    val maxNum: Int = 0,
)
