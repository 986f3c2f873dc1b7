package contract

import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen

/** A view of the listen history: told the entries once they are read (null or empty: none). */
interface RecentListenView {
    fun onDataLoaded(list: List<SyncRecentListen>?)
}
