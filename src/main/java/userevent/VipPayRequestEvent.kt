package userevent

/** A VIP payment was started. */
class VipPayRequestEvent
