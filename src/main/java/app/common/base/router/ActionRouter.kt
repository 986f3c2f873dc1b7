package app.common.base.router

import app.common.base.router.RouteBuilder

/** [router.ActionRouter] under the name its Java callers import. */
object ActionRouter {
    @JvmStatic
    fun getInstance(): RouteBuilder = router.ActionRouter.getInstance()

    @JvmStatic
    fun get(): RouteBuilder = router.ActionRouter.get()

    @JvmStatic
    fun builder(): RouteBuilder = router.ActionRouter.builder()

    @JvmStatic
    fun create(): RouteBuilder = router.ActionRouter.create()
}
