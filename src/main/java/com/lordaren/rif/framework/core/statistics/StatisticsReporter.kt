package com.lordaren.rif.framework.core.statistics

import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.statistics.ReportParam

/**
 * Adds the view model's room (its ids) to a built event;
 * the caller sends it with launch(). The four names are the view models' names for the same call.
 */
object StatisticsReporter {
    fun report(event: ReportParam, viewModel: BaseViewModel): ReportParam =
        viewModel.appendReportParams(event)

    fun create(event: ReportParam, viewModel: BaseViewModel): ReportParam = report(event, viewModel)

    fun createReport(event: ReportParam, viewModel: BaseViewModel): ReportParam = report(event, viewModel)

    fun with(event: ReportParam, viewModel: BaseViewModel): ReportParam = report(event, viewModel)
}
