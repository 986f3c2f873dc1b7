package requests

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/**
 * One page of a user's works of one work type (owner, attend, origin) in one sort order, from the
 * work [targetId] or from [page].
 */
class BookPageRequest : RequestTarget() {
    init {
        url = "/user/home/works"
    }

    var userId: Long = 0L
        set(value) { field = value; params["userId"] = value }
    var page: Int? = null
        set(value) { field = value; if (value == null) params.remove("page") else params["page"] = value }
    var pageSize: Int = 0
        set(value) { field = value; params["pageSize"] = value }
    var sortType: Int = 0
        set(value) { field = value; params["sortType"] = value }
    var targetId: String = ""
        set(value) { field = value; params["targetId"] = value }
    var workType: Int = 0
        set(value) { field = value; params["workType"] = value }
}

/** The promotion info of one work, which the promote popup shows. */
class CollectRequest : RequestTarget() {
    init {
        url = "/user/home/works/promote"
    }

    var entityId: Long = 0L
        set(value) { field = value; params["entityId"] = value }
    var entityType: BaseEntityType = BaseEntityType.UNKNOWN
        set(value) { field = value; params["entityType"] = value.rawValue }

    /** The work's id under the name the search pages set it by. */
    var id: Long
        get() = entityId
        set(value) { entityId = value }
}
