package dalsanex.ixrovik.basedata.report

/** The report data a view's page was set up with: its page id, content id and parameters. */
class DtReportInfo(
    val pageId: String? = null,
    val contentId: String? = null,
    val params: Map<String, Any?>? = null
)
