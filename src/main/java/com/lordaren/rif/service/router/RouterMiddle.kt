package com.lordaren.rif.service.router

import android.content.Context
import com.lordaren.rif.service.router.data.RouterBaseRequest

/**
 * Entry of the router returned by [RouterService.start]: hands a path such as
 * "/rif/room/share_panel" to the registered node trees.
 */
interface RouterMiddle {
    fun dispatch(context: Context, path: String, request: RouterBaseRequest): Boolean
}
