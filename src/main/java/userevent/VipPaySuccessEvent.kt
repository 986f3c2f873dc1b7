package userevent

/** A VIP payment succeeded. */
class VipPaySuccessEvent
