package report

import app.common.base.router.RouteBuilder

/** Opens an app page by its page type and parameters (the medal dialog: type 100001, page "medal"). */
object EventReporter {
    @JvmStatic
    fun builder(): RouteBuilder = RouteBuilder()
}
