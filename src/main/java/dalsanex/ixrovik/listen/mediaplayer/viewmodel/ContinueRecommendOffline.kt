/*
 * On the IO dispatcher, fetches continue-listening recommendations and urge info for the current
 * entity, then merges them into one ContinueRecommendInfo posted to continueRecommendLiveData.
 * Both results must have status 0 and the item list must be non-empty; otherwise msg is shown as a
 * toast and nothing is posted. The name and cover come from the chapter held in
 * PlayingChapterHolder.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import dalsanex.ixrovik.listen.book.data.BookUrgedInfo
import dalsanex.ixrovik.listen.book.data.ContinueRecommendInfo
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayerViewModel.loadContinueRecommendOffline(
    currentEntityId: Long,
    currentEntityType: Int,
    currentSectionId: Long,
    currentSection: Int,
    msg: String,
) {
    withContext(Dispatchers.IO) {
        val continueResult = ServerInterfaceManager.getContinueRecommend(
            0, 1, 1, currentEntityId, currentEntityType, currentSectionId, currentSection
        )
        // The urge request is still made when the first request has already failed.
        val urgedResult = ServerInterfaceManager.getBookUrgedInfo(currentEntityType, currentEntityId)
        val continueRecommendInfo =
            continueResult?.takeIf { it.status == 0 }?.data as ContinueRecommendInfo?
        val hasList = continueRecommendInfo?.itemList?.isNotEmpty() == true
        val bookUrgedInfo = urgedResult?.takeIf { it.status == 0 }?.data as BookUrgedInfo?
        if (continueRecommendInfo == null || !hasList || bookUrgedInfo == null) {
            PlayerViewModel.showToastFor(this@loadContinueRecommendOffline, msg)
            return@withContext
        }
        continueRecommendInfo.entityId = currentEntityId
        continueRecommendInfo.entityType = currentEntityType
        continueRecommendInfo.urgenceCount = bookUrgedInfo.urgenceCount
        continueRecommendInfo.urgence = bookUrgedInfo.isUrgence
        val offlineChapter = PlayingChapterHolder.getPlayingChapter()
        continueRecommendInfo.entityName = offlineChapter?.parentName ?: ""
        // Prefer the parent's cover, then the chapter's own covers.
        continueRecommendInfo.cover =
            offlineChapter?.parentCover ?: offlineChapter?.cover ?: offlineChapter?.bestCover ?: ""
        // postValue is used because this block runs on an IO thread, not the main thread.
        continueRecommendLiveData.postValue(continueRecommendInfo)
    }
}
