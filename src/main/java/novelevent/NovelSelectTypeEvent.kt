package novelevent

/** The user chose a novel preference type ([selectType], the type's key) for the novel channel. */
class NovelSelectTypeEvent(private val selectType: String?) {
    fun getSelectType(): String? = selectType
}
