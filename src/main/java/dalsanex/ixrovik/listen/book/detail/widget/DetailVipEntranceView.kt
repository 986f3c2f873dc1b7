/*
 * Shows a VIP entrance for one resource detail, with its layout inflated and its icon tinted at
 * construction. The setData call stores the position, title, id and detail, fills in the minimum
 * VIP price text and reports an exposure event. A click reports a click event and, once setData
 * has stored a detail, passes that detail and the position to VipDetailHelper.
 */
package dalsanex.ixrovik.listen.book.detail.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.VipEntranceInfo
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.utils.VipDetailHelper
import dalsanex.ixrovik.listen.databinding.LayoutDetailVipEntranceBinding
import dalsanex.ixrovik.pro.R
import extensions.toLongValue
import format.NumberFormatUtil
import module.ModuleTypes
import java.util.UUID
import report.ReportHelper

class DetailVipEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var position: Int = 0
    private var title: String? = null
    private var resourceId: String? = null
    private var resourceDetail: ResourceDetail? = null
    private lateinit var viewBinding: LayoutDetailVipEntranceBinding

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        viewBinding = LayoutDetailVipEntranceBinding.inflate(LayoutInflater.from(context), this, true)
        viewBinding.ivVipIcon.setColorFilter(Color.WHITE)
        viewBinding.root.setOnClickListener {
            // The position stays 0 until setData runs, and it indexes ModuleTypes.names, so it
            // must lie within that list's range.
            ReportHelper.reportClick(
                AppContextUtils.getAppContext(),
                ModuleTypes.names[position],
                "",
                "vip会员",
                title,
                resourceId,
                "",
                "",
                "",
                ""
            )
            // Nothing opens until setData has run with a non-null detail, because setData is the
            // only place resourceDetail is set.
            resourceDetail?.let { VipDetailHelper.handleVipEntranceClick(it, position) }
        }
    }

    fun setData(detail: ResourceDetail?, position: Int) {
        // A null detail leaves all earlier state and the text unchanged, and nothing is reported.
        detail ?: return
        this.position = position
        this.title = detail.name
        this.resourceId = detail.id.toString()
        this.resourceDetail = detail

        // A missing priceInfo or a null minimum price is formatted as 0.0.
        viewBinding.tvVipText.text = resources.getString(
            R.string.detail_drawer_vip_entrance_text,
            NumberFormatUtil.formatPrice(detail.priceInfo?.vipMinimumPrice ?: 0.0)
        )

        // Each call builds a new random UUID, so two setData calls report two separate exposures.
        // The last argument is 0 for position 0 and 1 for any other position, so position 3 gives
        // 1.
        EventReport.getReporter().reportVipEntrance(
            VipEntranceInfo(
                viewBinding.root,
                17,
                UUID.randomUUID().toString(),
                resourceId.toLongValue(),
                if (position == 0) 0 else 1
            )
        )
    }
}
