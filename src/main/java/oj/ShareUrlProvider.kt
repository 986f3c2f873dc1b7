package oj

/** The pages that shared short-video links open. */
object ShareUrlProvider {
    private const val HOST = "https://m.app.example"

    fun videoShareUrl(): String = "$HOST/video/share"
}
