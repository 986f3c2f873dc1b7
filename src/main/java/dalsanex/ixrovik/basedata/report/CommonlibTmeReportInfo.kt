package dalsanex.ixrovik.basedata.report

/** The page report info under the package the account pages import. */
typealias CommonlibTmeReportInfo = dalsanex.ixrovik.commonlib.report.CommonlibTmeReportInfo
