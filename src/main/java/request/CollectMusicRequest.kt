package request

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/**
 * The songs the user collected, a page at a time ([page] from 1, [num] a page). The server answers
 * {"status", "msg", "data": {"items": [songs]}}.
 */
class CollectMusicRequest(page: Int, num: Int) : RequestTarget() {
    override var url: String = "/yyting/bookshelf/collect/music"

    /** The name the request is known by in the app's logs. */
    var apiName: String = ""
        private set

    init {
        params["page"] = page
        params["num"] = num
    }

    fun setApiName(name: String) {
        apiName = name
    }
}
