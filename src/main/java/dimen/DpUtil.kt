package dimen

/** The dp/px converter under the package the AI search pieces import. */
typealias DpUtil = zj.DpUtil
