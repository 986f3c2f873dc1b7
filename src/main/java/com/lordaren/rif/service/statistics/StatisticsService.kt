/*
 * Contract for sending ReportData to statistics as a room-scoped service. Its onExitRoom only
 * defers to the RoomLifecycle default.
 */
package com.lordaren.rif.service.statistics

import com.lordaren.rif.reporter.data.ReportData
import com.lordaren.rif.service.RoomLifecycle

interface StatisticsService: RoomLifecycle {
    fun report(data: ReportData)

    override fun onExitRoom() {
        super.onExitRoom()
    }
}
