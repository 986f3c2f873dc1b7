package dalsanex.ixrovik.listen.interceptor

/** The HTTP interceptor that reports an API call's failures, under the name the AI search uses. */
typealias ApiReportInterceptor = app.base.listen.statistics.ApiStatisticsInfo
