// Stand-in for the detail page's advert service (an ad service, not rebuilt): it has no adverts,
// so the page's advert slots stay empty; the builder keeps what the page sets.
package advert

import android.view.View
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert

class AdvertHelper private constructor(private val container: View?) {

    fun resume() {}

    fun pause() {}

    fun release() {}

    fun interface ShowCondition {
        fun canShow(): Boolean
    }

    fun interface ReportListener {
        fun onReport(view: View?, advert: ClientAdvert?, isTopAdvert: Boolean)
    }

    class AdvertBuilder {
        private var container: View? = null

        fun setShowCondition(condition: ShowCondition) = this

        fun setReportListener(listener: ReportListener) = this

        fun setContainer(view: View?) = apply { container = view }

        fun setParams(publishType: Int, id: Long, chapterId: Long, section: Int) = this

        fun setControlType(advertControlType: Int) = this

        /** The comment list's height changed: where the advert would sit below it. */
        fun update(value: Int) {}

        fun build(): AdvertHelper = AdvertHelper(container)
    }
}
