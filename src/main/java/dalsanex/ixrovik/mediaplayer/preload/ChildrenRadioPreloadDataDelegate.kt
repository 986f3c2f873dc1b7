/*
 * Decides whether a preload request can go ahead and reports the filled-in PreloadResult through
 * the judge callback, calling judge once on every path. An empty play URL is rejected at once with
 * status "1". Otherwise a main-scope coroutine compares the URL with the shared player's current
 * item and sets either canPlay or canPreload = false, along with a status code.
 */
package dalsanex.ixrovik.mediaplayer.preload

import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import dalsanex.ixrovik.mediaplayer.utils.ExoCacheUtil
import dalsanex.ixrovik.mediaplayer.utils.ListenPlayerPreloadUtil
import wf.PlayerManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 预加载类
 */
class ChildrenRadioPreloadDataDelegate : PreloadDataSource {

    override fun preload(
        result: PreloadResult,
        preloadJudgeCallback: ListenPlayerPreloadUtil.PreloadJudgeCallback
    ) {
        if (result.playUrl.isNullOrEmpty()) {
            result.canPreload = false
            AppLogger.log(ExoCacheUtil.instance.logTag, "播放地址为空")
            result.statusCode = "1"
            preloadJudgeCallback.judge(result)
            return
        }



        // judge is called later, from this coroutine, after preload has already returned.
        MainScope().launch {
            //是否正在播放
            val currentPlayItem =
                PlayerManager.getInstance().controller?.currentItem
            // 指定item是否正在播放
            if (result.playUrl == currentPlayItem?.playUrl) {
                val playList = PlayerManager.getInstance().controller?.playList
                // A null controller or a null playlist is treated like an empty one and gives
                // status "3".
                if (!playList.isNullOrEmpty()) {
                    result.canPlay = true
                    result.statusCode = "2"
                    preloadJudgeCallback.judge(result)
                } else {
                    result.canPreload = false
                    result.statusCode = "3"
                    preloadJudgeCallback.judge(result)
                }
            } else {
                // A URL that does not match the current item, including when no controller exists,
                // gives status "4".
                result.canPreload = false
                result.statusCode = "4"
                preloadJudgeCallback.judge(result)
            }

        }
    }
}
