package http

/** A request callback that reads the JSON answer as the type its token carries ([callback.TypeTokenCallback]). */
typealias JsonCallback<T> = callback.TypeTokenCallback<T>
