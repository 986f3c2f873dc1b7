package y0

/** The order trace under the package the super-members' purchase panel imports. */
typealias OrderTraceUtil = ordertrace.OrderTraceUtil
