// The short name under which the app's Kotlin code names RxJava 2's CompositeDisposable (served by
// io.reactivex.rxjava2:rxjava): BaseCreateLiveVM keeps its requests in one and disposes it (d()).
package io.reactivex.disposables

typealias a_2 = CompositeDisposable
