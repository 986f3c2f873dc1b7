package ao

/** The count formatter (12000 is "1.2万") under the name the trends rows use. */
typealias TimeFormatter = com.zaltatro.kuikly.pages.lanren.utils.CountFormatter
