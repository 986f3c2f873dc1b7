/*
 * Requests lite similar recommendations for the parent entity on the calling thread; a non-empty
 * response with status 0 is stored and then applied, while any other result is logged and posts
 * Pair(false, null) to recommendLiveData.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import dalsanex.ixrovik.listen.book.server.BookApiClient
import logging.LogConfig
import logging.LogFactory

internal fun PlayerViewModel.loadSimilarRecommendFromLite(cacheStrategy: Int, parentId: Long, entityType: Int) {
    val response = BookApiClient.getSimilarRecommendLite(cacheStrategy, parentId, entityType, 50, 0, 0, "")
    if (response != null && !response.isEmpty() && response.status == 0) {
        PlayerViewModel.storeLiteRecommend(this, response)
        PlayerViewModel.applyLiteRecommendFor(this, response)
    } else {
        LogFactory.getLogger(LogConfig.DEFAULT).d("PlayerViewModel", "getSimilarRecommendResourceFromLite failed. $response")
        recommendLiveData.postValue(Pair(false, null))
    }
}
