// The short name under which the app's Kotlin code names RxJava 2's DisposableObserver (served by
// io.reactivex.rxjava2:rxjava): CalendarSignObserver overrides onNext/onError/onComplete.
package io.reactivex.observers

typealias c<T> = DisposableObserver<T>
