package dalsanex.ixrovik.lib.hippy.event

/** A Hippy page changed the user's VIP identity; [source] names how (1 an experience card claimed). */
class HippyUpdateVipIdentityEvent(val source: Int)
