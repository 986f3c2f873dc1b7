package kq

/** The code's name for an Rx emitter. */
typealias o_2<T> = io.reactivex.ObservableEmitter<T>
