package dalsanex.ixrovik.commonlib.down

/**
 * Hands every call on to [delegate]; subclasses override the calls they change.
 */
open class DelegateDownloadCallback(val delegate: DownloadCallback) : DownloadCallback by delegate
