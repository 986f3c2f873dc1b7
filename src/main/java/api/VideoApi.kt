package api

/** The short-video server calls, under the package some files import. */
typealias VideoApi = oj.VideoApi
