/*
 * Wraps the ExoPlayer so that pausing can trigger a play-time report. The constructor loads a list
 * of source file names from a JSON switch value. Each setPlayWhenReady(false) then scans the
 * current call stack. If any frame's file name is in that list, it reports the playing item
 * through the lazily created PlayTimeStatistics, which is shared via its getter.
 */
package dalsanex.ixrovik.mediaplayer.simplenew

import android.content.Context
import android.util.Log

import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import k.a.p.b.SwitchUtil
import k.a.r.MediaPlayerManager
import k.a.r.d.PlayTimeStatistics

class ReportExoPlayer(context: Context,
                               renderersFactory: RenderersFactory,
                               trackSelector: TrackSelector,
                               loadControl: LoadControl) : SimpleExoPlayer(renderersFactory, trackSelector, loadControl) {

    var context: Context = context
        private set

    private val playTimeStatistics: PlayTimeStatistics by lazy { PlayTimeStatistics() }
    private lateinit var errorPageTypeList: MutableList<String>

    fun getPlayTimeStatisticsManager(): PlayTimeStatistics {
        return playTimeStatistics
    }

    init {
        parseErrorPageTypeList()
    }

    private class StringListTypeToken : TypeToken<List<String>>()

    /**
     * 解析配置列表，配置为空时使用默认值
     */
    fun parseErrorPageTypeList() {

        try {
            val config =
                SwitchUtil.getSwitchValue(context, "param_player_method_stack_report_switch")
            // A Gson failure jumps to the catch before the list is assigned, leaving the lateinit
            // list unset. A later check then throws, and setPlayWhenReady discards that exception.
            val configList: List<String>? = Gson().fromJson<List<String>>(config, StringListTypeToken().type)
            errorPageTypeList = ArrayList()
            // A null or empty JSON array falls back to a one-entry default.
            if (configList.isNullOrEmpty()) {
                errorPageTypeList.add("HeadSetReceiver.java")
            } else {
                errorPageTypeList.addAll(configList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkStackAndReport(playWhenReady: Boolean) {
        if (playWhenReady == false) {
            //Note:播放器停止播放时，若调用栈中包含配置的文件名，获取MusicItem然后进行上报。
            val errorStack = Log.getStackTraceString(Throwable())
            var hasFind = false
            // For a piece like " x.HeadSetReceiver.onReceive(HeadSetReceiver.java:42)", the text
            // between the first "(" and the last ":" gives "HeadSetReceiver.java".
            errorStack.split("at").forEach { str ->
                val startIndex = str.indexOf("(")
                val end = str.lastIndexOf(":")
                if (startIndex != -1 && end != -1) {
                    val fileName = str.substring(startIndex + 1, end)
                    if (errorPageTypeList.contains(fileName)) {
                        hasFind = true
                    }
                }
            }
            if (hasFind) {
                // With no controller, the item is null and is still passed to report.
                val item = MediaPlayerManager.getInstance().controller?.playingItem
                getPlayTimeStatisticsManager().report(item)
            }
        }
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        super.setPlayWhenReady(playWhenReady)
        // Runs after the player state has changed, and any exception from the check is swallowed.
        try {
            checkStackAndReport(playWhenReady)
        } catch (e: Exception) {
        }
    }

}
