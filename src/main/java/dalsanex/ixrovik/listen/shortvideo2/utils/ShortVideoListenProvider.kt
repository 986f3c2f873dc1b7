/*
 * Implements AppStateService by handing each call to app-side helpers. Foreground state comes from
 * ApplicationLifecycleObserver, ad reporting and handling go to TmeAdManager, favorites go to
 * FavoriteManager and listening records come from ListenRecordManager. Most methods forward
 * directly; getAdvert, addFavoriteVideo and getListenHistory do extra work, and the class holds no
 * state of its own.
 */
package dalsanex.ixrovik.listen.shortvideo2.utils

import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabaseHelper
import dalsanex.ixrovik.commonlib.advert.AdvertUtils
import dalsanex.ixrovik.home.utils.ApplicationLifecycleObserver
import dalsanex.ixrovik.listen.account.utils.TmeAdManager
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenter.data.SyncFavoriteVideo
import dalsanex.ixrovik.shortvideo2.model.ListenHistory
import dalsanex.ixrovik.shortvideo2.model.VideoDetailInfo
import dalsanex.ixrovik.social.share.ui.ClientShareActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import service.AppStateService

/**
 * 短剧跨模块操作
 *
 */
class ShortVideoListenProvider : AppStateService{

    override fun isAppOnForeground(): Boolean {
        return ApplicationLifecycleObserver.isAppOnForeground()
    }

    override fun reportTmeAdEvent(tmeAdId: String, type: Int, extra: String?) {
        TmeAdManager.reportTmeAdEvent(tmeAdId, type, extra)
    }

    override fun handleTmeAd(tmeAdId: String) {
        TmeAdManager.handleTmeAd(tmeAdId)
    }

    override fun handleTmdAd(tmdAdId: String) {
        TmeAdManager.handleTmdAd(tmdAdId)
    }

    override fun isShareActivityTop(): Boolean {
        // True only when the activity on top of ActivityStack is a ClientShareActivity.
        return ActivityStack.getTopActivity() is ClientShareActivity
    }

    override fun getAdvert(): ClientAdvert? {
        // Queries stored adverts for ad type 108 and lets AdvertUtils.handleAdvertList process the
        // list. It then returns the first element, or null if the list is empty.
        val list = AdvertDatabaseHelper.getInstance().queryAdvertListByAdType(108)
        AdvertUtils.handleAdvertList(list)
        return list!!.getOrNull(0)

    }

    override fun isAppInBackground(): Boolean {
        // Defined as the negation of isAppOnForeground, so the two methods never disagree for the
        // same observer state.
        return !ApplicationLifecycleObserver.isAppOnForeground()
    }

    override fun isFavoriteVideo(seriesId: Long, type: Int): Boolean {
        return FavoriteManager.isFavoriteVideo(seriesId, type)
    }

    override fun addFavoriteVideo(video: VideoDetailInfo, onResult: (Boolean) -> Unit) {
        val temp = SyncFavoriteVideo()
        // Missing fields fall back to fixed defaults: id 0, state 2 and section count 0. The
        // entity type is always 63, and the collect time is the current clock in milliseconds.
        temp.id = video.id ?: 0L
        temp.name = video.name
        temp.cover = video.cover
        temp.desc = video.description
        temp.state = video.contentState ?: 2
        temp.sections = video.sectionCount ?: 0
        temp.collectTime = System.currentTimeMillis()
        temp.entityType = 63
        FavoriteManager.addFavoriteVideo(temp, onResult)
    }

    override fun deleteFavoriteVideo(seriesId: Long, entityType: Int, onResult: (Boolean) -> Unit){
        FavoriteManager.deleteFavoriteVideo(seriesId, entityType, onResult)
    }

    override suspend fun getListenHistory(seriesId: Long, entityType: Int): ListenHistory? {
        // The record lookup runs inside withContext on Dispatchers.IO. The result is
        // null when no record exists for this series and type.
        return withContext(Dispatchers.IO) {
            val temp = ListenRecordManager.getInstance().getRecentListen(seriesId, entityType)
            temp?.let {
                // Builds the history from the requested series id plus the record's sonId and
                // playpos.
                ListenHistory(seriesId, it.sonId, it.playpos)
            }
        }
    }

}
