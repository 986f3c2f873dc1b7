package appevent

/** The app came back to the foreground (the event the base page hands to [dalsanex.ixrovik.commonlib.baseui.BaseActivity]). */
typealias AppForegroundEvent = appstate.AppForegroundEvent
