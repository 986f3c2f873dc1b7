package panel

/**
 * The channels the share screens offer, by the channel number the screens act on: the outside
 * apps (0 WeChat, 1 Moments, 2 QQ, 3 QZone, 4 Weibo, shared through their SDKs), 5 the system's
 * share sheet, 7 copy link, and for a chapter 10 to 12 the video platforms.
 */
object SharePanelData {
    class Item(val channelSdk: Int, val name: String, val color: Int)

    private fun item(channel: Int, name: String, color: Long) = Item(channel, name, color.toInt())

    @JvmField
    val clientPanels: List<Item> = listOf(
        item(0, "微信", 0xFF07C160), item(1, "朋友圈", 0xFF2AAE67), item(2, "QQ", 0xFF12B7F5),
        item(3, "QQ空间", 0xFFF5B812), item(4, "微博", 0xFFE6162D), item(5, "更多", 0xFF888888),
        item(7, "复制链接", 0xFF3D7EFF),
    )

    @JvmField
    val lyricVideoPanels: List<Item>? = listOf(
        item(10, "视频号", 0xFFFA9D3B), item(11, "抖音视频", 0xFF161823), item(12, "快手视频", 0xFFFF4906),
    ) + clientPanels
}
