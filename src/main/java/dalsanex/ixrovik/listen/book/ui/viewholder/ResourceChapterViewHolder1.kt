/*
 * Fills one chapter row of a RecyclerView list from a UserResourceChapterItem, with each bind
 * method setting one group of the row's views. bindDownloadState asks isChapterAccessible whether
 * the chapter can be played, then either hides the download widget or maps the item's download
 * status to a widget state. bindChapterInfo sets the text fields and calls bindLastRecord, which
 * calls updateRightLayoutRule to move the right-hand block depending on whether a listen-record
 * line is shown. Lock animation, buy, pay and lock states are decided by ChapterPermissionHelper
 * or by the custom state views themselves.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.ChapterTimeFormatter
import dalsanex.ixrovik.baseutil.utils.DurationUtils
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.listen.book.controller.helper.ChapterPermissionHelper
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem.UserResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.ui.widget.ChapterBuyStateView
import dalsanex.ixrovik.listen.book.ui.widget.ChapterLockStateView
import dalsanex.ixrovik.listen.book.ui.widget.ChapterPayStateView
import dalsanex.ixrovik.listen.book.ui.widget.DownloadStateView
import dalsanex.ixrovik.listen.book.utils.AccountHelper
import dalsanex.ixrovik.listen.common.utils.ChapterHelper
import dalsanex.ixrovik.pro.R

import com.airbnb.lottie.LottieAnimationView

import strategy.ChapterStrategyUtils

import io.reactivex.disposables.CompositeDisposable

class ResourceChapterViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField var tvPos: TextView = itemView.findViewById(R.id.tv_pos)
        @JvmField var tvName: TextView = itemView.findViewById(R.id.tv_name)
        @JvmField var tvTimeLength: TextView = itemView.findViewById(R.id.tv_time_length)
        @JvmField var tvUpdateTime: TextView = itemView.findViewById(R.id.tv_update_time)
        @JvmField var tvListenRecord: TextView = itemView.findViewById(R.id.tv_listen_record)
        @JvmField var rightLayout: View = itemView.findViewById(R.id.rightLayout)
        @JvmField var tvResourceFrom: TextView = itemView.findViewById(R.id.tv_resource_from)
        @JvmField var downloadStateView: DownloadStateView = itemView.findViewById(R.id.downloadStateView)
        @JvmField var chapterBuyStateView: ChapterBuyStateView = itemView.findViewById(R.id.chapterBuyStateView)
        @JvmField var chapterPayStateView: ChapterPayStateView = itemView.findViewById(R.id.chapterPayStateView)
        @JvmField var chapterLockStateView: ChapterLockStateView = itemView.findViewById(R.id.chapterLockStateView)
        @JvmField var lockAnimView: LottieAnimationView = itemView.findViewById(R.id.lockAnimView)

        // 判断声音是否可用
        fun isChapterAccessible(item: UserResourceChapterItem): Boolean {
            // Any one condition grants access, and || stops at the first true one, so a chapter
            // with payType 0 returns true without checking its strategy, the VIP account or the
            // global free flag.
            return item.chapterItem.payType == 0 ||
                    item.buy == 1 ||
                    item.downloadStatus == 10605 ||
                    ChapterStrategyUtils.isFreeStrategy(item.chapterItem.strategy) ||
                    ChapterStrategyUtils.isTimeLimitedFree(item.chapterItem.strategy) ||
                    (ChapterStrategyUtils.isVipStrategy(item.chapterItem.strategy) && AccountHelper.getInstance().isVip()) ||
                    FreeGlobalManager.isGlobalFree()
        }

        // 下载状态处理
        fun bindDownloadState(item: UserResourceChapterItem, compositeDisposable: CompositeDisposable) {
            // An inaccessible chapter gets GONE rather than INVISIBLE, so the widget takes no
            // space in the row.
            if (isChapterAccessible(item)) {
                downloadStateView.visibility = View.VISIBLE
                when (item.downloadStatus) {
                    // Download status codes are mapped to widget states as they stand; statuses
                    // not listed here fall to the else branch.
                    10601, 10602 -> downloadStateView.updateState(4)
                    10603, 10606 -> downloadStateView.updateState(5)
                    10605 -> downloadStateView.updateState(3)
                    else -> {
                        // 判断书籍/声音 是否支持下载
                        if (ChapterStrategyUtils.isFreeStrategy(item.chapterItem.strategy) || ChapterStrategyUtils.isTimeLimitedFree(item.chapterItem.strategy)) {
                            // A free or time-limited free strategy gives state 1 whatever cantDown
                            // holds.
                            downloadStateView.updateState(1)
                        } else {
                            // Otherwise cantDown decides, so cantDown 0 gives state 2 and any
                            // other value, e.g. 1, gives state 1.
                            downloadStateView.updateState(if (item.cantDown == 0) 2 else 1)
                        }
                    }
                }
                // bindData runs only in the accessible branch, after the state is set, so hidden
                // rows never receive the item or the disposable.
                downloadStateView.bindData(compositeDisposable, item)
            } else {
                downloadStateView.visibility = View.GONE
            }
        }

        // 设置章节信息（编号、名称、时长等）
        fun bindChapterInfo(item: UserResourceChapterItem, position: Int, playingChapterId: Long) {
            val chapterItem = item.chapterItem
            tvPos.text = chapterItem.chapterSection.toString()
            tvName.text = chapterItem.chapterName
            // Only the row whose chapterId equals playingChapterId is marked selected, and every
            // other row is reset to unselected.
            tvName.isSelected = (playingChapterId == item.chapterItem.chapterId)
            tvTimeLength.text = DurationUtils.formatDuration(chapterItem.timeLength)

            // 处理合集来源
            if (item.chapterItem.isCompilaAlbum) {
                // Only compilation albums show the source entity name, and other rows hide the
                // view.
                tvResourceFrom.text = item.chapterItem.srcEntityName
                tvResourceFrom.visibility = View.VISIBLE
            } else {
                tvResourceFrom.visibility = View.GONE
            }

            // 更新最后收听状态
            bindLastRecord(item)

            // 处理上新时间 是否显示
            if ((position == 1 && item.chapterItem.onlineTime != 0L) ||
                ChapterHelper.isRecentlyUpdated(item.chapterItem)
            ) {
                // The update time shows when the row is at position 1 with a non-zero onlineTime,
                // or when ChapterHelper counts the chapter as recently updated. At position 1 with
                // onlineTime 0 and no recent update, it is hidden.
                tvUpdateTime.visibility = View.VISIBLE
                tvUpdateTime.text = chapterItem.onlineTime
                    .let { ChapterTimeFormatter.formatOnlineTime(itemView.context, it) }
            } else {
                tvUpdateTime.visibility = View.GONE
            }
        }

        // 最后收听状态处理
        fun bindLastRecord(item: UserResourceChapterItem) {
            val chapterItem = item.chapterItem
            // lastRecordTime is compared with timeLength directly, and both go through
            // DurationUtils.formatDuration, so they are taken to be in the same unit.
            val lastRecord = chapterItem.lastRecordTime.toInt()
            when {
                // Zero means no record, so the line is hidden and the right block is centred
                // vertically.
                lastRecord == 0 -> {
                    tvListenRecord.visibility = View.GONE
                    updateRightLayoutRule(true)
                }

                // Within 3 units of the end counts as finished. With timeLength 600 and lastRecord
                // 598 the difference is 2, so the end text shows. A record past the length gives a
                // negative difference and lands here too.
                chapterItem.timeLength - lastRecord <= 3 -> {
                    tvListenRecord.visibility = View.VISIBLE
                    tvListenRecord.text =
                        itemView.context.getString(R.string.book_detail_chapter_last_record_end)
                    updateRightLayoutRule(false)
                }

                else -> {
                    tvListenRecord.visibility = View.VISIBLE
                    // Any other record shows the formatted position inside the record string, and
                    // the right block is aligned to the top.
                    tvListenRecord.text = itemView.context.getString(
                        R.string.book_detail_chapter_last_record,
                        DurationUtils.formatDuration(lastRecord.toLong())
                    )
                    updateRightLayoutRule(false)
                }
            }
        }

        // 锁动画处理
        fun bindLockAnim(
            item: UserResourceChapterItem,
            detail: ResourceDetail?,
            position: Int,
            targetPosition: Int,
        ) {
            val helper = ChapterPermissionHelper.getInstance()
            // A null detail passes null for both the price info and the detail itself.
            if (helper.isChapterLocked(item.chapterItem, detail?.priceInfo, detail)) {
                // Of the locked rows, only the one at targetPosition shows and plays the
                // animation, and the others hide it.
                if (position == targetPosition) {
                    lockAnimView.visibility = View.VISIBLE
                    lockAnimView.playAnimation()
                } else {
                    lockAnimView.visibility = View.GONE
                }
            } else {
                // Unlocked rows always hide the animation, so a recycled holder cannot keep a
                // visible lock.
                lockAnimView.visibility = View.GONE
            }
        }

        // 设置购买状态、支付状态
        fun bindBuyState(item: UserResourceChapterItem) {
            chapterBuyStateView.setState(item)
            chapterPayStateView.setState(item)
        }

        // 更新右侧布局规则
        fun updateRightLayoutRule(isCenter: Boolean) {
            // The cast requires rightLayout's parent to be a RelativeLayout and throws
            // ClassCastException otherwise.
            val params = rightLayout.layoutParams as RelativeLayout.LayoutParams
            if (isCenter) {
                // In the RelativeLayout API, addRule with subject 0 removes that rule, so each
                // branch clears the rule the other branch sets before adding its own.
                params.addRule(RelativeLayout.ALIGN_TOP, 0)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
            } else {
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.name_tv)
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0)
            }
        }

        // 提供支付状态视图
        fun getChapterPayStateView(): ChapterPayStateView = chapterPayStateView

        // 提供下载状态视图
        fun getDownloadStateView(): DownloadStateView = downloadStateView

        // 绑定锁定状态到视图
        fun bindLockState(
            item: UserResourceChapterItem,
            detail: ResourceDetail?,
            listener: ChapterLockStateView.OnCountDownFinishListener,
        ) {
            // The lock view receives the item, the detail and the listener that is called when its
            // countdown finishes.
            chapterLockStateView.setState(item, detail, listener)
        }
    }
