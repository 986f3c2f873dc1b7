package lo

/** The promotion-info request of one work under the name the search pages import. */
typealias CollectRequest = requests.CollectRequest
