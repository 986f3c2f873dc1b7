package dalsanex.ixrovik.xlog

/** The log settings the xlog callers hand to [XlogerWrapper]; every line goes to android.util.Log. */
object Xloger {
    val INSTANCE: Xloger
        get() = this
}
