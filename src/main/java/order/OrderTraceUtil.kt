package order

/** The order trace under the package the device-limit dialog imports it from. */
typealias OrderTraceUtil = ordertrace.OrderTraceUtil
