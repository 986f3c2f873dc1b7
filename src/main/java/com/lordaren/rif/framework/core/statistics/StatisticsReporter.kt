package com.lordaren.rif.framework.core.statistics

import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.statistics.ReportParam
import com.lordaren.rif.service.statistics.builder.ReportEvent

/**
 * Turns a built event into a report of the view model's room: the room's ids and the event's fields;
 * the caller sends it with launch(). The four names are the view models' names for the same call.
 */
object StatisticsReporter {
    fun report(event: ReportEvent, viewModel: BaseViewModel): ReportParam =
        viewModel.appendReportParams(ReportParam(event.key)).append(HashMap(event.params))

    fun create(event: ReportEvent, viewModel: BaseViewModel): ReportParam = report(event, viewModel)

    fun createReport(event: ReportEvent, viewModel: BaseViewModel): ReportParam = report(event, viewModel)

    fun with(event: ReportEvent, viewModel: BaseViewModel): ReportParam = report(event, viewModel)
}
