/*
 * Builds one exposure event for the live main interface and sends it, with live-room fields copied
 * from a DataContext.
 */
package com.lordaren.rif.business.core.ui

import androidx.lifecycle.ViewModel
import com.lordaren.rif.framework.core.data.DataContext
import com.lordaren.rif.service.statistics.ReportParam
import com.lordaren.rif.service.statistics.builder.EventBuilder

class BusinessViewModel : ViewModel() {

    /**
     * Missing show and room ids become empty strings; the other context values pass through
     * unchanged.
     */
    private fun ReportParam.buildExposureReport(context: DataContext): ReportParam {
        return setupLiveFields(
            context.showId() ?: "",
            context.roomId() ?: "",
            context.liveType(),
            context.anchorUid(),
            context.identity(),
            context.roomType(),
            context.appId(),
            context.fromTag(),
        )
    }

    fun reportExposure(context: DataContext) {
        // The event is built first, then live fields are filled, then launched.
        val r = EventBuilder.event("main_interface_of_live")
            .module("reads_all_module").extra(null)
            .type("exposure")
            .build()
            .buildExposureReport(context)

        r.launch()
    }
}
