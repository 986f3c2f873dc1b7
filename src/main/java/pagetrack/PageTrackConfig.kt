package pagetrack

/** The report id of each page type, under the name part of the code reads it. */
object PageTrackConfig {
    @JvmField
    val pageMap: Map<Int, String> = dalsanex.ixrovik.commonlib.pagetrack.PageTrackConfig.pageIds
}
