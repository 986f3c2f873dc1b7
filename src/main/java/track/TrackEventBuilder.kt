package track

import android.os.Bundle

/**
 * A tracked jump: the publish type it opens and its values, recorded on [commit] as the app's
 * tracked event ([jump.TrackEventBuilder]) of that type.
 */
class TrackEventBuilder private constructor() {
    private var publishType = 0
    private val params = Bundle()

    fun publishType(publishType: Int) = apply { this.publishType = publishType }

    fun putLong(key: String, value: Long) = apply { params.putLong(key, value) }

    fun putString(key: String, value: String?) = apply { params.putString(key, value) }

    fun commit() = jump.TrackEventBuilder.instance().eventId(publishType).params(params).report()

    companion object {
        @JvmStatic
        fun create(): TrackEventBuilder = TrackEventBuilder()
    }
}
