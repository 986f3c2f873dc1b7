package payment

/** A membership was bought (the VIP state refresh), under the name the SVIP privilege tab hears it by. */
typealias VipPaymentSucceedEvent = e1.VipRefreshEvent
