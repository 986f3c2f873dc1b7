package action

import app.common.base.router.RouteBuilder

/** [router.ActionRouter] under the name its Java callers import. */
object ActionRouter {
    @JvmStatic
    fun getInstance(): RouteBuilder = router.ActionRouter.getInstance()

    @JvmStatic
    fun builder(): RouteBuilder = router.ActionRouter.builder()
}
