package svip

/** The account VIP state and server time: the one object is [r2.ServerTime]. */
typealias ServerTime = r2.ServerTime
