package api

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioData
import io.reactivex.Observable

/** The children's radios as an Rx call (ServerInterfaceManager's request). */
object ChildrenRadioApi {
    /** The radio list; an unanswered request gives status -1 and no data. */
    @JvmStatic
    fun fetchRadioList(): Observable<DataResult<ChildrenRadioData>> = Observable.fromCallable {
        ServerInterfaceManager.getChildrenRadioList() ?: DataResult<ChildrenRadioData>(-1, null, null)
    }
}
