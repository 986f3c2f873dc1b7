/*
 * Collects launch arguments through chained setters that each return this, then checkParamsNull
 * reports whether required values are missing.
 */
package dalsanex.ixrovik.commonlib.proxy.live.model

import android.content.Context

import dalsanex.ixrovik.commonlib.basedata.BaseModel

/**
 * launchType defaults to 0, which is TYPE_AUDIENCE, so the id check applies unless it is changed.
 */
class ActivityArgsBuilder(var context: Context?, var launchType: Int = 0) : BaseModel() {

    var showId: String? = null

    var roomId: String? = null

    var fromTag: String? = null

    fun setShowId(value: String?): ActivityArgsBuilder {
        showId = value
        return this
    }

    fun setRoomId(value: String?): ActivityArgsBuilder {
        roomId = value
        return this
    }

    fun setFromTag(value: String?): ActivityArgsBuilder {
        fromTag = value
        return this
    }

    /**
     * True when context is null, or when an audience launch lacks both showId and roomId; an
     * anchor launch with a context always passes.
     */
    fun checkParamsNull(): Boolean {
        context?.let {
            if (launchType == TYPE_AUDIENCE) {
                if (showId.isNullOrEmpty() && roomId.isNullOrEmpty()) {
                    return true
                }
            }
            return false
        }
        return true
    }

    companion object {

        /**
         * 观众
         */
        const val TYPE_AUDIENCE = 0

        /**
         * 主播
         */
        const val TYPE_ANCHOR = 1

    }

}
