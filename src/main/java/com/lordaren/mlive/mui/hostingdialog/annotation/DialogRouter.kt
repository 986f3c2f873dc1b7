package com.lordaren.mlive.mui.hostingdialog.annotation

/**
 * Marks a dialog that opens by name through [com.lordaren.mlive.mui.hostingdialog.HostingDialogManager]:
 * [tag] is the name its callers ask for, listed with the class in the generated
 * `com.lordaren.mlive.mui.hostingdialog.DialogRouter`.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class DialogRouter(val tag: String)
