package com.lordaren.rif.service.statistics.builder

import com.lordaren.rif.service.statistics.ReportParam

/**
 * Builds one report event: the page key it is reported under and its fields. The setters come under
 * the several names the view models use (module/moduleId/setModule/showModule/target, ...); each pair
 * of names fills the same field, and a null value leaves the field out.
 */
class EventBuilder private constructor(private val key: String) {
    private val params = LinkedHashMap<String, String>()

    private fun put(field: String, value: String?) = apply { if (value != null) params[field] = value }

    fun module(value: String?) = put(MODULE, value)
    fun moduleId(value: String?) = put(MODULE, value)
    fun setModule(value: String?) = put(MODULE, value)
    fun showModule(value: String?) = put(MODULE, value)
    fun target(value: String?) = put(MODULE, value)
    fun mainModule(value: String?) = put(MODULE, value)
    fun operation(value: String?) = put(ACTION, value)

    fun subModule(value: String?) = put(SUB_MODULE, value)
    fun setSubModule(value: String?) = put(SUB_MODULE, value)
    fun subModuleId(value: String?) = put(SUB_MODULE, value)

    fun element(value: String?) = put(ELEMENT, value)
    fun setElement(value: String?) = put(ELEMENT, value)
    fun showContent(value: String?) = put(ELEMENT, value)
    fun page(value: String?) = put(ELEMENT, value)

    fun action(value: String?) = put(ACTION, value)
    fun setEvtType(value: String?) = put(ACTION, value)
    fun behavior(value: String?) = put(ACTION, value)

    fun type(value: String?) = put(TYPE, value)

    fun position(value: String?) = put(POSITION, value)
    fun section(value: String?) = put(POSITION, value)

    fun event(value: String?) = put(EVENT, value)
    fun setEvent(value: String?) = put(EVENT, value)

    fun status(value: String?) = put(STATUS, value)

    fun label(value: String?) = put(LABEL, value)

    fun name(value: String?) = put(NAME, value)

    fun extra(value: String?) = put(EXTRA, value)

    /** The event as a report under its key; the caller adds fields and sends it with launch(). */
    fun build(): ReportParam = ReportParam(key).append(HashMap(params))

    companion object {
        const val MODULE = "module"
        const val SUB_MODULE = "sub_module"
        const val ELEMENT = "element"
        const val ACTION = "action"
        const val TYPE = "type"
        const val POSITION = "position"
        const val EVENT = "event"
        const val STATUS = "status"
        const val CATEGORY = "category"
        const val LABEL = "label"
        const val NAME = "name"
        const val EXTRA = "extra"

        fun create(key: String) = EventBuilder(key)
        fun start(key: String) = EventBuilder(key)
        fun page(key: String) = EventBuilder(key)
        fun newBuilder(key: String) = EventBuilder(key)
        fun event(key: String) = EventBuilder(key)
        fun share(key: String) = EventBuilder(key)
        fun beginReport(key: String) = EventBuilder(key)

        /** An event of the live client itself, reported under no page key. */
        fun module(value: String?) = EventBuilder("").module(value)

        fun category(value: String?) = EventBuilder("").put(CATEGORY, value)
    }
}
