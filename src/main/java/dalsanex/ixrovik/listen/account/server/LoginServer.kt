package dalsanex.ixrovik.listen.account.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.book.data.AcquireResult
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The account server's decoration requests that the player's super-member banner makes. */
object LoginServer {

    private const val HOST = "https://m.app.example"

    /** Wears the decoration [decoId] of [decoType] (1 head-picture frame, 2 comment background, 3 player skin). */
    @JvmStatic
    fun equipDecoration(opType: Int, decoType: Int, decoId: Int): Observable<DataResult<AcquireResult>> =
        post("/account/decoration/equip", opType, decoType, decoId)

    /** Claims the badge or medal [decoId] of [decoType] (5 badge, 6 medal). */
    @JvmStatic
    fun claimDecoration(opType: Int, decoType: Int, decoId: Int): Observable<DataResult<AcquireResult>> =
        post("/account/decoration/claim", opType, decoType, decoId)

    /** Claims [decoId] of [decoType] from [sourcePage] (the SVIP privilege tab's nameplate and medals); null without an answer. */
    suspend fun acquireDecoration(decoType: Int, decoId: Long, sourcePage: String): DataResult<AcquireResult>? =
        answer(post("/account/decoration/claim", 0, decoType, decoId.toInt(), mapOf("sourcePage" to sourcePage)))

    /** Wears [decoId] of [decoType], as [announcerId]'s (0: no announcer's) and from [sourcePage]. */
    suspend fun equipDecoration(announcerId: Long, decoType: Int, decoId: Long, sourcePage: String): DataResult<AcquireResult>? =
        answer(post("/account/decoration/equip", 0, decoType, decoId.toInt(), mapOf("announcerId" to "$announcerId", "sourcePage" to sourcePage)))

    /** Takes off [decoId] of [decoType] (opType 1). */
    suspend fun unequipDecoration(decoType: Int, decoId: Long): DataResult<AcquireResult>? =
        answer(post("/account/decoration/equip", 1, decoType, decoId.toInt()))

    private suspend fun answer(request: Observable<DataResult<AcquireResult>>): DataResult<AcquireResult>? =
        withContext(Dispatchers.IO) { runCatching { request.blockingFirst() }.getOrNull() }

    private fun post(path: String, opType: Int, decoType: Int, decoId: Int, extra: Map<String, String> = emptyMap()): Observable<DataResult<AcquireResult>> =
        Observable.fromCallable {
            val body = OkHttpUtils.post().url(HOST + path)
                .addParams("opType", opType.toString())
                .addParams("decoType", decoType.toString())
                .addParams("decoId", decoId.toString())
                .apply { extra.forEach { (k, v) -> addParams(k, v) } }
                .build().execute() ?: throw IllegalStateException("no answer")
            Gson().fromJson<DataResult<AcquireResult>>(body, object : TypeToken<DataResult<AcquireResult>>() {}.type)
                ?: throw IllegalStateException("bad answer")
        }.subscribeOn(Schedulers.io())
}
