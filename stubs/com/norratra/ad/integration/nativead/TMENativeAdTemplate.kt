// Stand-in for the ad SDK's native-ad template: which of the app's views act as the ad's buttons.
package com.norratra.ad.integration.nativead

import android.view.View

class TMENativeAdTemplate private constructor(val actionButtons: List<View>) {
    class Builder {
        private var actionButtons: List<View> = emptyList()
        fun actionButtons(views: List<View>) = apply { actionButtons = views }
        fun build() = TMENativeAdTemplate(actionButtons)
    }
}
