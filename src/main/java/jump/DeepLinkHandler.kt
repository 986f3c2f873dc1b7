package jump

/** Opens an app link ("lazyaudio://...") as the app's jump links do ([c4.JumpUtil.jump]). */
object DeepLinkHandler {
    @JvmStatic
    fun handle(url: String) = c4.JumpUtil.jump(url)
}
