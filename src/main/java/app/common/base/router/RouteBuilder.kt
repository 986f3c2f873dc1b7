package app.common.base.router

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

/**
 * One jump of [router.ActionRouter]: the page type (or route path) and the values handed to the page.
 * Page types the code maps: 100001 a Kuikly page named by "pageName" (its dialog container when
 * "pageType" is "dialog"), 300001 a Kuikly page, 300002 a Kuikly dialog, 123 the user's group purchases,
 * 124 one group purchase (by "id"), 0 and 2 a book's or program's detail page, 197 the live-related web
 * page. Any other type goes nowhere and is logged with its values.
 */
class RouteBuilder {
    private var type: Int = NO_TYPE
    private var path: String? = null
    private val extras = Bundle()

    fun build(type: Int): RouteBuilder = apply { this.type = type }

    /** A route path ("/a/b") or a page type given as text. */
    fun build(url: String?): RouteBuilder = apply {
        val value = url?.trim().orEmpty()
        if (value.startsWith("/")) path = value else type = value.toIntOrNull() ?: NO_TYPE.also {
            Log.w(TAG, "no route for \"$value\"")
        }
    }

    fun action(type: Int) = build(type)
    fun target(type: Int) = build(type)
    fun setType(type: Int) = build(type)
    fun setPageId(type: Int) = build(type)
    fun newRoute(type: Int) = build(type)
    fun path(type: Int) = build(type)

    fun withString(key: String, value: String?) = apply { extras.putString(key, value) }
    fun withLong(key: String, value: Long) = apply { extras.putLong(key, value) }
    fun withInt(key: String, value: Int) = apply { extras.putInt(key, value) }
    fun withBoolean(key: String, value: Boolean) = apply { extras.putBoolean(key, value) }
    fun withParcelable(key: String, value: Parcelable?) = apply { extras.putParcelable(key, value) }
    fun putIntParam(key: String, value: Int) = withInt(key, value)
    fun putString(key: String, value: String?) = withString(key, value)
    fun putInt(key: String, value: Int) = withInt(key, value)

    fun withParam(key: String, value: Any?): RouteBuilder = apply {
        when (value) {
            null -> extras.putString(key, null)
            is String -> extras.putString(key, value)
            is Long -> extras.putLong(key, value)
            is Int -> extras.putInt(key, value)
            is Boolean -> extras.putBoolean(key, value)
            is Double -> extras.putDouble(key, value)
            is Float -> extras.putFloat(key, value)
            is Parcelable -> extras.putParcelable(key, value)
            is Serializable -> extras.putSerializable(key, value)
            else -> extras.putString(key, value.toString())
        }
    }

    fun param(key: String, value: Any?) = withParam(key, value)
    fun addParam(key: String, value: Any?) = withParam(key, value)
    fun putParam(key: String, value: Any?) = withParam(key, value)

    /** The page type's own value, as the "publishValue" of a jump link. */
    fun withValue(value: Any?) = withParam("publishValue", value)

    fun withValue(key: String, value: Any?) = withParam(key, value)

    /** Starts the page; returns what ARouter returns, or null when the type has no route. */
    fun navigation(): Any? {
        val target = path ?: routeOf(type, extras) ?: run {
            Log.w(TAG, "no route for page type $type $extras")
            return null
        }
        return ARouter.getInstance().build(target).with(extras).navigation()
    }

    fun navigate() { navigation() }
    fun start() { navigation() }
    fun execute() { navigation() }
    fun send() { navigation() }

    companion object {
        private const val TAG = "ActionRouter"
        private const val NO_TYPE = Int.MIN_VALUE
        private const val KUIKLY_PAGE = "/kuikly/common/page"
        private const val HOME = "/app/home"
        private const val KUIKLY_DIALOG = "/kuikly/common/dialog/page"

        @JvmStatic
        fun routeOf(type: Int, extras: Bundle): String? = when (type) {
            100001 -> if (extras.getString("pageType") == "dialog") KUIKLY_DIALOG else KUIKLY_PAGE
            135 -> HOME // a listen-bar channel, by its "id", on the home screen
            300001 -> KUIKLY_PAGE
            300002 -> KUIKLY_DIALOG
            123 -> "/listen/group_purchase/mine"
            124 -> "/listen/group_purchase/detail"
            // a book (0) or program (2), by its "id" (else a link's "url" value, "resource id_section id"),
            // on the detail page of that publish type
            0, 2 -> "/listen/detail/resource_detail".also {
                if (!extras.containsKey("publish_type")) extras.putInt("publish_type", type)
                if (!extras.containsKey("id")) extras.getString("url")?.substringBefore('_')?.toLongOrNull()?.let { extras.putLong("id", it) }
            }
            // the live-related web page of its "url", opened under its publish type
            197 -> "/common/webview_kw_live_related".also {
                extras.putInt("publish_type", type)
                if (!extras.containsKey("key_url")) extras.putString("key_url", extras.getString("url"))
            }
            else -> null
        }
    }
}
