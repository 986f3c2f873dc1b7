package dalsanex.ixrovik.analytic.tme.model.lr.element

/**
 * 资源曝光信息与随之上报的扩展参数
 */
class ResReportInfoWrap(val resReportInfo: ResReportInfo, val extraParams: Map<String, Any?>?)
