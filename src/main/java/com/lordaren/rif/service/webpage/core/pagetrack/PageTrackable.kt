package com.lordaren.rif.service.webpage.core.pagetrack

/** A web page that can be found by its tag and closed from outside. */
interface PageTrackable {
    fun getPageTag(): String?

    fun setPageTag(pageTag: String)

    fun dispose()

    fun isDisposed(): Boolean
}
