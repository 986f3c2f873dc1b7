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
}
