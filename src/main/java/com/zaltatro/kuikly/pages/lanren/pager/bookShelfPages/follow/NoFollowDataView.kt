package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ViewContainer
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NotLoginAttr
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.TitleButtonView

/**
 * The follow tab's nothing-followed view: its title, how far down it sits, and the button that
 * goes to follow something ([verb] + [noun]: what the button leads to follow).
 */
class NoFollowAttr : NotLoginAttr() {
    var verb: String = ""
    var noun: String = ""
    internal var buttonClick: (() -> Unit)? = null

    fun verbText(text: String) { verb = text }
    fun nounText(text: String) { noun = text }
    fun onButtonClick(action: () -> Unit) { buttonClick = action }
}

class NoFollowDataView : TitleButtonView<NoFollowAttr>() {
    override fun createAttr() = NoFollowAttr()

    override fun buttonClicked() {
        attr.buttonClick?.invoke()
    }
}

/** The nothing-followed view as a condition branch's body. */
fun ViewContainer<*, *>.noFollowDataVif(init: NoFollowDataView.() -> Unit) {
    addChild(NoFollowDataView(), init)
}
