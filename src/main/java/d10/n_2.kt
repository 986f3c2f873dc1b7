package d10

/** The Rx observable under the short name the collect tab calls it by (see [kq.n_2]). */
typealias n_2<T> = kq.n_2<T>
