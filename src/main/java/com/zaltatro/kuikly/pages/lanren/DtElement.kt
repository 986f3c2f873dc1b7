package com.zaltatro.kuikly.pages.lanren

import com.tencent.kuikly.core.base.Attr

/**
 * What the exposure/click reporting knows of an element (or, through [dtPage], of a page): its id,
 * its parameters and where it sits. It is kept on the view's attr under "dtElement"/"dtPage".
 */
class DtElement {
    var elementId: String = ""
        private set
    var pageId: String = ""
        private set
    @set:JvmName("assignParams")
    var params: Map<String, Any?> = emptyMap()
    var level: Int = 0
        private set
    var position: Int = -1
        private set
    var exposure: Boolean = true
        private set

    fun elementId(id: String) { elementId = id }
    fun setElementId(id: String) = elementId(id)
    fun pageId(id: String) { pageId = id }
    fun params(params: Map<String, Any?>) { this.params = this.params + params }
    fun setParams(params: Map<String, Any?>) = params(params)
    fun elementParams(params: Map<String, Any?>) = params(params)
    fun extraData(params: Map<String, Any?>) = params(params)
    fun level(level: Int) { this.level = level }
    fun exposure(exposure: Boolean) { this.exposure = exposure }
    fun setPosition(position: Int) { this.position = position }
    fun setIndex(index: Int) = setPosition(index)
}

fun Attr.dtElement(init: DtElement.() -> Unit) {
    setProp("dtElement", DtElement().apply(init))
}

fun Attr.dtPage(init: DtElement.() -> Unit) {
    setProp("dtPage", DtElement().apply(init))
}
