/*
 * Logs the current item list, then decides whether to fetch a recommendation list for the current
 * item. A chain of guard checks returns the param untouched if any one fails: the account switch
 * is off, recommendations for the refer id have ended, a fetch is already flagged, the list is
 * null, the item is not in the list, the item is not near the end, or the series has a next page.
 * Only when every check passes does it run the optional block, store the fetched list on the same
 * param and clear the fetching flag.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.shortvideo2.model.PrepareRecommendEpisodeParam
import dalsanex.ixrovik.shortvideo2.model.VideoItem

suspend fun prepareRecommend(param: PrepareRecommendEpisodeParam): PrepareRecommendEpisodeParam {

    val mixedList = param.itemList
    // Video items print their episode title and other items print their string form; a null list
    // makes the logged text null.
    val sb = mixedList?.mapIndexed { index, item ->
        if (item is VideoItem) {
            "[$index] ${item.episodeInfo.title}"
        } else {
            "[$index] ${item}"
        }
    }?.joinToString("\n")
    Logger2.log("LrVideo===", "prepareRecommend -> param.itemList=\n$sb")

    if (!AccountManager.isRecommendOn()) {
        Logger2.log("LrVideo===", "prepareRecommend -> Recommend switch is closed")
        return param
    }

    val dataManager = VideoStreamDataManager

    if (dataManager.isEndRecommend(param.recommendReferId)) {
        Logger2.log("LrVideo===", "prepareRecommend -> No more recommend list to fetch")
        return param
    }

    // Comparing with true treats a null flag as not fetching.
    if (param.isFetchingRecommend == true) {
        Logger2.log("LrVideo===", "prepareRecommend -> Already fetching recommend list")
        return param
    }

    if (mixedList == null) {
        Logger2.log("LrVideo===", "prepareRecommend -> Mixed list is null")
        return param
    }

    // Matching uses equality, and the last occurrence wins if the item appears more than once.
    val currentIndex = mixedList.indexOfLast { it == param.item }
    if (currentIndex < 0) {
        Logger2.log("LrVideo===", "prepareRecommend -> Item not found in mixed list")
        return param
    }
    // Fetching starts only within getDefaultPage() of the list end: with 5 and size 10, index 3
    // gives 8 < 10 and returns, while index 6 gives 11 and goes on.
    if (dataManager.getDefaultPage() + currentIndex < mixedList.size) {
        Logger2.log(
            "LrVideo===",
            "prepareRecommend -> Not reaching the end of list, no need to fetch more" +
                    ". adapterPos: $currentIndex" +
                    ", list size: ${mixedList.size}"
        )
        return param
    }
    if (param.hasNextPage == true) {
        Logger2.log(
            "LrVideo===",
            "prepareRecommend -> Has next page in current series, no need to fetch recommend"
        )
        return param
    }
    // The block runs before the fetch starts.
    param.block?.invoke()
    param.recommendEpisodeList = dataManager.fetchNextRecommendList(param)
    param.isFetchingRecommend = false
    return param
}
