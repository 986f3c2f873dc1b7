/*
 * Bundles what one resource exposure reports; the song data is not in the constructor but is set
 * afterwards, through the fields or the setters, and copy reuses the same hash and fields for
 * another view.
 */
package dalsanex.ixrovik.analytic.tme.model.lr.element

import android.view.View

/**
 * 资源曝光上报信息：曝光的视图、去重用的数据 hashCode，以及调用方按各自上报格式依次给出的字段
 * （位置、资源 id、名称、模块、关键词、trace id 等），原样随事件上报。
 */
class ResReportInfo(val view: View?, val dataHashCode: Int, vararg fields: Any?) {

    /** 调用方给出的字段，按传入顺序 */
    val fields: List<Any?> = fields.toList()

    /** 歌曲资源：歌曲 mid 与所属电台的 id、名称（调用方用属性或 set 方法赋值） */
    @JvmField
    var isSong: Boolean = false
    @JvmField
    var songMid: String? = null
    @JvmField
    var musicRadioId: String? = null
    @JvmField
    var musicRadioName: String? = null

    fun setSong(song: Boolean) { isSong = song }

    fun setSongMid(mid: String?) { songMid = mid }

    fun setMusicRadioId(id: String?) { musicRadioId = id }

    fun setMusicRadioName(name: String?) { musicRadioName = name }

    /** 同一资源换一个曝光视图（如深度曝光） */
    fun copy(view: View?): ResReportInfo = ResReportInfo(view, dataHashCode, *fields.toTypedArray()).also {
        // The constructor takes only the view, hash and fields, so the song data is copied by hand
        // here; without it the copy would report as a non-song.
        it.isSong = isSong
        it.songMid = songMid
        it.musicRadioId = musicRadioId
        it.musicRadioName = musicRadioName
    }
}
