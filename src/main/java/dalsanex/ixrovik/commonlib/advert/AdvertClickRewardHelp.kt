package dalsanex.ixrovik.commonlib.advert

import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.basedata.ClientAdvert
import json.JsonConverter

/**
 * Asks the server for the reward of an ad the user watched or clicked. The request blocks, so it is
 * made off the main thread; [requestReward]'s callback gets the server's status (0 granted) and its
 * message, or -1 when no readable reply came.
 */
class AdvertClickRewardHelp {

    fun requestReward(
        rewardType: Int,
        advert: ClientAdvert?,
        posId: String,
        verifyContent: String,
        callback: (status: Int, errorMsg: String) -> Unit
    ) {
        val builder = OkHttpUtils.post()
            .url(REWARD_URL)
            .addParams("type", rewardType.toString())
            .addParams("posId", posId)
            .addParams("verifyContent", verifyContent)
        advert?.let { builder.addParams("advertId", it.id.toString()) }
        val reply = JsonConverter().fromJson(builder.build().execute(), BaseModel::class.java)
        if (reply == null) {
            callback(-1, "")
        } else {
            callback(reply.status, reply.msg ?: "")
        }
    }

    companion object {
        private const val REWARD_URL = "https://m.app.example/yyting/advert/clickReward"
    }
}
