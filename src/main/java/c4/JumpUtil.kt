package c4

/** Jumps of the links that the server hands out as a page type (pt) and its value (pv). */
object JumpUtil {

    /** Opens the page of type [pt] with [pv] as its "url" value, as the app's jump links do. */
    @JvmStatic
    fun handleJump(pt: Int, pv: String) {
        ActionRouter.getInstance().build(pt).withString("url", pv).navigation()
    }

    /** As [handleJump], under the name the IP list calls. */
    @JvmStatic
    fun jump(pt: Int, pv: String) = handleJump(pt, pv)

    /**
     * Opens a link the server hands out: an app link carrying publishType and publishValue as
     * that page type with that value, any other address in the app's web page; an app link
     * without a page type (lazyaudio://system_push_show_ad) opens nothing and is logged.
     */
    @JvmStatic
    fun jump(url: String) {
        val uri = android.net.Uri.parse(url)
        val pt = uri.getQueryParameter("publishType")?.toIntOrNull()
        if (pt != null) {
            handleJump(pt, uri.getQueryParameter("publishValue").orEmpty())
        } else if (uri.scheme == "lazyaudio") {
            android.util.Log.w("JumpUtil", "no page for $url")
        } else {
            router.RouterFacade.getInstance().build("/common/webview").withString("key_url", url).navigation()
        }
    }

    /** As [jump], under the name the novel channel calls. */
    @JvmStatic
    fun openUrl(url: String) = jump(url)

    /** [text] made safe to stand as a link's query value. */
    @JvmStatic
    fun encode(text: String?): String = java.net.URLEncoder.encode(text.orEmpty(), "UTF-8")

    /** The id value of an app link: its publishValue ("resource id_section id" for a book). */
    @JvmStatic
    fun getIdParam(uri: android.net.Uri?): String? = uri?.getQueryParameter("publishValue")

    /** The page type of an app link (its publishType); 0 when absent. */
    @JvmStatic
    fun getPublishType(uri: android.net.Uri?): Int = uri?.getQueryParameter("publishType")?.toIntOrNull() ?: 0

    /** The play position an app link asks for (its playPos); -1 when absent. */
    @JvmStatic
    fun getPlayPos(uri: android.net.Uri?): Int = uri?.getQueryParameter("playPos")?.toIntOrNull() ?: -1

    /** An id value as it was encoded into the link, decoded; null stays null. */
    @JvmStatic
    fun parseIdParam(value: String?): String? = value?.let { android.net.Uri.decode(it) }
}
