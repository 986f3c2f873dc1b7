/*
 * Collects an integer event id and an optional Bundle. report() sends the id as a string to
 * UmengAnalytics, with each parameter as "key=value" text. Keys are sorted, so a bundle holding
 * b=2 and a=1 sends "a=1" and then "b=2". A null bundle sends no values.
 */
package jump

import android.os.Bundle
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics
import dalsanex.ixrovik.commonlib.utils.AppContextUtils

/** A tracked event (its id and parameters), recorded by [UmengAnalytics] when reported. */
class TrackEventBuilder private constructor() {
    private var eventId = 0
    private var params: Bundle? = null

    fun eventId(id: Int) = apply { eventId = id }

    fun params(params: Bundle?) = apply { this.params = params }

    fun report() {
        val values = params?.let { bundle -> bundle.keySet().sorted().map { "$it=${bundle.get(it)}" } }.orEmpty()
        UmengAnalytics.onEvent(AppContextUtils.getContext(), eventId.toString(), *values.toTypedArray())
    }

    companion object {
        @JvmStatic
        fun instance(): TrackEventBuilder = TrackEventBuilder()
    }
}
