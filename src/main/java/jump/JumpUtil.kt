package jump

/** The page-type jump helper under the package part of the code imports. */
typealias JumpUtil = c4.JumpUtil
