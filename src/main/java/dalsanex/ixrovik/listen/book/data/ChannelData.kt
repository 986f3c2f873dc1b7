package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/** The listen bar's navigation: its channels in tab order. */
class ChannelData(
    var navList: MutableList<ChannelNewItem?>? = null
) : BaseModel()

/** One channel of the navigation. */
class ChannelNewItem(
    var channelInfo: ChannelInfo? = null
) : BaseModel()

/**
 * A channel: its id (the tab id of its feed), its name, the publish type of its resources, and
 * its page type (1 a channel feed, 2 the recommend feed, 3 the children's channel, 5 and 6 the
 * novel channel: 6 its feed alone).
 */
class ChannelInfo(
    var id: Long = 0L,
    var name: String? = null,
    var publishType: Int = 0,
    var channelPageType: Int = 0
) : BaseModel() {

    val isRecommendFeedPage: Boolean
        get() = channelPageType == 2

    val isChildrenPage: Boolean
        get() = channelPageType == 3

    val isNovelPage: Boolean
        get() = channelPageType == 5 || channelPageType == 6
}
