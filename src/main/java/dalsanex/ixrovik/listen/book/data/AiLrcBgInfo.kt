package dalsanex.ixrovik.listen.book.data

import java.io.Serializable

/** One background video of a chapter's AI lyric page: its address. */
data class AiLrcBgInfo(var url: String? = null) : Serializable
