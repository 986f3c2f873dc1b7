package ipevent

/** Posted when the user picks a children's IP (by its menu id) on the IP page. */
class IpUpdateEvent(val ipId: Long)
