package dalsanex.ixrovik.shortvideo2.model

/**
 * What the player did with the play list (action), with a message and the position concerned.
 */
data class ChapterActionData(val action: Int, val message: String, val position: Int)
