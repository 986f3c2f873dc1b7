// Stand-in for the ad SDK's reasons a splash order was shown.
package com.norratra.ad.tmead.core.track.mad

enum class ActionCause(val value: Int) { SELECT_TME_P0(1), SELECT_TME_XTIME(2), SELECT_TME_FLAG(3) }
