package ticket

/** A limit-free listening ticket of an SVIP resource was received: the server's verification ([verifyData], JSON with its ttl). */
class SvipTicketReceiveEvent(val verifyData: String?)
