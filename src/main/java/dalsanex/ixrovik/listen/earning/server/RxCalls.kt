package dalsanex.ixrovik.listen.earning.server

import io.reactivex.Observable

// The short name under which SyncOnlineEarningHelp waits for a request's reply (RxJava 2's
// blockingFirst).
internal fun <T : Any> Observable<T>.b(): T = blockingFirst()
