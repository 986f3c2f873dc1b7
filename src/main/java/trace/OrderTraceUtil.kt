package trace

/** The click-to-order trace under the name the account pages import. */
typealias OrderTraceUtil = ordertrace.OrderTraceUtil
