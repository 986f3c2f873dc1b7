/*
 * Describes one outbound request, which can only be made through Builder. build() rejects an empty
 * url. The constructor copies the builder's fields once, and the getters fill in defaults for
 * unset values: a JSON media type, a 10000 ms timeout and a random trace id.
 */
package com.lordaren.rif.service.network.core.model

import java.util.UUID

class JceRequest(builder: Builder) {
    private val url: String
    private val body: RequestBody?
    private val timeout: Int
    private val mediaType: String

    private val traceId : String

    /**
     * Set when build() constructs the object, not when the request is sent.
     */
    val requestTime : Long = System.currentTimeMillis()

    companion object {
        const val DEFAULT_TIMEOUT = 10000
    }

    init {
        url = builder.url
        body = builder.body
        timeout = builder.timeout
        mediaType = builder.mediaType
        traceId = builder.traceId
    }

    fun body(): RequestBody? {
        return body
    }

    /**
     * Returns the same string as url(), so the url also serves as the command name.
     */
    fun cmd(): String {
        return url
    }

    fun mediaType(): String {
        return if (mediaType.isEmpty()) {
            "application/json;charset=utf-8"
        } else {
            this.mediaType
        }
    }

    fun timeout(): Int {
        // Zero or negative means unset, so a builder timeout of -5 gives 10000.
        return if (timeout <= 0) {
            DEFAULT_TIMEOUT
        } else {
            timeout;
        }
    }

    fun traceId(): String {
        // With no trace id set, each call makes a new UUID, so read it once if one id must follow
        // the request.
        return if (traceId.isEmpty()) {
            UUID.randomUUID().toString();
        } else {
            traceId
        }
    }

    fun url(): String {
        return url
    }

    class Builder {
        var url: String = ""
        var body: RequestBody? = null
        var timeout: Int = 0
        var mediaType: String = ""
        var traceId: String = ""

        fun body(body: RequestBody): Builder {
            this.body = body
            return this
        }

        fun build(): JceRequest {
            // Only emptiness is checked, so a blank or malformed url still passes.
            if (url.isEmpty()) {
                throw IllegalArgumentException("Invalid request url!")
            }
            return JceRequest(this)
        }

        fun mediaType(mediaType: String): Builder {
            this.mediaType = mediaType
            return this
        }

        fun timeout(millisecond: Int): Builder {
            this.timeout = millisecond
            return this
        }

        fun traceId(traceId: String): Builder {
            this.traceId = traceId
            return this
        }

        fun url(url: String): Builder {
            this.url = url
            return this
        }
    }
}
