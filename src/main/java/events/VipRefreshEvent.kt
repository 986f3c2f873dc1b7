package events

/** The VIP state refresh event under the package part of the code imports (see e1.VipRefreshEvent). */
typealias VipRefreshEvent = e1.VipRefreshEvent
