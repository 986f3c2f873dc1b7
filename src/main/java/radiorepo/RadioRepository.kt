package radiorepo

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioPlayerData

/** The children's radio's server requests, as its play interceptors make them (blocking: call off the main thread). */
object RadioRepository {
    /** Radio [radioId]'s programme of [day] (0 today, 1 the next day). */
    @JvmStatic
    fun getRadioPlayerData(radioId: Long, day: Int): DataResult<ChildrenRadioPlayerData>? =
        ServerInterfaceManager.getChildrenRadioProgram(radioId, day)

    /** Today's timeline of radio [radioId] with fresh play addresses, asked as [refer] entered it. */
    @JvmStatic
    fun getRadioTimeLines(radioId: Long, refer: Int): DataResult<ChildrenRadioPlayerData>? =
        ServerInterfaceManager.getChildrenRadioProgram(radioId, 0, refer)
}
