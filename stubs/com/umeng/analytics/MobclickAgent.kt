// Stand-in for the Umeng statistics SDK's MobclickAgent (an outside analytics service): it keeps the
// events it is sent, in order, and logs them.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    private val events = ArrayList<String>()

    @JvmStatic
    fun getEvents(): List<String> = synchronized(events) { ArrayList(events) }

    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
        synchronized(events) { events.add(eventId) }
        Log.d("MobclickAgent", eventId)
    }

    @JvmStatic
    fun onEvent(context: Context?, eventId: String, label: String?) = onEvent(context, eventId)
}
