package dalsanex.ixrovik.shortvideo2.model

/**
 * One page of recommended series; referId is the cursor of the next page, "END" when none.
 */
data class RecommendListResponse(
    var list: List<VideoDetailInfo>? = null,
    var referId: String? = null,
)
