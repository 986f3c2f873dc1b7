package com.zaltatro.kuikly.pages.lanren

import com.tencent.kuikly.core.base.Attr

/**
 * What the exposure/click reporting knows of an element (or, through [dtPage], of a page): its id,
 * its parameters and where it sits. It is kept on the view's attr under "dtElement"/"dtPage".
 */
open class DtElement {
    @set:JvmName("assignElementId")
    var elementId: String = ""
    @set:JvmName("assignPageId")
    var pageId: String = ""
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
    fun id(id: String) = elementId(id)
    fun visible(visible: Boolean) = exposure(visible)
    fun setElementName(id: String) = elementId(id)
    fun eventName(id: String) = elementId(id)
    fun type(id: String) = elementId(id)
    fun setPageId(id: String) = pageId(id)
    fun setReportEnabled(enabled: Boolean) = exposure(enabled)
    fun pageId(id: String) { pageId = id }
    fun params(params: Map<String, Any?>) { this.params = this.params + params }
    fun setParams(params: Map<String, Any?>) = params(params)
    fun elementParams(params: Map<String, Any?>) = params(params)
    fun extraData(params: Map<String, Any?>) = params(params)
    fun setTrackParams(params: Map<String, Any?>) = params(params)
    fun setExtParams(params: Map<String, Any?>) = params(params)

    private var valueName = ""

    /** The parameter name that [setValue] reports its value under. */
    fun setName(name: String) { valueName = name }

    fun setValue(value: Any?) = params(mapOf(valueName to value))
    fun reportParams(params: Map<String, Any?>) = params(params)
    fun level(level: Int) { this.level = level }
    fun level(level: String) = level(level.toIntOrNull() ?: 0)
    fun key(id: String) = elementId(id)

    /** The element's id and parameters under the names the expired member's block sets them by. */
    var titleId: String
        get() = elementId
        set(value) { elementId = value }
    var titleParams: Map<String, Any?>
        get() = params
        set(value) { params(value) }
    fun exposure(exposure: Boolean) { this.exposure = exposure }
    fun setPosition(position: Int) { this.position = position }
    fun setIndex(index: Int) = setPosition(index)

    // The user home page's names for the same fields: its event id, the element's type and
    // resource parameters, whether it reports its exposure (once), and its position in its row.
    var eventId: String
        get() = elementId
        set(value) { elementId = value }
    var type: String
        get() = elementId
        set(value) { elementId = value }
    var dtRes: Map<String, Any?>
        get() = params
        set(value) { params = value }
    var enabled: Boolean
        get() = exposure
        set(value) { exposure = value }
    var reportOnce: Boolean = false
    var pos: Int
        get() = position
        set(value) { position = value }
    var subPos: Int = -1

    fun reportExposure(report: Boolean) = exposure(report)
    fun index(index: Int) = setPosition(index)
    fun subIndex(index: Int) { subPos = index }
    fun trackEvent(name: String) = elementId(name)
    fun setEventName(name: String) = elementId(name)
    fun setElementParams(params: Map<String, Any?>) = params(params)
    fun eventParams(params: Map<String, Any?>) = params(params)

    // The bookshelf lists' names: the element's name and business key, its click and exposure
    // reports, and the trace id its reports carry.
    fun name(name: String) = elementId(name)
    fun bizKey(key: String) = params(mapOf("bizKey" to key))
    fun extraParams(params: Map<String, Any?>) = params(params)
    fun reportClick(report: Boolean) = params(mapOf("reportClick" to report))
    fun reportExpose(report: Boolean) = exposure(report)
    fun exposed(report: Boolean) = exposure(report)
    fun reportable(report: Boolean) = exposure(report)
    fun setVisible(visible: Boolean) = exposure(visible)
    fun setId(id: String) = elementId(id)
    fun extras(params: Map<String, Any?>) = params(params)

    /** Whether the element's report data may be kept for the view's next render (the bookshelf's). */
    var cacheable: Boolean = false
    fun cacheable(cache: Boolean) { cacheable = cache }

    /** The element's id under the name the follow page's announcer cells set it by. */
    @set:JvmName("assignEventName")
    var eventName: String
        get() = elementId
        set(value) { elementId = value }
    var traceId: String = ""

    /** The element's id under the name some views set it by. */
    @set:JvmName("assignElementName")
    var elementName: String
        get() = elementId
        set(value) { elementId = value }

    /** The element's parameters under the name some views set them by (added to the others). */
    @set:JvmName("assignElementParams")
    var elementParams: Map<String, Any?>
        get() = params
        set(value) { params(value) }
}

/** The page-level report data: the element fields plus the page's name, title, code and test id. */
class DtPage : DtElement() {
    @set:JvmName("assignPageName")
    var pageName: String = ""
    @set:JvmName("assignTitle")
    var title: String = ""
    @set:JvmName("assignTestId")
    var testId: String = ""
    var opacity: Double = 1.0
        private set

    fun pageName(name: String) { pageName = name }
    fun pageTag(tag: String) = pageId(tag)
    fun setPageName(name: String) = pageName(name)
    fun setPageCode(code: String) = pageId(code)
    fun setTitle(title: String) { this.title = title }
    fun setTestId(id: String) { testId = id }
    fun setTestTag(tag: String) = setTestId(tag)
    fun opacity(opacity: Double) { this.opacity = opacity }
}

fun Attr.dtElement(init: DtElement.() -> Unit) {
    setProp("dtElement", DtElement().apply(init))
}

fun Attr.bindDtElement(init: DtElement.() -> Unit) = dtElement(init)

/** The page-level report data under the name the level page's root sets it by. */
typealias DtPageAttr = DtPage

fun Attr.withTag(init: DtPage.() -> Unit) = dtPage(init)

fun Attr.dtPage(init: DtPage.() -> Unit) {
    setProp("dtPage", DtPage().apply(init))
}

@JvmName("dtElementOf")
fun dtElement(attr: Attr, init: DtElement.() -> Unit) = attr.dtElement(init)

@JvmName("dtPageOf")
fun dtPage(attr: Attr, init: DtPage.() -> Unit) = attr.dtPage(init)

/** Reports the element's exposure now, whether or not it scrolled into view, with [params]. */
fun Attr.forceExpose(params: () -> Map<String, Any?>) = dtElement {
    exposure(true)
    params(params())
}

/** The trace id the reports of [view]'s element carry (the visit's trace id when it set none). */
fun traceIdOf(view: com.tencent.kuikly.core.base.AbstractBaseView<*, *>): String =
    (view.attr.props["dtElement"] as? DtElement)?.traceId?.takeIf { it.isNotEmpty() }
        ?: com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager.get()
