package d10

/** RxJava 2's Observer under the short name the player's dialogs subscribe with. */
typealias s_2<T> = io.reactivex.Observer<T>
