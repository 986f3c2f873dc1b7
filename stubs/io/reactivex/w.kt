// The short name under which the app's Kotlin code names RxJava 2's Single (served by io.reactivex.rxjava2:rxjava):
// RtcProvider declares w<Long> where its implementations return Single<Long>.
package io.reactivex

typealias w<T> = Single<T>
