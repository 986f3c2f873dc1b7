// Stand-in for the Hippy engine's event from a native view to its Hippy page (no registry serves
// the engine). There is no page to deliver to here: each sent event is kept, newest last, so a run
// or a test can read what the view reported.
package com.tencent.mtt.hippy.uimanager

import android.view.View

class HippyViewEvent(private val eventName: String) {

    fun send(view: View?, param: Any?) {
        synchronized(sent) {
            if (sent.size >= MAX_EVENTS) sent.removeAt(0)
            sent.add(Sent(view, eventName, param))
        }
    }

    data class Sent(val view: View?, val eventName: String, val param: Any?)

    companion object {
        private const val MAX_EVENTS = 200
        private val sent = mutableListOf<Sent>()

        /** The events sent so far, oldest first. */
        @JvmStatic
        fun sentEvents(): List<Sent> = synchronized(sent) { ArrayList(sent) }
    }
}
