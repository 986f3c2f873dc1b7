package app.common.base.router

/** [router.ActionRouter] under the name its Java callers import. */
object ActionRouter {
    @JvmStatic
    fun getInstance(): RouteBuilder = router.ActionRouter.getInstance()
}
