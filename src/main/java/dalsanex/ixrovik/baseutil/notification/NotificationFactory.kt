/*
 * Makes sure the channel exists before building, then lets the caller's lambda fill a
 * NotificationCompat builder and returns the built notification. Posting it is left to the caller,
 * such as NotificationSender.
 */
package dalsanex.ixrovik.baseutil.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * Builds the app's notifications. The channel is created on first use (Android 8 and later), and
 * the caller fills the builder.
 */
object NotificationFactory {
    @JvmStatic
    fun createBuilder(channelId: String, fill: (NotificationCompat.Builder) -> Unit): Notification {
        val context = AppContextHolder.get()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only when it is missing, so an existing channel keeps its
            // settings. A new channel's name is the id itself, at default importance.
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }
        val builder = NotificationCompat.Builder(context, channelId)
        fill(builder)
        return builder.build()
    }
}
