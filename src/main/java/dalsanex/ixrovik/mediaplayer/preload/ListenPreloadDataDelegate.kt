/*
 * Decides whether a preload request can go ahead, fills in a PreloadResult and passes it to the
 * judge callback once on every path. An empty URL gives status "5" at once. Otherwise a main-scope
 * coroutine reads the cache preload state on the IO dispatcher and stops with status "6" for any
 * nonzero state. It then compares the URL with the player's current item, which gives canPlay with
 * status "7", or canPreload = false with status "8" or "9".
 */
package dalsanex.ixrovik.mediaplayer.preload

import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import dalsanex.ixrovik.mediaplayer.utils.ExoCacheUtil
import dalsanex.ixrovik.mediaplayer.utils.ListenPlayerPreloadUtil
import wf.PlayerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 预加载类
 */
class ListenPreloadDataDelegate : PreloadDataSource {

    override fun preload(
        result: PreloadResult,
        preloadJudgeCallback: ListenPlayerPreloadUtil.PreloadJudgeCallback
    ) {
        if (result.playUrl.isNullOrEmpty()) {
            result.canPreload = false
            AppLogger.log(ExoCacheUtil.instance.logTag, "播放地址为空")
            result.statusCode = "5"
            preloadJudgeCallback.judge(result)
            return
        }

        // This is written inside the IO block and read only after withContext returns, so the
        // check below sees the fetched state.
        var canPreload = 0
        MainScope().launch {
            withContext(Dispatchers.IO) {
                canPreload = ExoCacheUtil.instance.getPreloadState(result.context)
            }
            // Any state other than 0 ends this preload attempt
            if (canPreload != 0) {
                // State 1 sets retryCount to 10, and state 3 adds one to it (for example, 2
                // becomes 3). Any other nonzero state leaves retryCount unchanged.
                when (canPreload) {
                    1 -> result.retryCount = 10
                    3 -> result.retryCount = result.retryCount + 1
                }
                result.canPreload = false
                result.statusCode = "6"
                preloadJudgeCallback.judge(result)
                return@launch
            }


            //是否正在播放
            val currentPlayItem =
                PlayerManager.getInstance().controller?.currentItem
            // 指定item是否正在播放
            if (result.playUrl == currentPlayItem?.playUrl) {
                val playList = PlayerManager.getInstance().controller?.playList
                // A null controller or a null playlist counts as empty and gives status "8".
                if (playList?.isNotEmpty() == true) {
                    result.canPlay = true
                    result.statusCode = "7"
                    preloadJudgeCallback.judge(result)
                } else {

                    result.canPreload = false
                    result.statusCode = "8"
                    preloadJudgeCallback.judge(result)
                }
            } else {

                result.canPreload = false
                result.statusCode = "9"
                preloadJudgeCallback.judge(result)
            }

        }
    }




}
