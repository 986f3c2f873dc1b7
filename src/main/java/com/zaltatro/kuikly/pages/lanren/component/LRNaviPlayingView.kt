package com.zaltatro.kuikly.pages.lanren.component

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.Image
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper

/**
 * The navigation bar's now-playing button: a tap opens the player page of what the player holds
 * (the host's player status names its kind); with nothing in the player it does nothing.
 */
class LRNaviPlayingView : ComposeView<ComposeAttr, ComposeEvent>() {
    override fun createAttr() = ComposeAttr()
    override fun createEvent() = ComposeEvent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            Image {
                attr {
                    size(24f, 24f)
                    src(ImageUri.commonAssets("nav_playing.webp"))
                }
                event {
                    click {
                        val bridge = PageContextHelper.bridgeModule(ctx)
                        bridge.getPlayerStatus { status ->
                            val type = BaseEntityType.fromValue(status?.optInt("type") ?: 0)
                            if (type != BaseEntityType.UNKNOWN) bridge.openPlayerPage(type)
                        }
                    }
                }
            }
        }
    }
}

fun ViewContainer<*, *>.LRNaviPlayingView(init: LRNaviPlayingView.() -> Unit) {
    addChild(LRNaviPlayingView(), init)
}
