package dialog

/** The app's plain message dialog (title, message, buttons), under the name this code imports. */
typealias LoadingDialog = dalsanex.ixrovik.widget.dialog.CommonDialog
