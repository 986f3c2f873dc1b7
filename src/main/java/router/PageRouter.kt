package router

import app.common.base.router.RouteBuilder

/** The app's jump by page type under the name part of the code calls it: the same as [ActionRouter]. */
object PageRouter {
    @JvmStatic
    fun getInstance(): RouteBuilder = ActionRouter.getInstance()
}
