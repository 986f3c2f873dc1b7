package dalsanex.ixrovik.commonlib.server

/**
 * The commonlib endpoints. The app's HTTP path sends them to the server host setting
 * (OkHttpUtils.BACKEND_PROPERTY), whatever host is named here.
 */
object ServerUrls {
    private const val host = "https://m.app.example"

    val exchangeSchemeUrl get() = "$host/commonlib/exchangeScheme"
    val receiveTicketsUrl get() = "$host/commonlib/receiveTickets"
    val receivableTicketsUrl get() = "$host/commonlib/receivableTickets"
    val vipDrawerPageUrl get() = "$host/commonlib/vipDrawerPage"
    val integralUrl get() = "$host/commonlib/integral"
    val tradeTicketUrl get() = "$host/commonlib/tradeTicket"
}
