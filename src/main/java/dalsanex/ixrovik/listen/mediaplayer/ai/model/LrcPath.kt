package dalsanex.ixrovik.listen.mediaplayer.ai.model

import java.io.Serializable

/** Where a chapter's lyric file is: its address ([filePath], a link or a file on the device). */
class LrcPath(var filePath: String? = null) : Serializable
