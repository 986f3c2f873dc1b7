package com.lordaren.rif.client.api.statistics

import com.lordaren.rif.service.statistics.ReportParam

/**
 * Event reporting; a null result means no event was built.
 */
interface IStatistics {

    /**
     * 埋点事件上报
     * @param page              上报页面
     * @param mainModule        上报主模块
     * @param subModule         上报子模块
     * @param operation         具体的操作行为
     */
    fun report(page: String?, mainModule: String?, subModule: String?, operation: String?): ReportParam?
}
