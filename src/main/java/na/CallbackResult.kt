package na

/** What a page-bridge callback hands back: a code (0 done), a message and its data. */
class CallbackResult(val code: Int, val msg: String, val data: Map<String, Any?>) {
    companion object {
        @JvmStatic
        fun create(code: Int, msg: String, data: Map<String, Any?>) = CallbackResult(code, msg, data)
    }
}
