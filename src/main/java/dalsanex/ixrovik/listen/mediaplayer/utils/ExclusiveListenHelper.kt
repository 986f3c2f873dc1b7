package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.listen.book.detail.svip.SvipCacheHelper
import r2.ServerTime

/** Exclusive listening: a resource whose detail carries an exclusive part (kept by [SvipCacheHelper]). */
object ExclusiveListenHelper {

    /** Whether the resource ([entityType] 0 a book, 2 a programme) is exclusive and the user is a VIP or SVIP. */
    @JvmStatic
    fun isVipExclusiveListen(parentId: Long, entityType: Int): Boolean =
        SvipCacheHelper.isResExclusiveJson(parentId, entityType) && (ServerTime.isVip() || ServerTime.isSvip())
}
