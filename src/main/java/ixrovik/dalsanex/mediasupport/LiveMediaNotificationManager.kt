package ixrovik.dalsanex.mediasupport

/**
 * The live room's media notification: the app hands it a callback for the notification's actions.
 */
object LiveMediaNotificationManager {

    /** What the app answers to the live notification; it overrides nothing so far. */
    interface NotificationCallback
}
