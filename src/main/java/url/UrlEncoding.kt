package url

import java.net.URLEncoder

/** The text URL-encoded as UTF-8 ("" for null), for a value carried in a link. */
fun String?.encodeUrl(): String = URLEncoder.encode(this ?: "", "UTF-8")
