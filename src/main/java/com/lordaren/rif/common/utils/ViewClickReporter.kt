package com.lordaren.rif.common.utils

import android.view.View
import com.lordaren.rif.service.log.Logger

/**
 * Records a click on a page's background view (its id name) in the live client's log.
 */
class ViewClickReporter private constructor() {

    fun report(view: View?) {
        view ?: return
        val name = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        Logger.info("ViewClickReporter", "[report] click ${name ?: view.javaClass.simpleName}")
    }

    companion object {
        val instance = ViewClickReporter()
    }
}
