package dalsanex.ixrovik.analytic.tme.model.lr.element

/** A menu or advert entry as a view reports it: the view ([any]), its id and title. */
class AdvertReportInfo(
    val any: Any?,
    val advertId: Long,
    val advertTitle: String?
)
