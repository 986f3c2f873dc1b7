package watermark

/** The mark drawn on a shared page's picture: the app's name. */
object ShareWatermark {
    @JvmField
    val logo: String = "懒人听书"
}
