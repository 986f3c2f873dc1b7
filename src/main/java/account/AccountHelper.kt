package account

/** The account's VIP state ([r2.ServerTime]) under the name the player page imports. */
typealias AccountHelper = r2.ServerTime
