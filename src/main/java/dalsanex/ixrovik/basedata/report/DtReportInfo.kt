package dalsanex.ixrovik.basedata.report

/** The report data a view's page was set up with: its page id, content id and parameters. */
class DtReportInfo(
    @JvmField val pageId: String? = null,
    @JvmField val contentId: String? = null,
    @JvmField val params: Map<String, Any?>? = null
)
