package display

/** The dp/px converter under the package the SVIP comment-background section imports. */
typealias DpUtil = zj.DpUtil
