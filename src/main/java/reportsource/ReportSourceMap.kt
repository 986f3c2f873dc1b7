package reportsource

/**
 * The source name a feed module reports, by the page's report index: 0 the listen bar's
 * channels, 1 a channel opened on its own page.
 */
object ReportSourceMap {

    @JvmField
    val map: List<String> = listOf("听吧", "频道页")

    @JvmField
    val reportSources: List<String> = map
}
