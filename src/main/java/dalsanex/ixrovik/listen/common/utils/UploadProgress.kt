package dalsanex.ixrovik.listen.common.utils

/** The log upload under way (the file's name and how much of it went up, 0..100); both null: none. */
object UploadProgress {
    @Volatile
    var fileName: String? = null
        private set

    @Volatile
    var percent: Int? = null
        private set

    @JvmStatic
    fun update(fileName: String?, percent: Int?) {
        this.fileName = fileName
        this.percent = percent
    }
}
