package service

import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.shortvideo2.model.ListenHistory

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

    /** Reports that preloading the ad of [adId] failed. */
    fun reportPreloadError(adId: String, type: Int, msg: String?)
}
