package dalsanex.ixrovik.listen.account.model

import java.io.Serializable

/**
 * The online-earning configuration the server hands out (kept under "key_earning_config"); its
 * "data" object: the float window's drawing style and the settings of its bubble.
 */
class TaskConfigData : Serializable {
    var drawStyle: Map<String, Any?>? = null
    var floatEntryConfig: FloatEntryConfig? = null

    /** The bubble of the float window: how many times a day it may pop out (none given: no limit). */
    class FloatEntryConfig : Serializable {
        var dailyPopupLimit: Long? = null
    }
}
