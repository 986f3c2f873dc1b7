package d10

/** The emitter of an [n_2] source, under the name this package's callers import. */
typealias o_2<T> = kq.o_2<T>
