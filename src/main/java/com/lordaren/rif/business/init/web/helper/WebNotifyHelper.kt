package com.lordaren.rif.business.init.web.helper

/**
 * What a screen hears from the web pages through [WebBusinessNotifyHelper].
 */
interface WebNotifyHelper {
    /** A page reports that the user read the agreement; [resultCallback] answers it. */
    fun onReadAgreement(resultCallback: ((Boolean) -> Unit)?) {}
}
