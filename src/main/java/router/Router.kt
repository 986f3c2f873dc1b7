package router

/** The jump by page type, under the name part of the code imports. */
typealias Router = ActionRouter
