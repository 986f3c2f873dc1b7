package share

/** The app's share entry ([dalsanex.ixrovik.social.share.helper.ShareHelper]) under the name the detail page calls. */
object ShareHelper {
    @JvmStatic
    fun instance(): dalsanex.ixrovik.social.share.helper.ShareHelper =
        dalsanex.ixrovik.social.share.helper.ShareHelper.getInstance()
}
