package dalsanex.ixrovik.social.share.model

import java.io.Serializable

/** The shared resource's ids, title and the kind of share ([Type]) that travel with a share. */
class ClientExtra(
    var title: String? = null,
    var publishType: Int = 0,
) : Serializable {
    var entityId: Long = 0L
    var chapterId: Long = 0L
    var actionType: Int = Type.SHARE_NORMAL
    var entityName: String? = null
    var voiceName: String? = null
    var cover: String? = null
    /** The shared chapter (a ResourceChapterItem), its audio key, the resource's short name and labels. */
    private var chapter: Serializable? = null
    private var audioKey: String = ""
    private var nameShort: String? = null
    private var labelNames: List<String?>? = null

    fun setChapterItem(item: Serializable?) {
        chapter = item
    }

    fun getChapterItem(): Serializable? = chapter

    fun setEKey(key: String) {
        audioKey = key
    }

    fun getEKey(): String = audioKey

    fun setEntityNameShort(name: String?) {
        nameShort = name
    }

    fun getEntityNameShort(): String? = nameShort

    fun setLabels(names: List<String?>?) {
        labelNames = names
    }

    fun getLabels(): List<String?>? = labelNames

    /** What is shared: a plain link, a moment, or a book or program (whole, or one of its chapters). */
    object Type {
        const val SHARE_NORMAL = 0
        const val SHARE_MOMENT = 1
        const val BOOK = 2
        const val BOOK_SECTION = 3
        const val PROGRAM = 4
        const val PROGRAM_SECTION = 5
    }
}
