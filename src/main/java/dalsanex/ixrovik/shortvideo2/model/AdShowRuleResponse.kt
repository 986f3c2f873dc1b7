package dalsanex.ixrovik.shortvideo2.model

/**
 * The server's ad rules for short-video series: how many episodes a day are watched ad-free, the
 * seconds between two ads, the delays (seconds) before an ad's end card and skip button show, and
 * per series the free first episodes and the gaps between ad slots.
 */
data class AdShowRuleResponse(
    var dailyFreeAdvert: Int = 0,
    var coolDownDuration: Int = 0,
    var cardDelay: Int = 0,
    var skipDelay: Int = 0,
    var rules: List<SeriesRule>? = null,
) {
    data class SeriesRule(
        var seriesId: Long = 0,
        var fixedFreeAdvert: Int = 0,
        var adIntervalList: List<Int>? = null,
    )

    /** The rule of [seriesId], or null when the server sent none for it. */
    fun getRule(seriesId: Long): SeriesRule? = rules?.firstOrNull { it.seriesId == seriesId }

    companion object {
        /** The rule in force until the server's arrives: no free quota, no cooldown, no series rule. */
        fun getDefaultAdShowRule(seriesId: Long): AdShowRuleResponse =
            AdShowRuleResponse(rules = listOf(SeriesRule(seriesId)))
    }
}
