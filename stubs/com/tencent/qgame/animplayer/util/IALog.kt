// Stand-in for the VAP animation SDK's IALog (com.tencent.qgame.animplayer): the log sink ALog writes to.
package com.tencent.qgame.animplayer.util

interface IALog {
    fun i(tag: String, msg: String) {}
    fun d(tag: String, msg: String) {}
    fun e(tag: String, msg: String) {}
    fun e(tag: String, msg: String, tr: Throwable) {}
}
