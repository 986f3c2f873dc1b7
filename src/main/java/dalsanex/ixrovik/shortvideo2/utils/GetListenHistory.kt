/*
 * Reads a series' listen history from the app state service, returning null when no service is
 * available.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.shortvideo2.model.ListenHistory
import nj.ServiceLocator

internal suspend fun getListenHistory(seriesId: Long): ListenHistory? {
    val appStateService = ServiceLocator.appStateService() ?: return null
    return appStateService.getListenHistory(seriesId, 7)
}
