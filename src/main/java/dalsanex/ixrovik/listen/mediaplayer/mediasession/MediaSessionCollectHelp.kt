/*
 * Toggles the favourite state of the book behind the currently playing chapter, from the media
 * session. onCollectClick runs the work on the app coroutine scope and logs any Throwable, so
 * failures do not reach the caller. collectCurrentItem resolves the chapter's parent id and type
 * and looks for an existing favourite record. If one exists, the book is removed from that
 * record's folder. Otherwise it is added to the user's default favourites folder, which is capped
 * at 100 entries, and a FavoriteUpdateEvent is posted on the default EventBus.
 */
package dalsanex.ixrovik.listen.mediaplayer.mediasession

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.CollectionUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.baseutil.utils.stackTraceText
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.utils.ResourceDetailHelper
import dalsanex.ixrovik.listen.book.utils.ResourceUtil
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenter.data.SyncFavoriteBook
import dalsanex.ixrovik.listen.usercenter.greendao.SyncFavoriteBookDao
import dalsanex.ixrovik.pro.R
import event.FavoriteUpdateEvent
import kotlinx.coroutines.CoroutineScope
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus
import player.PlayerManager

internal object MediaSessionCollectHelp {
    private val scope: CoroutineScope = appScope()

    private fun collectCurrentItem() {
        val controller = PlayerManager.getInstance().getPlayerController() ?: return
        val musicItem = controller.getCurrentMusicItem() ?: return
        val chapterItem = musicItem.data as? ResourceChapterItem ?: return
        // Radio items are skipped even when they carry chapter data, so they are never toggled.
        if (musicItem.isMusicRadioType()) return

        // The favourite is keyed by the chapter's parent, so toggling from any chapter of a book
        // affects the same record.
        val id = chapterItem.parentId
        val type = chapterItem.parentType
        // 已收藏则取消收藏，否则加入收藏
        val existing = findFavoriteBook(id, type)
        if (existing != null) {
            removeBookFromCollect(id, type, existing.folderId)
        } else {
            collectBook(id, type)
        }
    }

    private fun collectBook(id: Long, type: Int) {
        // If no resource detail is returned, nothing is added and no event is posted.
        val detail = ResourceDetailHelper.getResourceDetail(type, id) ?: return
        // Looks up the current user's folder by the localized default name; its folderId is where
        // the book is added.
        val collectEntity = ListenRecordManager.getInstance()
            .queryFolder(AccountManager.getUserId(), 1, AppContextHolder.getContext().getString(R.string.listen_collect_txt_default_name))
        val folderId = collectEntity.folderId
        val books = ListenRecordManager.getInstance().queryFolderBooks(folderId)
        // 收藏夹中已有 100 条及以上时不再收藏
        if (!CollectionUtil.isEmpty(books) && books.size >= 100) return

        val entityType = ResourceUtil.getEntityType(type)
        val localEntity = ResourceUtil.createFavoriteBook(detail, entityType)
        ResourceUtil.addFavorite(localEntity, entityType, folderId).g0()
        ResourceUtil.onFavoriteAdded(localEntity, entityType, folderId)
        EventBus.getDefault().post(FavoriteUpdateEvent(detail.id, ResourceUtil.toEventType(entityType), 0))
    }

    private fun findFavoriteBook(id: Long, type: Int): SyncFavoriteBook? {
        val entityType = ResourceUtil.getEntityType(type)
        val dao = ListenRecordManager.getInstance().getDaoSession().syncFavoriteBookDao
        // Filters on the parent id, the entity type mapped from the raw type, and UpdateType
        // against 2, then casts the query result to a nullable record.
        return dao.queryBuilder()
            .w(
                SyncFavoriteBookDao.Properties.Id.a(id),
                SyncFavoriteBookDao.Properties.EntityType.a(entityType),
                SyncFavoriteBookDao.Properties.UpdateType.i(2)
            ).v() as SyncFavoriteBook?
    }

    private fun removeBookFromCollect(id: Long, type: Int, folderId: Long) {
        // Uses the folder of the found record, which may differ from the default folder that
        // collectBook adds to.
        ResourceUtil.removeFavorite(id, type, folderId, true).g0()
        ResourceUtil.onFavoriteRemoved(id, type, folderId, true)
    }

    fun onCollectClick() {
        scope.launchCoroutine {
            try {
                collectCurrentItem()
            } catch (e: Throwable) {
                LogFactory.getErrorLogger(LogConfig.DEFAULT).e("MediaSessionCollectHelp", "MediaSession收藏操作失败：$e\n at ${e.stackTraceText()}")
            }
        }
    }
}
