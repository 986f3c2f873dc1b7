package dalsanex.ixrovik.commonlib.constant

/**
 * Fixed addresses of the app's own pages.
 */
object Constants {
    /** The feedback page, opened in the app's web view. */
    const val FEEDBACK_URL = "https://m.app.example/feedback"
}
