/*
 * Formats the first entries of a rank list as text, one line per entry, using a private formatter
 * class for each TopRankInfo.
 */
package com.lordaren.rif.business.viewmodel.topinfo.model

import java.util.Locale

class ShowRankList(private val rankList: MutableList<TopRankInfo>) {
    fun topToString(tops: Int): String {
        val builder = StringBuilder("")
        var i = 0
        // Stops at the smaller of tops and the list size, so tops of zero or less gives an empty
        // string.
        while (i < tops && i < rankList.size) {
            val info = RankInfoText(rankList[i])
            // Labels count from zero, so the first entry prints as Top_0.
            builder.append(String.format(Locale.getDefault(), "Top_%d: ", i))
                .append(info.toString())
                .append("\n")
            i++
        }
        return builder.toString()
    }

    private class RankInfoText(private val info: TopRankInfo) {
        override fun toString(): String {
            return String.format(
                Locale.getDefault(), "[%s: %s, %s, val-%s]",
                info.nick, info.uid, info.logo, info.value
            )
        }
    }
}
