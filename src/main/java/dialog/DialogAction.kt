package dialog

/** A button of the app's message dialog under the name part of the code imports. */
typealias DialogAction = l3.DialogButton
