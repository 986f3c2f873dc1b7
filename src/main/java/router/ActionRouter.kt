package router

import app.common.base.router.RouteBuilder

/**
 * The app's jump by page type: each call hands out a fresh [RouteBuilder], which takes a page type
 * (or a route path / URL), collects the values and starts the page the code names for that type.
 */
object ActionRouter {
    @JvmStatic
    fun getInstance(): RouteBuilder = RouteBuilder()

    @JvmStatic
    fun get(): RouteBuilder = RouteBuilder()

    @JvmStatic
    fun builder(): RouteBuilder = RouteBuilder()

    @JvmStatic
    fun create(): RouteBuilder = RouteBuilder()
}
