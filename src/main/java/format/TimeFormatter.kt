package format

/** The pages' count and date formatter under this package's name. */
typealias TimeFormatter = com.zaltatro.kuikly.pages.lanren.utils.TimeFormatter
