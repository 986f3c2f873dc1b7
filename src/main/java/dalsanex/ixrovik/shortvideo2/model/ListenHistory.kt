package dalsanex.ixrovik.shortvideo2.model

/**
 * Where the user last stopped in a series: the episode and the position in it (ms).
 */
data class ListenHistory(
    val seriesId: Long,
    val episodeId: Long,
    val seekPos: Long,
) {
    /** From the listen record, whose position is an Int. */
    constructor(seriesId: Long, episodeId: Long, seekPos: Int) : this(seriesId, episodeId, seekPos.toLong())
}
