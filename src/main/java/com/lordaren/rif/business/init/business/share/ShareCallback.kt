package com.lordaren.rif.business.init.business.share

/**
 * Hears the outcome of a share the host app ran for the room.
 */
interface ShareCallback {
    fun onResult(item: ShareItem)
}

/**
 * The room's side of [ShareCallback]: the outcome arrives as [onShareResult].
 */
interface ShareListener : ShareCallback {
    fun onShareResult(result: ShareItem)

    override fun onResult(item: ShareItem) = onShareResult(item)
}
