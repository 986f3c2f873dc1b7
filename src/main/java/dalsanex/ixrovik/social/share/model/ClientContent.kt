package dalsanex.ixrovik.social.share.model

/** What a share carries: the kind of content shared, by its value in the share's extras. */
object ClientContent {
    enum class ShareType(val value: Int) {
        BOOKCHAPTER(1),
        PROGRAMCHAPTER(2),
    }
}
