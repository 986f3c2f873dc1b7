package dialog

/** The app's message dialog under the name part of the code imports. */
typealias CommonDialog = dalsanex.ixrovik.widget.dialog.CommonDialog
