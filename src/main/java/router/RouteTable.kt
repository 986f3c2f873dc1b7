package router

import android.os.Bundle
import app.common.base.router.RouteBuilder

/** The route path of a page type (the "pt" of a link), from the page types [RouteBuilder] maps. */
object RouteTable {

    @JvmStatic
    fun getInstance(): RouteTable = this

    /** The route path, or null when the page type has none. */
    fun getPath(pageId: Int): String? = RouteBuilder.routeOf(pageId, Bundle())
}
