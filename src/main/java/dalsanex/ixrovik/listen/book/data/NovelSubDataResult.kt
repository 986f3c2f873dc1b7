package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.basedata.DataResult

/** One load of a novel sub-channel: its head modules and its first (or next) page of feed entities. */
class NovelSubDataResult {
    var headModuleGroupResult: DataResult<NovelSubModuleDataResult>? = null
    var pageEntityInfo: PageEntityInfo? = null
}
