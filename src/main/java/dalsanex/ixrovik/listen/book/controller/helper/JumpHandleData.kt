/*
 * Holds a one-shot pending flag and works out where playback should start after a play click on an
 * ip page. ipPageClickToPlayer reads the recent listen record inside a coroutine on
 * getCoroutineScope() and logs it. It then switches to the main thread and passes the callback the
 * id and a start position: sonId for the two special publish types, listpos for other types, or
 * the given section when no record exists.
 */
package dalsanex.ixrovik.listen.book.controller.helper

import dalsanex.ixrovik.listen.common.ListenRecordManager

import com.zaltatro.kuikly.pages.lanren.utils.getCoroutineScope
import com.zaltatro.kuikly.pages.lanren.utils.launchTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import logging.LogConfig
import logging.LogFactory

object JumpHandleData {
    private val TAG: String = "JumpHandleData"
    /**
     * Cleared by consumePending, so each set is seen by only one caller.
     */
    var pending: Boolean = false

    /**
     * Returns the current value and resets the flag, so a second call returns false until pending
     * is set again.
     */
    fun consumePending(): Boolean {
        val result: Boolean = pending
        pending = false
        return result
    }
    /**
     *   ip页点击去播放
     */
    fun ipPageClickToPlayer(
        id: Long,
        section: Long,
        publishType: Int,
        callback: ((bookId: Long, listPos: Long) -> Unit)?
    ) {
        getCoroutineScope().launchTask {
            // The second argument is 2 for the special publish types and 4 for all others.
            val recentListenById = ListenRecordManager.getInstance().getRecentListen(
                id,
                if (isSpecialPublishType(publishType)) 2 else 4
            )

            LogFactory.obtain(LogConfig.DEFAULT)
                .d(TAG, " ipPageClickToPlayer" +
                        " id=$id" +
                        " section=$section" +
                        " recentListenById.bookid=${recentListenById?.bookId}" +
                        " listPos=${recentListenById?.listpos}" +
                        " sonId=${recentListenById?.sonId}" +
                        " publishType=$publishType"
                )

            // The callback always runs on the main thread, and it is skipped only when it is null.
            withContext(Dispatchers.Main) {
                if (recentListenById != null) {
                    if (isSpecialPublishType(publishType)) {
                        callback?.invoke(id, recentListenById.sonId)
                    } else {
                        callback?.invoke(id, recentListenById.listpos.toLong())
                    }
                } else {
                    callback?.invoke(id, section)
                }
            }

        }
    }

    /**
     * Only these two exact codes match, and any other value returns false.
     */
    fun isSpecialPublishType(publishType: Int): Boolean {
        return publishType == 0x55 || publishType == 0xAF
    }
}
