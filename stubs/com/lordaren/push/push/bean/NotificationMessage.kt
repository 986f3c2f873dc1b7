// Stand-in for the push SDK's notification message: what a push carries to the notification bar.
package com.lordaren.push.push.bean

data class NotificationMessage(
    val msgId: String? = null,
    val title: String? = null,
    val content: String? = null,
    val customContent: String? = null,
)
