/*
 * Shows one purchase entrance in a detail drawer header, choosing from the bound resource detail,
 * the publish type and the user's VIP state which title, subtitle, button text and root click
 * action to show. bindDetail stores the detail in fields, then bindStateView picks the state and
 * TimerHelper attaches a countdown to the payment button. Every click ends at the root listener,
 * which the latest bind replaces. For chapter and book purchases, a click runs a coroutine that
 * works out the chapter to buy, fetches its page of chapters off the main thread, converts the
 * matching entry and opens the chapter payment dialog.
 */
package dalsanex.ixrovik.listen.book.detail.widget.drawerheaderentrance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.widget.payment.PriceFormatter
import dalsanex.ixrovik.commonlib.utils.VipReportParams
import dalsanex.ixrovik.listen.book.controller.helper.ChapterPriceHelper
import dalsanex.ixrovik.listen.book.data.AlbumChapterRequestParam
import dalsanex.ixrovik.listen.book.data.EntityPrice
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.book.utils.ChapterIndexUtil
import dalsanex.ixrovik.listen.book.utils.PaymentDialogHelper
import dalsanex.ixrovik.listen.book.utils.ProgramChapterUtil
import dalsanex.ixrovik.listen.book.utils.PurchaseStateChecker
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.common.utils.ListenFlags
import dalsanex.ixrovik.listen.databinding.LayoutDetailDrawerHeadSinglePurchaseEntranceBinding
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundConstrainLayout
import countdown.TimerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.LogConfig
import log.LogFactory
import numeric.NumberParser
import router.RouterFacade
import user.ServerTime

/**
 * The inflated layout root is not added as a child of this layout; getView hands it out, and
 * gotoSinglePurchasePage later needs that root to sit in a view tree with a lifecycle owner.
 */
class SinglePurchaseEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundConstrainLayout(context, attrs, defStyleAttr), DetailEntranceBindable {

    private val logTag = "SinglePurchaseEntranceView"
    private lateinit var binding: LayoutDetailDrawerHeadSinglePurchaseEntranceBinding

    /**
     * These fields change only when a non-null detail is bound, so binding null keeps the previous
     * resource and rebinds the views with it.
     */
    private var publishType: Int = 0
    private var resourceName: String? = null
    private var resourceId: String? = null
    private var resourceDetail: ResourceDetail? = null

    init {
        initBinding(context)
    }

    /**
     * Returns null only while the binding has not been inflated, which init does during
     * construction.
     */
    override fun getView(): View? = if (::binding.isInitialized) binding.root else null

    override fun bindDetail(resourceDetail: ResourceDetail?, publishType: Int) {
        setDetailAndRefresh(resourceDetail, publishType)
    }

    private fun initBinding(context: Context) {
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        // attachToParent is false, so the root is created with this view's layout params but stays
        // detached.
        binding = LayoutDetailDrawerHeadSinglePurchaseEntranceBinding.inflate(layoutInflater, this, false)
    }

    private fun setDetailAndRefresh(resourceDetail: ResourceDetail?, publishType: Int) {
        // A null detail skips the field update, yet the views are still refreshed below from
        // whatever state was stored before.
        resourceDetail?.let {
            this.publishType = publishType
            this.resourceName = it.name
            this.resourceId = it.id.toString()
            this.resourceDetail = it
        }

        bindAndReport()
    }

    private fun bindAndReport() {
        bindStateView()

        // The album id is stored as a string and parsed back here, so it goes through NumberParser
        // when resourceId was never set.
        val albumId: Long = NumberParser.parseLong(resourceId)
        val source: Int = VipReportParams.getSource(publishType)
        // The countdown is tied to the payment button, keyed by album id and a report source
        // derived from the publish type.
        TimerHelper.getInstance().bindCountdown(binding.tvGotoPayment, albumId, source)
    }

    private fun bindStateView() {
        val detail: ResourceDetail? = resourceDetail
        // Button clicks are forwarded to the root, so the root listener set by the chosen branch
        // below handles both.
        binding.tvGotoPayment.setOnClickListener {
            binding.root.performClick()
        }

        when {
            // Branch order decides precedence: a purchased album wins over chapter purchase,
            // chapter over book purchase, and anything else falls back to the VIP entrance.
            PurchaseStateChecker.isAlbumPurchased(detail, publishType) -> {
                binding.title.text = context.getString(R.string.purchase_album_permanent_access)
                binding.subTitle.text = context.getString(R.string.you_have_purchased_this_album)
                binding.tvGotoPayment.text = context.getString(R.string.view_my_purchases)
                binding.root.setOnClickListener {
                    openWallet()
                }
            }

            PurchaseStateChecker.isChapterPurchase(detail, publishType) -> {
                // Logic for chapter purchase state
                when {
                    // Non-VIP users see the undiscounted per-chapter list price.
                    !ServerTime.isVip() -> {
                        binding.title.text = context.getString(R.string.purchase_album_permanent_access)
                        binding.subTitle.text = context.getString(R.string.album_requires_coin_to_listen)
                        setButtonWithBuyChapter(detail?.priceInfo?.price?.toDouble())
                        binding.root.setOnClickListener {
                            gotoSinglePurchasePage()
                        }
                    }

                    // VIP users with a VIP discount see the reduced price, for example price 10
                    // with discount value "0.8" gives 8.0.
                    ServerTime.isVip() && PurchaseStateChecker.hasVipDiscount(detail) -> {
                        binding.title.text = context.getString(R.string.purchase_album_permanent_access)
                        binding.subTitle.text = context.getString(
                            R.string.vip_discount_for_single_chapter,
                            PurchaseStateChecker.getVipDiscountText(detail)
                        )
                        setButtonWithBuyChapter(calculateVipPrice(detail?.priceInfo))
                        binding.root.setOnClickListener {
                            gotoSinglePurchasePage()
                        }
                    }

                    // VIP users without a discount see the full per-chapter price.
                    ServerTime.isVip() && !PurchaseStateChecker.hasVipDiscount(detail) -> {
                        binding.title.text = context.getString(R.string.purchase_album_permanent_access)
                        binding.subTitle.text = context.getString(R.string.vip_enjoy_discount_purchase)
                        setButtonWithBuyChapter(detail?.priceInfo?.price?.toDouble())
                        binding.root.setOnClickListener {
                            gotoSinglePurchasePage()
                        }
                    }
                }
            }

            // Same three VIP cases as above, but the button shows a price for the whole book.
            PurchaseStateChecker.isBookPurchase(detail) -> {
                // Logic for book purchase state
                when {
                    !ServerTime.isVip() -> {
                        binding.title.text = context.getString(R.string.purchase_album_permanent_access)
                        binding.subTitle.text = context.getString(R.string.album_requires_coin_to_listen)
                        setButtonWithBuyBook(detail?.priceInfo?.price?.toDouble())
                        binding.root.setOnClickListener {
                            gotoSinglePurchasePage()
                        }
                    }

                    ServerTime.isVip() && PurchaseStateChecker.hasVipDiscount(detail) -> {
                        binding.title.text = context.getString(R.string.purchase_album_permanent_access)
                        binding.subTitle.text = context.getString(
                            R.string.vip_discount_for_single_chapter,
                            PurchaseStateChecker.getVipDiscountText(detail)
                        )
                        setButtonWithBuyBook(calculateVipPrice(detail?.priceInfo))
                        binding.root.setOnClickListener {
                            gotoSinglePurchasePage()
                        }
                    }

                    ServerTime.isVip() && !PurchaseStateChecker.hasVipDiscount(detail) -> {
                        binding.title.text = context.getString(R.string.purchase_album_permanent_access)
                        binding.subTitle.text = context.getString(R.string.vip_enjoy_discount_purchase)
                        setButtonWithBuyBook(detail?.priceInfo?.price?.toDouble())
                        binding.root.setOnClickListener {
                            gotoSinglePurchasePage()
                        }
                    }

                    else -> bindVipEntrance()
                }
            }

            else -> {
                // Logic for VIP purchase state
                bindVipEntrance()
            }
        }
    }

    /**
     * A null price, such as missing priceInfo, shows an error text in place of a price.
     */
    private fun setButtonWithBuyChapter(price: Double?) {
        if (price == null) {
            binding.tvGotoPayment.text = context.getString(R.string.error_get_price)
        } else {
            binding.tvGotoPayment.text =
                context.getString(R.string.price_for_each_chapter, PriceFormatter.formatPrice(price))
        }
    }

    private fun setButtonWithBuyBook(price: Double?) {
        if (price == null) {
            binding.tvGotoPayment.text = context.getString(R.string.error_get_price)
        } else {
            binding.tvGotoPayment.text =
                context.getString(R.string.price_for_entire_book, PriceFormatter.formatPrice(price))
        }
    }

    /**
     * Shown when no single-purchase state applies; the button price comes from VipSuiteManager,
     * not from the resource.
     */
    private fun bindVipEntrance() {
        binding.title.text = context.getString(R.string.vip_entrance_title)
        binding.subTitle.text = context.getString(R.string.vip_entrance_sub_title)
        val vipPrice = PriceFormatter.formatPriceValue(VipSuiteManager.getVipPrice())
        binding.tvGotoPayment.text =
            context.getString(R.string.detail_vip_entrance_button_n_yuan_vip, vipPrice)

        binding.root.setOnClickListener {
            // A click before any detail was bound does nothing.
            val detail = resourceDetail ?: return@setOnClickListener
            PaymentDialogHelper.showPaymentDialog(detail, publishType, sourceType = 0)
        }
    }

    private fun gotoSinglePurchasePage() {
        // The lifecycle owner comes from the detached binding root's view tree, so it is null
        // unless that root has been placed under an owner; both nulls end in a log and a toast.
        val lifecycleOwner: LifecycleOwner? = ViewTreeLifecycleOwner.get(binding.root)
        val detail = resourceDetail
        if (lifecycleOwner == null || detail == null) {
            LogFactory.getLogger(LogConfig.moduleName)
                .i(logTag, "gotoSinglePurchasePage null data, lifecycleOwner: $lifecycleOwner or resourceDetail: $detail")
            showOpenVipDialogErrorToast()
            return
        }

        // The work is scoped to that lifecycle, so it is cancelled along with it.
        lifecycleOwner.lifecycleScope.launch {
            // Only book (0) and program (2) resources support single purchase
            if (publishType != 0 && publishType != 2) {
                LogFactory.getLogger(LogConfig.moduleName).i(logTag, "error publishType: $publishType")
                showOpenVipDialogErrorToast()
                return@launch
            }

            val priceInfo = detail.priceInfo
            // Without price info the purchase starts from index 0.
            val playIndex: Int = if (priceInfo != null) {
                if (publishType == 0) {
                    ChapterPriceHelper.getBookPurchaseIndex(priceInfo)
                } else {
                    ChapterPriceHelper.getProgramPurchaseIndex(priceInfo)
                }
            } else {
                0
            }

            // The chapter index helpers receive playIndex + 1 and turn it into the page number
            // used for the fetch and the conversion.
            val pageNum: Int = if (publishType == 0) {
                ChapterIndexUtil.getBookChapterIndex(
                    playIndex + 1,
                    detail.sort,
                    detail.sections
                )
            } else {
                ChapterIndexUtil.getProgramChapterIndex(
                    playIndex + 1,
                    detail.sections
                )
            }

            // The fetch runs on the IO dispatcher; fetchChapterList also switches there itself.
            val list: List<Any>? = withContext(Dispatchers.IO) {
                fetchChapterList(detail, pageNum, publishType)
            }

            // A failed or null fetch only shows a toast and opens no dialog.
            if (list == null) {
                ToastUtil.showToast(context.getString(R.string.error_fetch_chapter_list))
                return@launch
            }

            // If no matching chapter is found on the page, the coroutine ends without any message.
            val chapterItem: ResourceChapterItem = buildChapterItem(
                list,
                playIndex,
                pageNum,
                detail
            ) ?: return@launch

            PaymentDialogHelper.showChapterPaymentDialog(detail, chapterItem, null, null)
        }
    }

    /**
     * Picks the chapter at listenChapterIndex from one fetched page and converts it into a payable
     * item tagged with album id, name and cover; unknown item types give null.
     */
    private fun buildChapterItem(
        albumChapterItems: List<Any>,
        listenChapterIndex: Int,
        pageNum: Int,
        detail: ResourceDetail
    ): ResourceChapterItem? {
        // Chapters are fetched in pages of 50
        val chapterItem: Any =
            albumChapterItems.getOrNull(listenChapterIndex % 50) ?: return null

        // Book items carry the page number, while program items carry an index computed from
        // listenChapterIndex without the +1 used for the page number.
        val item = when (chapterItem) {
            is ResourceChapterItem.BookChapterItem ->
                ResourceChapterItem.BookChapterItem.convert(
                    detail.id,
                    detail.name,
                    detail.cover,
                    chapterItem,
                    pageNum
                )

            is ResourceChapterItem.ProgramChapterItem ->
                ResourceChapterItem.ProgramChapterItem.convert(
                    detail.id,
                    detail.name,
                    detail.cover,
                    chapterItem,
                    ChapterIndexUtil.getProgramChapterIndex(
                        listenChapterIndex,
                        detail.sections
                    )
                )

            else -> null
        }
        return item
    }

    /**
     * Returns the raw chapter list for one page; the request flags combine the base flag, bit 1
     * and the extra flag.
     */
    private suspend fun fetchChapterList(detail: ResourceDetail, pageNum: Int, publishType: Int) =
        withContext(Dispatchers.IO) {
            if (publishType == 0) {
                // Book requests pass sort order and sections so the server pages match what
                // ChapterIndexUtil computed.
                ServerInterfaceManager.getBookChapterList(
                    ListenFlags.getBaseFlag() or 1 or ListenFlags.getExtraFlag(),
                    detail.id,
                    pageNum,
                    detail.sort,
                    detail.sections,
                    0
                )
            } else {
                // Program requests ask for 50 items per page, the same size buildChapterItem
                // assumes.
                ServerInterfaceManager.getProgramChapterList(
                    ListenFlags.getBaseFlag() or 1 or ListenFlags.getExtraFlag(),
                    AlbumChapterRequestParam(
                        detail.id,
                        pageNum,
                        50,
                        detail.sort
                    )
                ).let {
                    // The fetched program list is re-sorted to the album's sort order before it is
                    // returned, so indexes line up with the detail's ordering.
                    ProgramChapterUtil.updateChapterSort(detail.sort, it)
                    it
                }
            }
        }

    private fun showOpenVipDialogErrorToast() {
        ToastUtil.showToast(context.getString(R.string.error_open_vip_dialog))
    }

    /**
     * Multiplies the given price by the VIP discount value; the discount is read from the stored
     * resourceDetail, not from the priceInfo argument, though both callers pass that same detail's
     * priceInfo.
     */
    private fun calculateVipPrice(priceInfo: EntityPrice?): Double? {
        priceInfo ?: return null
        // A missing VIP discount or a value that does not parse as a number counts as 1.0, which
        // leaves the full price.
        val vipDiscount: Double =
            resourceDetail?.priceInfo?.discounts?.firstOrNull { discount ->
                discount.type == EntityPrice.Discount.DISCOUNT_TYPE_VIP
            }?.value?.toDoubleOrNull() ?: 1.0
        return priceInfo.price * vipDiscount
    }

    /**
     * Opens the list of purchased items in the wallet.
     */
    private fun openWallet() {
        // Navigation goes through the router by path string, so the destination must be registered
        // under this exact route.
        RouterFacade.getRouter()
            .build("/account/wallet/bought")
            .navigation()
    }
}
