package service

import dalsanex.ixrovik.shortvideo2.model.ListenHistory

/**
 * What the short-video screens ask of the rest of the app.
 */
interface AppStateService {
    /** Where the user last stopped in the series, or null. */
    suspend fun getListenHistory(seriesId: Long, entityType: Int): ListenHistory?
}
