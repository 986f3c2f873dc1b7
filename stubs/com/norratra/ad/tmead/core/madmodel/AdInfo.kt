// Stand-in for the ad SDK's splash ad order: its base (order id and priority) and its text.
package com.norratra.ad.tmead.core.madmodel

class AdInfo(val base: Base? = null, val ui: Ui? = null) {
    class Base(val cl: String? = null, val priority: Int = 0)
    class Ui(val txt: String? = null)
}
