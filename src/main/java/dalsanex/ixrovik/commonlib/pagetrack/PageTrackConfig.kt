package dalsanex.ixrovik.commonlib.pagetrack

/**
 * The page types the live pages report and jump by, with the name, tag and report id each is
 * known by in statistics.
 */
object PageTrackConfig {
    @JvmField
    val pageNames: Map<Int, String> = mapOf(
        1 to "web_page",
        123 to "group_purchase_mine",
        124 to "group_purchase_detail",
        180 to "live_home",
        181 to "live_home_single",
        182 to "live_follow_anchor_list",
        185 to "live_room",
        186 to "live_personal_center",
    )

    @JvmField
    val pageTags: Map<Int, String> = pageNames.mapValues { "pt_${it.key}" }

    @JvmField
    val pageIds: Map<Int, String> = pageNames.mapValues { it.key.toString() }
}
