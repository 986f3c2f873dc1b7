package unit

/** The dp/px converter under the package the radio player imports. */
typealias DpUtil = zj.DpUtil
