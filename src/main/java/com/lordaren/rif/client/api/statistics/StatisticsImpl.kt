/*
 * Builds a report event through EventBuilder once the SDK version check passes; on failure it logs
 * the code and returns null instead of an event.
 */
package com.lordaren.rif.client.api.statistics

import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.ReportParam
import com.lordaren.rif.service.statistics.builder.EventBuilder

class StatisticsImpl : IStatistics {

    /**
     * 埋点事件上报
     * @param page              上报页面
     * @param mainModule        上报主模块
     * @param subModule         上报子模块
     * @param operation         具体的操作行为
     */
    override fun report(
        page: String?,
        mainModule: String?,
        subModule: String?,
        operation: String?
    ): ReportParam? {
        val errorCode = LiveClientInternal.checkSdkVersionAvailable()
        if (errorCode != 0) {
            Logger.error(TAG, "[report] errorCode:$errorCode")
            return null
        }

        // A null page is turned into an empty string, while the other three fields go to the
        // builder as given, null included.
        return EventBuilder.page(page ?: "")
            .mainModule(mainModule)
            .subModule(subModule)
            .operation(operation)
            .build()
    }

    companion object {

        private const val TAG = "StatisticsImpl"
    }
}
