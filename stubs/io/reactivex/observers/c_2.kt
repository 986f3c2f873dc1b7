// The short name under which the app's Kotlin code names RxJava 2's DisposableObserver (served by
// io.reactivex.rxjava2:rxjava): its subclasses override onNext/onError/onComplete and read isDisposed.
package io.reactivex.observers

typealias c_2<T> = DisposableObserver<T>
