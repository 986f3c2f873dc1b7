package dimension

/** The dp/px converter under the package part of the code imports. */
typealias DpUtil = zj.DpUtil
