/*
 * Describes a request to the user-works search path. Each property setter copies its value into
 * params under the same key. Initial values do not pass through the setters, so only properties
 * that were assigned appear in params, and a later assignment replaces the earlier one.
 */
package io

import com.zaltatro.kuikly.pages.lanren.network.RequestTarget

/** One page of a user's works whose name holds [keyword], continuing from [referId]. */
class SearchRequest : RequestTarget() {
    init {
        url = "/yyting/search/user/works"
    }

    var userId: String = ""
        set(value) { field = value; params["userId"] = value }
    var keyword: String? = null
        set(value) { field = value; params["keyword"] = value }
    var searchId: String? = null
        set(value) { field = value; params["searchId"] = value }
    var page: Int? = null
        set(value) { field = value; params["page"] = value }
    var sourceFlag: String = ""
        set(value) { field = value; params["sourceFlag"] = value }
    var referId: String = ""
        set(value) { field = value; params["referId"] = value }
}
