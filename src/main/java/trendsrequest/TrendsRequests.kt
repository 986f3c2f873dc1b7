package trendsrequest

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/*
 * The user home page's trends requests: the user's listen-club and listen-folder entries, and the
 * pages of their released resources, comments and listen-group posts (paged by referId).
 */

/** A request about one user ("userId"). */
open class UserRequest(path: String) : RequestTarget() {
    init {
        url = path
    }

    fun setUserId(userId: Long) {
        params["userId"] = userId
    }
}

/** A paged request: "pageSize" items after "referId" (none for the first page). */
open class UserPageRequest(path: String) : UserRequest(path) {
    fun setPageSize(pageSize: Int) {
        params["pageSize"] = pageSize
    }

    fun setReferId(referId: String?) {
        if (referId.isNullOrEmpty()) params.remove("referId") else params["referId"] = referId
    }
}

class ClubEnterRequest : UserRequest("/user/home/club/enter")

class FolderEnterRequest : UserRequest("/user/home/folder/enter")

class PublishRequest : UserPageRequest("/user/home/trends/publish")

class CommentRequest : UserPageRequest("/user/home/trends/comment")

class ListenGroupRequest : UserPageRequest("/user/home/trends/listengroup")
