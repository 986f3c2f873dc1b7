/*
 * Limits the size of an Activity's saved-state Bundle using a switch and a byte limit read from
 * remote config. The size of outState is measured by marshalling it into a Parcel. When the size
 * reaches the limit, the event is reported with the user id and the nested Bundle under the
 * SavedStateRegistry key is emptied. All other keys are left in place.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import android.os.Bundle
import android.os.Parcel

import parcel.ParcelUtils
import dalsanex.ixrovik.baseutil.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.mediaplayer.model.ActSaveStateParam
import dalsanex.ixrovik.xlog.Xloger
import dalsanex.ixrovik.xlog.XlogerFactory

import config.ConfigManager
import json.JsonParser
import statistics.StatisticsReporter

private const val TAG = "ActSaveStateHelper"

object ActSaveStateHelper {

    /**
     * Read on first access and cached for the life of the object, so later config changes are not
     * seen. A null parse result falls back to a default built from two constants.
     */
    val actSaveStateParam: ActSaveStateParam by lazy {
        val configParam = ConfigManager.getParam(AppContextUtils.getContext(), "param_act_save_state_config")
        XlogerFactory.getLogger(Xloger).d(TAG, " configParam=$configParam")
        val param = JsonParser().fromJson(configParam, ActSaveStateParam::class.java)
        param ?: ActSaveStateParam(1, 339968L)
    }

    //计算并返回用于保存 Activity 状态的 Bundle 的大小
    fun getBundleSize(bundle: Any?): Int {
        // Null counts as 0 bytes, so logging a null entry does not fail.
        if (bundle == null) {
            return 0
        }
        // The size is the length of the marshalled bytes. The Parcel comes from the pool and is
        // recycled before the length is returned.
        val parcel = Parcel.obtain()
        parcel.writeValue(bundle)
        val bytes = parcel.marshall()
        ParcelUtils.recycle(parcel)
        return bytes.size
    }

    //保存 Activity 状态时，若 Bundle 超过限制则清空 SavedStateRegistry 保存的数据
    fun saveStateWithLimit(outState: Bundle, pageId: String?) {
        XlogerFactory.getLogger(Xloger).d(TAG, " switch=${actSaveStateParam.getSwitch()} maxBundleBytes=${actSaveStateParam.getMaxBundleBytes()}")
        // When the switch is off, the method returns before any measuring or logging of sizes.
        if(!actSaveStateParam.isOpen())
            return
        try {
            val originSize = getBundleSize(outState)
            XlogerFactory.getLogger(Xloger).d(TAG,
                " originSize=$originSize maxBundleBytes=${actSaveStateParam.getMaxBundleBytes()} pageId=$pageId"
            )
            // The limit is inclusive: with maxBundleBytes 1000, a Bundle of exactly 1000 bytes is
            // cleared.
            if (originSize >= actSaveStateParam.getMaxBundleBytes()) {
                reportOversizedState(originSize, actSaveStateParam.getMaxBundleBytes())
                for (key in outState.keySet()) {
                    val get = outState[key]
                    XlogerFactory.getLogger(Xloger).d(TAG, " pageId=$pageId key=$key")
                    if (key == "androidx.lifecycle.BundlableSavedStateRegistry.key") {
                        // If the value is not a Bundle, nothing is cleared, but the loop still
                        // stops at the break below.
                        val copy = get as? Bundle
                        if (copy != null) {
                            // This loop only logs each entry's size before the whole nested Bundle
                            // is cleared.
                            for (key1 in copy.keySet()) {
                                val get1 = copy[key1]
                                val size = getBundleSize(get1)
                                XlogerFactory.getLogger(Xloger).d(TAG, " key1=$key1 get1.size=$size")
                            }
                            copy.clear()
                            XlogerFactory.getLogger(Xloger).d(TAG, " pageId=$pageId clear success")
                        }
                        break
                    }

                }
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, so saving goes on with outState as it
            // stands.
            e.printStackTrace()
        }
    }

    /** Saves the page's state as [saveStateWithLimit] does, under the page's track id. */
    fun saveTrackId(outState: Bundle, trackId: String?) = saveStateWithLimit(outState, trackId)

    /**
     * Sizes and the user id are sent as strings under fixed parameter keys.
     */
    fun reportOversizedState(originSize: Int, maxBundleBytes: Long) {
        val params = HashMap<String, Any>()
        params["param_originSize"] = originSize.toString()
        params["param_maxBundleBytes"] = maxBundleBytes.toString()
        params["param_userId"] = AccountManager.getUserId().toString()
        StatisticsReporter.reportActSaveState(AppContextUtils.getContext(), params)
    }

}
