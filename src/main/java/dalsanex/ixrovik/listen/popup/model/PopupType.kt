/*
 * Defines the popup type strings and groups them for scheduling checks. The Type annotation lets
 * lint check that only these constants are passed. The extension functions test which group a type
 * string belongs to.
 */
package dalsanex.ixrovik.listen.popup.model

import androidx.annotation.StringDef

object PopupType {

    const val SERVER = "server"
    const val TRIGGERED = "triggered"
    const val SERVER_LEGAL = "server_legal"
    const val SERVER_NOTIFICATION = "server_notification"
    const val TRIGGERED_CONTENT = "triggered_content"
    const val TRIGGERED_MEDAL = "triggered_medal"
    const val TRIGGERED_LEGAL = "triggered_legal"
    const val TRIGGERED_NOTIFICATION = "triggered_notification"
    const val EARN_DRAWER = "earn_drawer"

    @StringDef(
        SERVER,
        TRIGGERED,
        SERVER_LEGAL,
        SERVER_NOTIFICATION,
        TRIGGERED_CONTENT,
        TRIGGERED_MEDAL,
        TRIGGERED_LEGAL,
        TRIGGERED_NOTIFICATION,
        EARN_DRAWER
    )
    /**
     * SOURCE retention means the check happens only at build time; at runtime any string can be a
     * receiver, and unknown strings return false from all three checks.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    /**
     * 弹窗类型是否无时间间隔限制
     */
    fun @receiver:Type String.isNoTimeIntervalType(): Boolean {
        // Legal and notification subtypes are exempt from the interval, whether they come from the
        // server or are triggered.
        return this in arrayOf(
            SERVER_LEGAL,
            SERVER_NOTIFICATION,
            TRIGGERED_LEGAL,
            TRIGGERED_NOTIFICATION
        )
    }

    /**
     * 是否触发类型弹窗
     */
    fun @receiver:Type String.isTriggeredType(): Boolean {
        // Covers the base TRIGGERED type plus its four subtypes; EARN_DRAWER is in none of the
        // three groups.
        return this in arrayOf(
            TRIGGERED,
            TRIGGERED_CONTENT,
            TRIGGERED_MEDAL,
            TRIGGERED_LEGAL,
            TRIGGERED_NOTIFICATION
        )
    }

    /**
     * 是否服务触发弹窗以及服务触发子类型
     */
    fun @receiver:Type String.isServerType(): Boolean {
        return this in arrayOf(
            SERVER,
            SERVER_LEGAL,
            SERVER_NOTIFICATION
        )
    }

}
