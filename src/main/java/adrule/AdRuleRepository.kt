package adrule

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.shortvideo2.model.AdShowRuleResponse
import oj.VideoApi

/** The short-video ad rules of series, from the server (blocking; null when the call failed). */
object AdRuleRepository {
    fun fetch(seriesIds: List<Long>): DataResult<AdShowRuleResponse>? = VideoApi.getAdShowRule(seriesIds)
}
