// Stand-in for Kuikly's KLog (the maker's Kuikly core is not served): hands on to android.util.Log.
package com.tencent.kuikly.core.log

import android.util.Log

object KLog {
    fun d(tag: String, msg: String) { Log.d(tag, msg) }
    fun i(tag: String, msg: String) { Log.i(tag, msg) }
    fun w(tag: String, msg: String) { Log.w(tag, msg) }
    fun e(tag: String, msg: String) { Log.e(tag, msg) }
}
