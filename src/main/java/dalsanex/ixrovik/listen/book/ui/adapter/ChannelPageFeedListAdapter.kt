package dalsanex.ixrovik.listen.book.ui.adapter

import dalsanex.ixrovik.commonlib.utils.PublishTypeHelper
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.MineHistoryAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import router.RouterFacade

suspend fun playOtherResByClickIcon(bookAlbumEntityInfo: BookAlbumEntityInfo) {
    // Entity type 2 queries records with type 2; every other entity type uses 4.
    var resType = 4
    if(bookAlbumEntityInfo.entityType == 2){
        resType = 2
    }
    val listenRecord = ListenRecordManager.getInstance().querySyncRecentListen(
        bookAlbumEntityInfo.entityId,
        resType,
    )
    // The record lookup runs in the caller's context; only navigation switches to the main thread.
    return withContext(Dispatchers.Main) {
        // Without a listen record the player starts from section 0.
        val chapterId = listenRecord?.run { MineHistoryAdapter.getSection(resType, this) } ?: 0L
        val publishType = PublishTypeHelper.toPublishType(bookAlbumEntityInfo.entityType)
        RouterFacade.getInstance().build("/listen/media_player")
            .withBoolean("auto_play", true)
            .withLong("id", bookAlbumEntityInfo.entityId)
            .withInt("publish_type", publishType)
            .withLong("section", chapterId)
            .navigation()
    }
}
