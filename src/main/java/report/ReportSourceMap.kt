package report

/** The report sources of the listen-bar pages, under the package the novel channel imports. */
typealias ReportSourceMap = reportsource.ReportSourceMap
