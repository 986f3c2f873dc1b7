package track

import android.os.Bundle
import app.common.base.router.RouteBuilder

/**
 * A tracked jump: the publish type it opens and its values; [commit] records the app's tracked
 * event ([jump.TrackEventBuilder]) of that type and opens its page through the jump by page type.
 */
class TrackEventBuilder private constructor() {
    private var publishType = 0
    private val params = Bundle()

    fun publishType(publishType: Int) = apply { this.publishType = publishType }

    fun putLong(key: String, value: Long) = apply { params.putLong(key, value) }

    fun putString(key: String, value: String?) = apply { params.putString(key, value) }

    @Suppress("DEPRECATION")
    fun commit() {
        jump.TrackEventBuilder.instance().eventId(publishType).params(params).report()
        RouteBuilder().build(publishType).apply { params.keySet().forEach { withParam(it, params.get(it)) } }.navigation()
    }

    companion object {
        @JvmStatic
        fun create(): TrackEventBuilder = TrackEventBuilder()
    }
}
