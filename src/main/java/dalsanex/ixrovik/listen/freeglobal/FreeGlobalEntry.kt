package dalsanex.ixrovik.listen.freeglobal

import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import r2.ServerTime

/** Whether the user listens free now: a free-mode user inside the free window. */
fun FreeGlobalManager.isFreeGlobalOpen(): Boolean = isFreeModeActiveUser()

/** Whether the player page shows the free-listening entry: to free-mode users who are no VIP. */
fun FreeGlobalManager.isGlobalEnterVisible(): Boolean = isGlobalFreeUser() && !ServerTime.isVip()

/** As [isGlobalEnterVisible], while a chapter plays. */
fun FreeGlobalManager.isGlobalEnterVisibleForChapter(item: ResourceChapterItem?): Boolean =
    item != null && isGlobalEnterVisible()
