package dialog

/** A dialog the app's dialog builder ([DialogHelper]) makes. */
typealias BaseDialog = android.app.Dialog
