// Stand-in for the ad SDK's note of a native ad's jump (status, time spent on the landing page).
package com.norratra.ad.tmead.nativead.widget

class AdJumpActionInfo(val status: Int, val stayTime: Long)
