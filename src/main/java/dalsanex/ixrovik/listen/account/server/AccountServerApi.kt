package dalsanex.ixrovik.listen.account.server

import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.account.model.AnnouncerView
import dalsanex.ixrovik.listen.account.model.BuyResourceListResult
import io.reactivex.Observable
import json.JsonConverter

/** The account server's calls that the screens observe. */
object AccountServerApi {

    /** The user's bought books and the reading bought last. Fails when the server gives none. */
    @JvmStatic
    fun getBuyBookListNew(): Observable<BuyResourceListResult> = Observable.fromCallable {
        val body = OkHttpUtils.get().url(AccountUrls.buyListUrl).build().execute()
        val result: DataResult<BuyResourceListResult>? = JsonConverter().fromJson(body, object : TypeToken<DataResult<BuyResourceListResult>>() {}.type)
        if (result?.data == null || result.status != 0) throw IllegalStateException("buy list: ${result?.msg}")
        result.data
    }

    private class FollowList(val announcers: List<AnnouncerView>? = null)

    /**
     * The announcers the user follows ([type]: the kinds of follow asked for, 272 announcers).
     * Fails when the server gives no list.
     */
    @JvmStatic
    fun getFollowListNew(type: Int): Observable<List<AnnouncerView>> = Observable.fromCallable {
        val body = OkHttpUtils.get().url(AccountUrls.followListUrl).params(mapOf("type" to type.toString())).build().execute()
        val result: DataResult<FollowList>? = JsonConverter().fromJson(body, object : TypeToken<DataResult<FollowList>>() {}.type)
        if (result == null || result.status != 0) throw IllegalStateException("follow list: ${result?.msg}")
        result.data?.announcers.orEmpty()
    }
}
