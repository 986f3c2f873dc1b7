/*
 * Reports a text-advert item for its view: it traverses the page for the view, then records either
 * a VIP entrance with a fresh random UUID or an advert element built from the advert's fields. A
 * null advert reports nothing.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.fragment

import android.view.View

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.AdvertReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.VipEntranceInfo
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert

import java.util.UUID

/**
 * Used as the item reporter of the text advert flipper in AdMediaPlayerFragment.
 */
class AdvertClickReporter : (View, ClientAdvert?, Int) -> Unit {

    override fun invoke(view: View, clientAdvert: ClientAdvert?, pageNo: Int) {
        clientAdvert?.also {
            EventReport.pageReport().traversePage(view)
            if (it.vipOpenAdvert) { // 会员开通
                EventReport.elementReport().reportVipEntrance(VipEntranceInfo(view, 2, UUID.randomUUID().toString()))
            } else {
                EventReport.elementReport().reportAdvert(
                    AdvertReportInfo(
                        view,
                        it.hashCode(),
                        it.action,
                        pageNo,
                        it.text,
                        it.id,
                        it.url,
                        it.sourceType,
                        6
                    )
                )
            }
        }
    }
}
