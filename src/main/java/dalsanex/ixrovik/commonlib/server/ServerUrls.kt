package dalsanex.ixrovik.commonlib.server

/**
 * The commonlib endpoints, under the server host setting (system property "app.server.host"),
 * which each run points at its backend.
 */
object ServerUrls {
    val host: String
        get() = System.getProperty("app.server.host") ?: "http://localhost:8080"

    val exchangeSchemeUrl get() = "$host/commonlib/exchangeScheme"
    val receiveTicketsUrl get() = "$host/commonlib/receiveTickets"
    val receivableTicketsUrl get() = "$host/commonlib/receivableTickets"
    val vipDrawerPageUrl get() = "$host/commonlib/vipDrawerPage"
    val integralUrl get() = "$host/commonlib/integral"
    val tradeTicketUrl get() = "$host/commonlib/tradeTicket"
}
