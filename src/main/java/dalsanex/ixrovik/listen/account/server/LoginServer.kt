package dalsanex.ixrovik.listen.account.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.book.data.AcquireResult
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kq.n_2

/** The account server's decoration requests that the player's super-member banner makes. */
object LoginServer {

    private const val HOST = "https://m.app.example"

    /** Wears the decoration [decoId] of [decoType] (1 head-picture frame, 2 comment background, 3 player skin). */
    @JvmStatic
    fun equipDecoration(opType: Int, decoType: Int, decoId: Int): n_2<DataResult<AcquireResult>> =
        post("/account/decoration/equip", opType, decoType, decoId)

    /** Claims the badge or medal [decoId] of [decoType] (5 badge, 6 medal). */
    @JvmStatic
    fun claimDecoration(opType: Int, decoType: Int, decoId: Int): n_2<DataResult<AcquireResult>> =
        post("/account/decoration/claim", opType, decoType, decoId)

    private fun post(path: String, opType: Int, decoType: Int, decoId: Int): n_2<DataResult<AcquireResult>> =
        n_2(Observable.fromCallable {
            val body = OkHttpUtils.post().url(HOST + path)
                .addParams("opType", opType.toString())
                .addParams("decoType", decoType.toString())
                .addParams("decoId", decoId.toString())
                .build().execute() ?: throw IllegalStateException("no answer")
            Gson().fromJson<DataResult<AcquireResult>>(body, object : TypeToken<DataResult<AcquireResult>>() {}.type)
                ?: throw IllegalStateException("bad answer")
        }.subscribeOn(Schedulers.io()))
}
