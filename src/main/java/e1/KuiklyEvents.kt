package e1

import androidx.fragment.app.Fragment

/** A resource was collected ([type] 0) or another collect change happened. */
class CollectMessageEvent(val type: Int)

/** Asks [fragment] to refresh its content. */
class FragmentEvent(val fragment: Fragment)

/** The user opened a union VIP membership. */
class OpenUnionVipEvent

/** The user's VIP state changed (e.g. after a payment). */
class VipRefreshEvent
