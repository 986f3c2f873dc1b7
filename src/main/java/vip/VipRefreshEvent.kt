package vip

/** The VIP state was refreshed (after a purchase or an account change). */
typealias VipRefreshEvent = e1.VipRefreshEvent
