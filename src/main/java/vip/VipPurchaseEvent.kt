package vip

/** A VIP purchase went through. */
class VipPurchaseEvent
