/*
 * Holds one song's four string fields and turns them to and from JSON. The companion is the
 * JsonCodec for LRMusic: fromJson(String) parses the text and passes it to the JSONObject
 * overload, and toJson writes the same four keys.
 */
package com.zaltatro.kuikly.pages.lanren.base.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import json.JsonCodec

/** A song as the server and the player know it. */
class LRMusic {
    var songMid: String = ""
    var songName: String = ""
    var singerName: String = ""
    var albumCover: String = ""

    companion object : JsonCodec<LRMusic> {
        /**
         * Reads each field under the key toJson writes, so a string from toJson reads back into
         * the same four values.
         */
        fun fromJson(json: JSONObject) = LRMusic().apply {
            songMid = json.optString("songMid")
            songName = json.optString("songName")
            singerName = json.optString("singerName")
            albumCover = json.optString("albumCover")
        }

        override fun fromJson(json: String): LRMusic = fromJson(JSONObject(json))

        override fun toJson(obj: LRMusic): String = JSONObject()
            .put("songMid", obj.songMid)
            .put("songName", obj.songName)
            .put("singerName", obj.singerName)
            .put("albumCover", obj.albumCover)
            .toString()
    }
}
