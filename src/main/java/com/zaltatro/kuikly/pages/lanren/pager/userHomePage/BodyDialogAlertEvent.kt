/*
 * Wires the alert's events so that a tap on any action button, a dismiss, or a tap on the
 * background mask each sets page.alertShown to false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogEvent

internal class BodyDialogAlertEvent (private val page: UserHomePage) :
    kotlin.Function1<AlertDialogEvent, kotlin.Unit> {
    override fun invoke(alertEvent: AlertDialogEvent) {
        alertEvent.clickActionButton { index ->
            page.alertShown = false
            
            // Only button index 1 also clears page.unfollowShown.
            if(index == 1){
                page.unfollowShown = false
            }
            
        }
        
        alertEvent.willDismiss {
            page.alertShown = false
        }
        
        alertEvent.clickBackgroundMask {
            page.alertShown = false
        }
    }
}
