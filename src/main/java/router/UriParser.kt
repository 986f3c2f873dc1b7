package router

import android.net.Uri

/** Reads the page a deep link opens: its page type, the "pt" query parameter. */
object UriParser {

    /** The link's "pt" as text; "" when it has none. */
    @JvmStatic
    fun getPt(uri: Uri): String = uri.getQueryParameter("pt").orEmpty()

    /** The link's page type; 0 when it has none or it is no number. */
    @JvmStatic
    fun getPageId(uri: Uri): Int = getPt(uri).toIntOrNull() ?: 0
}
