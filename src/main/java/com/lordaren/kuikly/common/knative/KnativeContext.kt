package com.lordaren.kuikly.common.knative

import android.app.Activity
import java.lang.ref.WeakReference

/** What a plug-in knows of the page that called it: the activity that shows it, while it lives. */
class KnativeContext(activity: Activity?) {
    private val activityRef = WeakReference(activity)

    fun activity(): Activity? = activityRef.get()

    fun getActivity(): Activity? = activity()
}

/** The page context under the name the plug-ins' task functions use. */
typealias NativeContext = KnativeContext
