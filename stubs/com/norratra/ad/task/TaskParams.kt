// Stand-in for the ad SDK's task request: the request values and the ad position.
package com.norratra.ad.task

import android.os.Bundle

class TaskParams private constructor(val params: Bundle, val posId: String) {
    companion object {
        @JvmStatic
        fun build(params: Bundle, posId: String): TaskParams = TaskParams(params, posId)
    }
}
