// Stand-in for the push SDK's receiver (com.lordaren.push), which no registry serves. The SDK
// delivers its events as broadcasts; this receiver turns each one into the matching callback:
// a = device token, b = notification arrived, c = clicked, d = deleted, e = showed, f = payload.
package com.lordaren.push.push.component.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lordaren.push.push.bean.NotificationMessage
import com.lordaren.push.push.bean.PayloadMessage

abstract class TMEPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_TOKEN -> a(intent.getStringExtra(EXTRA_TOKEN))
            ACTION_ARRIVED -> b(notification(intent))
            ACTION_CLICKED -> c(notification(intent))
            ACTION_DELETED -> d(notification(intent))
            ACTION_SHOWED -> e(notification(intent))
            ACTION_PAYLOAD -> f(PayloadMessage(intent.getStringExtra(EXTRA_MSG_ID), intent.getStringExtra(EXTRA_PAYLOAD)))
        }
    }

    private fun notification(intent: Intent) = NotificationMessage(
        intent.getStringExtra(EXTRA_MSG_ID),
        intent.getStringExtra(EXTRA_TITLE),
        intent.getStringExtra(EXTRA_CONTENT),
        intent.getStringExtra(EXTRA_CUSTOM),
    )

    /** The device token was registered. */
    abstract fun a(deviceToken: String?)

    abstract fun b(message: NotificationMessage?)

    abstract fun c(message: NotificationMessage?)

    abstract fun d(message: NotificationMessage?)

    abstract fun e(message: NotificationMessage?)

    abstract fun f(message: PayloadMessage?)

    companion object {
        const val ACTION_TOKEN = "com.lordaren.push.action.TOKEN"
        const val ACTION_ARRIVED = "com.lordaren.push.action.ARRIVED"
        const val ACTION_CLICKED = "com.lordaren.push.action.CLICKED"
        const val ACTION_DELETED = "com.lordaren.push.action.DELETED"
        const val ACTION_SHOWED = "com.lordaren.push.action.SHOWED"
        const val ACTION_PAYLOAD = "com.lordaren.push.action.PAYLOAD"
        const val EXTRA_TOKEN = "token"
        const val EXTRA_MSG_ID = "msgId"
        const val EXTRA_TITLE = "title"
        const val EXTRA_CONTENT = "content"
        const val EXTRA_CUSTOM = "custom"
        const val EXTRA_PAYLOAD = "payload"
    }
}
