package dalsanex.ixrovik.listen.common.utils

/** The log upload ([XlogUploadUtils]) under the name the V6 player page calls. */
typealias LogUploader = XlogUploadUtils
