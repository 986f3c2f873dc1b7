package listener

/** How a log upload ended: the uploaded object's name, or why it failed. */
interface UploadListener {
    fun onSuccess(msg: String?)
    fun onError(msg: String?)
}
