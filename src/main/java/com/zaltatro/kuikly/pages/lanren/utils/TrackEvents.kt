package com.zaltatro.kuikly.pages.lanren.utils

import com.zaltatro.kuikly.pages.lanren.base.BasePage

/** Reports the page's custom event [eventId] to the app's statistics, then runs [action]. */
fun BasePage.trackEvent(eventId: String, action: () -> Unit) {
    lrBridgeModule.reportCustomEvent(mapOf("eventId" to eventId, "pageName" to pageName))
    action()
}

/** [trackEvent] under the name the pending-payment pieces call it by. */
fun BasePage.track(eventId: String, action: () -> Unit) = trackEvent(eventId, action)
