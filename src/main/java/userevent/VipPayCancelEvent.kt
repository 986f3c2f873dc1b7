package userevent

/** A VIP payment was cancelled. */
class VipPayCancelEvent
