package com.lordaren.rif.service.webpage.core.listener

/** Where a web page's scroll got to: (left, top) now and (lastL, lastT) before. */
interface WebScrollListener {
    fun onWebTop(left: Int, top: Int, lastL: Int, lastT: Int)

    fun onWebBottom(left: Int, top: Int, lastL: Int, lastT: Int)

    fun onWebScrolling(left: Int, top: Int, lastL: Int, lastT: Int)

    fun onScrollUp(left: Int, top: Int, lastL: Int, lastT: Int)

    fun onScrollDown(left: Int, top: Int, lastL: Int, lastT: Int)
}
