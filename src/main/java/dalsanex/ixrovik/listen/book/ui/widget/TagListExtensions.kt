package dalsanex.ixrovik.listen.book.ui.widget

import dalsanex.ixrovik.commonlib.basedata.TagItem

/** A resource's tag list is judged by its last tag, the one its cover shows. */
internal fun List<TagItem>.isExclusiveTag(): Boolean = lastOrNull()?.isExclusiveTag == true

internal fun List<TagItem>.isExclusiveLimitTag(): Boolean = lastOrNull()?.isExclusiveLimitTag == true
