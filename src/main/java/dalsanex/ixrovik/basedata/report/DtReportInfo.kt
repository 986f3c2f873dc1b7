package dalsanex.ixrovik.basedata.report

/** What was bound to a view for reporting: its element id and the parameters given with it. */
class DtReportInfo(val contentId: String?, val params: Map<String, Any?>?)
