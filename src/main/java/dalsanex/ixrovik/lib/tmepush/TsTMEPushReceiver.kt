/*
 * Handles push callbacks from the TMEPushReceiver base class by printing each received value to
 * standard output, prefixed with "tmepush" and an event label. Each of the six overrides only
 * prints its nullable argument; none returns a value or keeps state.
 */
package dalsanex.ixrovik.lib.tmepush

import com.lordaren.push.push.bean.NotificationMessage
import com.lordaren.push.push.bean.PayloadMessage
import com.lordaren.push.push.component.receiver.TMEPushReceiver

class TsTMEPushReceiver: TMEPushReceiver(){
    override fun a(deviceToken: String?) {
        println("tmepush DeviceToken:$deviceToken")

    }

    override fun b(message: NotificationMessage?) {
        println("tmepush onNotificationMessageArrived:$message")
    }

    override fun c(message: NotificationMessage?) {
        println("tmepush onNotificationMessageClicked:$message")
    }

    override fun d(message: NotificationMessage?) {
        println("tmepush onNotificationMessageDeleted:$message")
    }

    override fun e(message: NotificationMessage?) {
        println("tmepush onNotificationMessageShowed:$message")
    }

    override fun f(message: PayloadMessage?) {
        println("tmepush onPayloadMessageReceived:$message")
    }
}
