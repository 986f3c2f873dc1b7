package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.ListView
import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh

/**
 * A sub-page of the user home page: one nested List whose content a subclass builds in
 * [bodyListContent]. UserHomePage drives its offset so the header and the sub-page scroll as one.
 */
abstract class BaseUserPageList : LRBaseComposeView<UserHomePageAttr, UserHomePageBaseEvent>() {
    lateinit var nestedListRef: ViewRef<ListView<*, *>>
    var refreshFooterRef: ViewRef<LRFooterRefresh>? = null

    abstract fun ListView<*, *>.bodyListContent()

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            List {
                ref { ctx.nestedListRef = it }
                attr {
                    flex(1f)
                }
                event {
                    contentSizeChanged { width, height ->
                        ctx.event.contentSizeChangedHandler?.invoke(width, height)
                    }
                }
                with(ctx) { bodyListContent() }
            }
        }
    }

    fun setContentOffsetY(offsetY: Float) {
        nestedListRef.view?.setContentOffset(0f, offsetY)
    }

    fun getCurContentOffsetY(): Float = nestedListRef.view?.curOffsetY ?: 0f
}
