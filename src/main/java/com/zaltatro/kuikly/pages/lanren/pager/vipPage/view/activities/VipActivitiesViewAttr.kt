/*
 * Reactive state of the hot-activities section. The list and the height are observables, while the
 * reset callback is a plain field.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.activities

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import models.ActivityInfo2

/** The hot-activities section: its activities, the single card's height and the list's reset. */
class VipActivitiesViewAttr : ComposeAttr() {
    /**
     * Thread-safety mode NONE means the list takes no locks, so its changes should come from one
     * thread.
     */
    var activites: ObservableList<ActivityInfo2> by observableList<ActivityInfo2>(ObservableThreadSafetyMode.NONE)
    var height: Float by observable(0f)
    /**
     * This is a plain field, so assigning it redraws nothing. Null leaves nothing to call.
     */
    var resetPositionHandler: (() -> Unit)? = null
}
