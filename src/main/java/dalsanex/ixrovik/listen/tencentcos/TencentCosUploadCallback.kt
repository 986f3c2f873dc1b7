package dalsanex.ixrovik.listen.tencentcos

/** The end of an upload to the cloud store: the uploaded object's key(s), or a failure message. */
interface TencentCosUploadCallback {
    fun onSuccess(s: String?)
    fun onFailure(s: String?)
}
