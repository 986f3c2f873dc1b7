package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.BaseModel

/**
 * One channel group (indicator tab) of the novel channel, with the module groups of its page.
 */
class ChannelGroup(
    var id: Long = 0L,
    var name: String? = null,
    var selected: Boolean = false,
    var moduleGroup: MutableList<CommonModuleGroupInfo>? = null
) : BaseModel()
