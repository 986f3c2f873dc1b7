package dalsanex.ixrovik.baseutil.notification

import android.app.Notification
import androidx.core.app.NotificationManagerCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * Posts a notification under an id; posting again with the same id replaces it. Nothing is posted
 * when the user has turned the app's notifications off.
 */
object NotificationSender {
    @JvmStatic
    fun send(notification: Notification, id: Int) {
        val manager = NotificationManagerCompat.from(AppContextHolder.get())
        if (!manager.areNotificationsEnabled()) return
        try {
            manager.notify(id, notification)
        } catch (e: SecurityException) {
            // Android 13+ without the POST_NOTIFICATIONS grant.
        }
    }
}
