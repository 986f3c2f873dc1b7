package service

import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.shortvideo2.model.ListenHistory
import dalsanex.ixrovik.shortvideo2.model.VideoDetailInfo

/**
 * What the short-video screens ask of the rest of the app.
 */
interface AppStateService {
    /** Where the user last stopped in the series, or null. */
    suspend fun getListenHistory(seriesId: Long, entityType: Int): ListenHistory?

    /** Whether the app has a screen in the foreground. */
    fun isAppOnForeground(): Boolean

    /** Whether the app is in the background. */
    fun isAppInBackground(): Boolean

    /** The short-video ad position (its id and the ad network's id), or null when none is set. */
    fun getAdvert(): ClientAdvert?

    /** Reports an event of type [type] of the ad [tmeAdId] (1: its preload failed), with [extra]. */
    fun reportTmeAdEvent(tmeAdId: String, type: Int, extra: String?)

    /** Hands the ad [tmeAdId] to the ad service. */
    fun handleTmeAd(tmeAdId: String)

    /** Hands the ad [tmdAdId] of the other ad network to the ad service. */
    fun handleTmdAd(tmdAdId: String)

    /** Whether the share screen is the top activity. */
    fun isShareActivityTop(): Boolean

    /** Whether the series [seriesId] of [type] is among the user's favourites. */
    fun isFavoriteVideo(seriesId: Long, type: Int): Boolean

    /** Adds [video] to the favourites; [onResult] tells whether it was added. */
    fun addFavoriteVideo(video: VideoDetailInfo, onResult: (Boolean) -> Unit)

    /** The favourites check under the name the player screen calls it. */
    fun isCollected(seriesId: Long, type: Int): Boolean = isFavoriteVideo(seriesId, type)

    /** Adding to the favourites under the name the player screen calls it. */
    fun addToCollection(video: VideoDetailInfo, onResult: (Boolean) -> Unit) = addFavoriteVideo(video, onResult)

    /** The favourites under the names the stream's rows call them. */
    fun addCollect(video: VideoDetailInfo, onResult: (Boolean) -> Unit) = addFavoriteVideo(video, onResult)

    fun removeCollect(seriesId: Long, type: Int, onResult: (Boolean) -> Unit) = deleteFavoriteVideo(seriesId, type, onResult)

    /** The short-video ad row's events, as ad events of the position [tmeAdId]: 2 failed, 3 shown, 4 clicked. */
    fun reportAdFail(tmeAdId: String, type: Int, msg: String?) = reportTmeAdEvent(tmeAdId, type, msg)

    fun reportAdShow(tmeAdId: String) = reportTmeAdEvent(tmeAdId, 3, null)

    fun reportAdClick(tmeAdId: String) = reportTmeAdEvent(tmeAdId, 4, null)

    /** Whether a screen of the app (the share screen) lies over the player. */
    fun isOverlayShowing(): Boolean = isShareActivityTop()

    /** Removes the series [seriesId] of [entityType] from the favourites. */
    fun deleteFavoriteVideo(seriesId: Long, entityType: Int, onResult: (Boolean) -> Unit)
}
