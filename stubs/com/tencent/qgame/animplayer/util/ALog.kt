// Stand-in for the VAP animation SDK's ALog (com.tencent.qgame.animplayer): the player's static log switch and sink.
package com.tencent.qgame.animplayer.util

object ALog {
    var isDebug = false
        private set
    var log: IALog? = null
        private set

    @JvmStatic
    fun setDebug(debug: Boolean) {
        isDebug = debug
    }

    @JvmStatic
    fun setLog(log: IALog?) {
        this.log = log
    }

    fun i(tag: String, msg: String) { log?.i(tag, msg) }
    fun d(tag: String, msg: String) { if (isDebug) log?.d(tag, msg) }
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        if (tr == null) log?.e(tag, msg) else log?.e(tag, msg, tr)
    }
}
