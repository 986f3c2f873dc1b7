package extensions

import com.tencent.kuikly.core.pager.PageData
import pageinfo.pageUserId

/** The user a page is opened for (its "userId" or "id" parameter); null when it has none. */
val PageData.userId: Long?
    get() = pageUserId(this)
