/*
 * A Throwable subclass that carries only an optional message and adds no state of its own.
 */
package dalsanex.ixrovik.listen.mediaplayer

class PlayStopStateError(message: String?) : Throwable(message)
