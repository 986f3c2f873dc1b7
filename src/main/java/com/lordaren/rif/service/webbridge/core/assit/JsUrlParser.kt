package com.lordaren.rif.service.webbridge.core.assit

import android.net.Uri

/**
 * Splits a bridge call url "<scheme>://<ns>/<ns>/.../<method>?<k>=<v>&...#<callbackId>" into its
 * namespaces (scheme first) and its parameters.
 */
class JsUrlParser private constructor(private val uri: Uri) {

    fun getTopNamespace(): String? = uri.scheme

    fun getNamespaceList(): List<String> {
        val list = ArrayList<String>()
        uri.authority?.takeIf { it.isNotEmpty() }?.let { list.add(it) }
        list.addAll(uri.pathSegments.filter { it.isNotEmpty() })
        return list
    }

    fun getRequestNamespaces(): List<String> = listOfNotNull(getTopNamespace()) + getNamespaceList()

    /** The query of [url], without the '#' part; null when it has none. */
    fun getParamsString(url: String): String? {
        val start = url.indexOf('?')
        if (start < 0) return null
        val end = url.indexOf('#', start).let { if (it < 0) url.length else it }
        return url.substring(start + 1, end)
    }

    /** "a=1&b=2" to its pairs in order; the values stay encoded. */
    fun parseParams(params: String): LinkedHashMap<String, String> {
        val map = LinkedHashMap<String, String>()
        params.split("&").filter { it.isNotEmpty() }.forEach {
            val eq = it.indexOf('=')
            if (eq < 0) map[it] = "" else map[it.substring(0, eq)] = it.substring(eq + 1)
        }
        return map
    }

    companion object {
        /** The method of a call: the namespace that follows [namespace] in [segments]; null when none does. */
        fun resolveMethod(namespace: String, segments: List<String>): String? =
            segments.indexOf(namespace).takeIf { it >= 0 }?.let { segments.getOrNull(it + 1) }

        fun parse(url: String): JsUrlParser? = try {
            JsUrlParser(Uri.parse(url)).takeIf { it.uri.scheme != null }
        } catch (e: Exception) {
            null
        }
    }
}
