/*
 * Binds gift rows with name, icon and a selected mark, sizes each row from the item count, and
 * handles taps that pick gifts. Selection lives in two places that the tap handler keeps together:
 * each gift's isSelected flag, which drives drawing, and the selectedGifts list handed out by
 * getSelectedGifts. Taps change nothing until setMaxSelectCount gets a value above zero; at 1 a
 * tap swaps the single pick, above 1 it toggles up to the limit.
 */
package dalsanex.ixrovik.commonlib.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.commonlib.R
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.DimenUtils
import dalsanex.ixrovik.commonlib.utils.StringUtils
import dalsanex.ixrovik.commonlib.utils.ToastUtils
import dalsanex.ixrovik.paylib.data.VipGoodsSuitsInfo

import com.facebook.drawee.view.SimpleDraweeView
import com.tencent.qqlive.module.videoreport.collect.EventCollector

class VipGiftsAdapter : BaseSimpleRecyclerAdapter<VipGoodsSuitsInfo.GiftModuleList>(false) {
    /**
     * Zero by default, which keeps tap selection off until setMaxSelectCount is called.
     */
    private var maxSelectCount = 0
    private val selectedGifts = arrayListOf<VipGoodsSuitsInfo.GiftModuleList>()
    /**
     * Row area width in pixels, computed once when the adapter is built: screen width less two
     * 12dp margins and two 15dp paddings. If dip2px gives 36 and 45 for those, a 1080 wide screen
     * yields 1080 - 72 - 90 = 918.
     */
    val contentWidth: Int =
        (DimenUtils.getScreenWidth(AppContextUtils.getAppContext()) -
                DimenUtils.dip2px(AppContextUtils.getAppContext(), 12.0) * 2 - //左右margin
                DimenUtils.dip2px(AppContextUtils.getAppContext(), 15.0) * 2   //左右padding
                ).toInt()

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val vipGiftsHolder = holder as VipGiftsViewHolder
        val gift = mDataList[position]

        vipGiftsHolder.getNameView().text = gift.name
        // An empty icon sets Uri.EMPTY so a recycled holder does not keep the previous gift's
        // image.
        if (StringUtils.isNotEmpty(gift.icon)) {
            vipGiftsHolder.getImageView().setImageURI(DimenUtils.parseUri(gift.icon))
        } else {
            vipGiftsHolder.getImageView().setImageURI(Uri.EMPTY)
        }

        //是否选中
        if (gift.isSelected) {
            vipGiftsHolder.getSelectView()
                .setImageResource(R.drawable.icon_vip_gift_selected)
            vipGiftsHolder.getContainer().isSelected = true
        } else {
            vipGiftsHolder.getContainer().isSelected = false
            vipGiftsHolder.getSelectView()
                .setImageResource(R.drawable.icon_vip_gift_unselected)
        }
        // Width depends on the list size, so it is set again on every bind.
        updateItemWidth(vipGiftsHolder)

        // The handler keeps this bind's gift and position for the notifyItemChanged calls below.
        vipGiftsHolder.getContainer().setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            if (isMultiSelect()) {
                // A gift already in the list is deselected on tap, whatever the limit.
                if (selectedGifts.contains(gift)) {
                    //已经选中，取消勾选
                    selectedGifts.remove(gift)
                    gift.isSelected = false
                    notifyItemChanged(position)
                } else {
                    // With a limit of 1 a tap replaces the pick: with gift A chosen, tapping B
                    // clears A's flag and redraws its row, then leaves only B in the list.
                    if (maxSelectCount == 1) {
                        //一次只能选一个
                        if (selectedGifts.size > 0) {
                            val oldGift = selectedGifts[0]
                            // The old pick's row is located in mDataList so its flag can be
                            // cleared and that row redrawn.
                            val index: Int = mDataList.indexOf(oldGift)
                            mDataList[index].isSelected = false
                            notifyItemChanged(index)
                        }

                        selectedGifts.clear()
                        gift.isSelected = true
                        selectedGifts.add(gift)
                        notifyItemChanged(position)
                    } else {
                        // Checked before adding: with a limit of 3 and 3 picked, 3 + 1 > 3 shows
                        // the toast and nothing changes.
                        if (selectedGifts.size + 1 > maxSelectCount) {
                            //已经选满
                            ToastUtils.showToast(vipGiftsHolder.itemView.context.resources.getString(
                                R.string.vip_gift_max_selected,
                                maxSelectCount
                            ))
                        } else {
                            // The container's state was set from gift.isSelected during the bind
                            // above.
                            if (vipGiftsHolder.getContainer().isSelected) {
                                //取消选中
                                selectedGifts.remove(gift)
                                gift.isSelected = false
                                notifyItemChanged(position)
                            } else {
                                gift.isSelected = true
                                selectedGifts.add(gift)
                                notifyItemChanged(position)
                            }
                        }
                    }
                }
            }
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    /**
     * Acts only when maxSelectCount is 0 or less, adding every item to selectedGifts without
     * touching their flags or views.
     */
    fun selectAll() {
        if (!isMultiSelect()) {
            selectedGifts.addAll(mDataList)
        }
    }

    fun setItemWidth(width: Int, holder: VipGiftsViewHolder) {
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.width = width
        holder.itemView.layoutParams = layoutParams
    }

    fun updateItemWidth(holder: VipGiftsViewHolder) {
        // One item takes the whole width, two share it, and three or more get a fixed 144dp each.
        when (mDataList.size) {
            1 -> {
                setItemWidth(contentWidth, holder)
            }
            2 -> {
                // With a width of 918 and 8dp as 24, each item gets (918 - 24) / 2 = 447.
                val width =
                    (contentWidth - DimenUtils.dip2px(AppContextUtils.getAppContext(),
                        8.0)) / 2 //刨去中间8dp的空格，一个item平摊
                setItemWidth(width, holder)
            }
            else -> {
                setItemWidth(DimenUtils.dip2px(AppContextUtils.getAppContext(), 144.0), holder)
            }
        }
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val view = inflater.inflate(R.layout.layout_vip_gift_item, parent, false)
        return VipGiftsViewHolder(view)
    }

    /**
     * Empties the list only; gift flags stay set, so rows keep their selected look until rebound
     * with cleared flags.
     */
    fun clearSelected() {
        selectedGifts.clear()
    }

    /**
     * Returns the adapter's own list, so later taps change what the caller holds.
     */
    fun getSelectedGifts(): List<VipGoodsSuitsInfo.GiftModuleList> {
        return selectedGifts
    }

    fun setMaxSelectCount(maxSelectCount: Int) {
        this.maxSelectCount = maxSelectCount
    }

    fun isMultiSelect(): Boolean {
        return maxSelectCount > 0
    }

    inner class VipGiftsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: SimpleDraweeView = itemView.findViewById(R.id.iv_image)
        private val nameView: TextView = itemView.findViewById(R.id.tv_name)
        private val container: ConstraintLayout = itemView.findViewById(R.id.cl_container)
        private val selectView: ImageView = itemView.findViewById(R.id.iv_select)

        fun getContainer(): ConstraintLayout {
            return container
        }

        fun getImageView(): SimpleDraweeView {
            return imageView
        }

        fun getSelectView(): ImageView {
            return selectView
        }

        fun getNameView(): TextView {
            return nameView
        }

    }
}
