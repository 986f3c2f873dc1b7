/*
 * Supplies shared Gson instances. Each is built lazily on first access and then reused, and they
 * differ only in whether nulls are written out and whether HTML characters are escaped.
 */
package com.lordaren.kuikly.common.knative.extension

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Common gson provider
 */
object GsonProvider {

    private val GSON: Gson by lazy { buildGson(true, false) }
    private val GSON_DISABLE_HTML_ESCAPING: Gson by lazy { buildGson(true, true) }
    private val GSON_NO_SERIALIZE_NULLS: Gson by lazy { buildGson(false, false) }

    private fun buildGson(serializeNulls: Boolean, disableHtmlEscaping: Boolean): Gson {
        val builder = GsonBuilder()
        if (serializeNulls) {
            builder.serializeNulls()
        }
        if (disableHtmlEscaping) {
            builder.disableHtmlEscaping()
        }
        // Register a custom adapter for int values.
        builder.registerTypeAdapter(Int::class.javaPrimitiveType, IntTypeAdapter())
        return builder.create()
    }

    /**
     * Default instance: writes null fields and escapes HTML.
     */
    val gson: Gson get() = GSON

    /**
     * Leaves out null fields but still escapes HTML.
     */
    val gsonNoSerializeNulls: Gson get() = GSON_NO_SERIALIZE_NULLS
}
