/*
 * Declares the reactive inputs of AnchorRightsView: avatar decorations, background decorations and
 * anchor info. Each starts null, so a reader must handle an absent value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnnouncerDecorations
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable

class AnchorRightsViewAttr : ComposeAttr() {
    /**
     * Observable without thread safety, so assign it on the UI thread; assignments notify reactive
     * readers.
     */
    var avatarDecorations: AnnouncerDecorations? by observable(ObservableThreadSafetyMode.NONE, null)
    var bgDecorations: AnnouncerDecorations? by observable(ObservableThreadSafetyMode.NONE, null)
    var anchorInfo: AnchorInfoModel? by observable(ObservableThreadSafetyMode.NONE, null)
}
