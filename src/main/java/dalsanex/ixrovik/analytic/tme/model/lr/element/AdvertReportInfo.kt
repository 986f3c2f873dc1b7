package dalsanex.ixrovik.analytic.tme.model.lr.element

/** A menu or advert entry as a view reports it: the view ([any]), its id and title. */
class AdvertReportInfo(
    val any: Any?,
    val advertId: Long,
    val advertTitle: String?
) {
    /** The advert's click action and link, its place in its list and the advert slot it shows in. */
    var action = 0
        private set
    var url: String? = null
        private set
    var position = 0
        private set

    constructor(
        view: Any?, @Suppress("UNUSED_PARAMETER") hash: Int, action: Int, index: Int, text: String?,
        id: Long, url: String?, @Suppress("UNUSED_PARAMETER") sourceType: Int, position: Int
    ) : this(view, id, text) {
        this.action = action
        this.url = url
        this.position = position * 100 + index
    }
}
