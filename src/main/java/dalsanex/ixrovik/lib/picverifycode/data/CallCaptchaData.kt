package dalsanex.ixrovik.lib.picverifycode.data

import java.io.Serializable

/**
 * The result of a picture captcha: the ticket and random string the server checks, and the
 * requestCode of the screen that opened the captcha.
 */
data class CallCaptchaData(
    var ticket: String? = null,
    var randstr: String? = null,
    var requestCode: Int = 0,
    /** The check's result: 0 passed. */
    var ret: Int = 0
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
