package dalsanex.ixrovik.social.share.model

import java.io.Serializable

/** The shared resource's ids, title and the kind of share ([Type]) that travel with a share. */
class ClientExtra(
    var title: String? = null,
    var publishType: Int = 0,
) : Serializable {
    @set:JvmName("entityIdValue")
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

    /** The shared resource's owner (its announcers), as the share card names them. */
    var ownerName: String? = null
        private set

    /** A share of the kind [Type] names. */
    constructor(actionType: Int) : this() {
        this.actionType = actionType
    }

    fun entityName(name: String?) = apply { entityName = name }

    fun ownerName(name: String?) = apply { ownerName = name }

    /** The owner names joined by "、" (the share card's separator) where commas part them. */
    fun formatOwnerName(name: String?) = apply { ownerName = name?.replace('，', '、')?.replace(',', '、') }

    fun setEntityId(id: Long) = apply { entityId = id }

    /** The resource's state (2 finished), as the share card tells it. */
    var state: Int = 0
        private set

    fun setState(state: Int) = apply { this.state = state }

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
        /** A share that gives the resource away free (the "share to listen free" activity). */
        const val SHARE_FREE = 6
    }
}
