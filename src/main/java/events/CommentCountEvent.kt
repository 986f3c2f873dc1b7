/*
 * The comments package's comment-count event, under this package's name.
 */
package events

typealias CommentCountEvent = comments.CommentCountEvent
