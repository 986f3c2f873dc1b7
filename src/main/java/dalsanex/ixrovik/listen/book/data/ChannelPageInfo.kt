package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * The channel page of a listen-bar tab as the server sends it: its channel groups, each with its
 * module groups, and the module groups of the page itself.
 */
class ChannelPageInfo : BaseModel() {
    var channelGroup: MutableList<ChannelGroup>? = null
    var moduleGroup: MutableList<CommonModuleGroupInfo>? = null
}
