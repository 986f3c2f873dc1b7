/*
 * Base for rank items shown to the user. Subclasses fix the name and type, and the from extension
 * fills the display fields. A click opens jumpLink in a web page titled with name, or shows a
 * network error toast when offline.
 */
package com.lordaren.rif.business.viewmodel.rank.model

import android.content.Context

import com.lordaren.rif.business.R
import com.lordaren.rif.common.utils.NetworkHelper
import com.lordaren.rif.service.webpage.LiveWebPage
import com.lordaren.rif.widget.dialog.CommonToast

abstract class RankModel(val name: String, val type: Int) {

    var icon = ""
    var content = ""
    var jumpLink = ""
    var duration = 0

    open fun onClick(context: Context) {
        if (!NetworkHelper.isNetworkAvailable(context)) {
            CommonToast.showErrorRes(context, R.string.rif_business_common_network_error)
        } else {
            LiveWebPage.startWebPage(context, jumpLink, name)
        }
    }

    override fun toString(): String {
        return "RankModel(" +
                "name=$name," +
                "type=$type," +
                "icon=$icon," +
                "content=$content," +
                "jumpLink=$jumpLink," +
                "duration=$duration)"
    }
}
