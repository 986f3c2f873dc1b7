package r2

/** The account's VIP state under the name the short-video screen calls it. */
typealias VipHelper = ServerTime
