package com.lordaren.rif.service.webbridge.core.contract

/** Lets a page's bridge calls reach the web container that shows it. */
interface WebInterceptCallback {
    val webPageTag: String?

    fun interceptBackPressed(isIntercept: Boolean, resultCallback: ((Boolean) -> Unit)?)
}
