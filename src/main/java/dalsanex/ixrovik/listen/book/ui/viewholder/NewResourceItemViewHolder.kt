/*
 * Binds one upcoming-resource card: cover, a background colour taken from the cover, a release-day
 * badge, the tagged name, the description and a subscribe button. bind stores the entity and its
 * source context, then bindSubscribeState picks a reservation mode when pt is -1, or otherwise a
 * follow mode that routes to the entity by pt. In reservation mode a tap calls subscribeResource
 * with this holder as listener, and the subscribing flag blocks more taps until onSubscribeResult
 * arrives. That callback re-renders only if the holder still shows the same entityId, because a
 * recycled holder may have been rebound to another item in the meantime.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.MagicColorLoader
import dalsanex.ixrovik.baseutil.utils.TagUtils
import dalsanex.ixrovik.baseutil.utils.TextFormatter
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.loadCover
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.databinding.NewResourceItemBinding
import dalsanex.ixrovik.pro.R

import router.ActionRouter

import logging.LogConfig
import logging.LogFactory

import java.util.Calendar

class NewResourceItemViewHolder(val binding: NewResourceItemBinding) :
    RecyclerView.ViewHolder(binding.root), SubscribeListener {
    var moduleId: String? = null
    var entity: CommonModuleEntityInfo? = null
    /**
     * sourceId and sourcePos are read only when subscribeResource is called.
     */
    private var sourceId: Long = 0
    private var sourcePos: Int = 0
    private var subscribing = false
    override fun onSubscribeResult(
        entity: CommonModuleEntityInfo,
        resultCode: Int,
        msg: String?,
        isSubscribe: Int
    ) {
        // The flag is cleared before the early return, so a failed request does not leave the
        // button locked.
        subscribing = false
        if (resultCode != 0) {
            ToastUtil.show("请稍后再试")
            return
        }
        ToastUtil.show(if (isSubscribe == 1) "预约成功，记得关注上线通知哦~" else "您已取消预约")
        if (this.entity?.entityId == entity.entityId) {
            bindSubscribeState(entity)
        } else {
            LogFactory.getLogger(LogConfig).d(
                "NewResourceItemViewHolder",
                "ViewHolder绑定的数据不一致，忽略ui更新,moduleId=${moduleId}，entityId=${entity.entityId},isSubscribe=${isSubscribe}，"
            )
        }

    }

    companion object Factory {
        fun create(inflater: LayoutInflater, parent: ViewGroup): NewResourceItemViewHolder {
            val binding = NewResourceItemBinding.inflate(inflater, parent, false)
            return NewResourceItemViewHolder(binding)
        }
    }


    fun bind(entity: CommonModuleEntityInfo, sourceId: Long, sourcePos: Int, moduleId: String?) {
        this.entity = entity
        this.sourceId = sourceId
        this.sourcePos = sourcePos
        this.moduleId = moduleId
        binding.coverImage.loadCover(entity.cover, entity.dynamicCover)

        MagicColorLoader.loadBannerRuleColor(entity.cover) { getMagicColor ->
            if (getMagicColor != null) {
                binding.itemBackground.setBackgroundColor(getMagicColor)
            } else {
                val defColor = Color.parseColor("#A1A2A0")
                binding.itemBackground.setBackgroundColor(defColor)
            }
        }

        // Visibility is reset on every bind because bindFollowState hides this view, and a
        // recycled holder would otherwise keep it hidden.
        binding.timeText.visibility = View.VISIBLE
        // upComingTime is treated as seconds here and is scaled to the milliseconds that
        // formatUpComingTime expects.
        binding.timeText.text = formatUpComingTime(entity.upComingTime * 1000)
        // Only the tagged path trims the name, dropping leading and trailing characters at or
        // below space; the plain path gets the raw name.
        if (entity.hasOperationTag() || entity.hasFirstPublishTag()) {
            TagUtils.bindNameWithTags(
                itemView.context,
                entity.entityName.trim { it <= ' ' },
                binding.resourceNameText,
                null,
                entity.hasOperationTag(),
                entity.hasFirstPublishTag()
            )
        } else {
            TagUtils.bindName(binding.resourceNameText, entity.entityName, null)
        }
        binding.resourceDetailText.text = entity.desc
        bindSubscribeState(entity)
    }

    fun isUpcoming(entity: CommonModuleEntityInfo): Boolean {
        // A pt of -1 marks a resource that has not been released yet; any other pt doubles as the
        // route target in bindFollowState.
        return entity.pt == -1
    }

    fun bindSubscribeState(entity: CommonModuleEntityInfo) {
        if (isUpcoming(entity)) {
            bindSubscribed(entity)
        } else {
            bindFollowState(entity)
        }
    }

    fun bindFollowState(entity: CommonModuleEntityInfo) {
        binding.timeText.visibility = View.GONE
        binding.subscribeButton.text = binding.subscribeButton.resources.getString(R.string.follow_updates)
        binding.subscribeButton.alpha = 1f
        val count = formatCount(entity.subscribeCount)
        binding.appointmentCountText.text = "${count}人已抢先听"
        // Both the button and the whole card share this lambda, so both open the same route with
        // the entity id.
        val next = {
            ActionRouter.getInstance().build(entity.pt).withLong("id", entity.entityId)
                .navigation()
        }
        binding.subscribeButton.setOnClickListener {
            next()
        }
        binding.root.setOnClickListener {
            next()
        }
    }


    fun bindSubscribed(entity: CommonModuleEntityInfo) {

        // Reserved items show a dimmed button that still stays clickable, so a second tap cancels
        // the reservation.
        if (entity.isSubscribe == 1) {
            binding.subscribeButton.text = "已预约"
            binding.subscribeButton.alpha = 0.5f
        } else {
            binding.subscribeButton.text = "预约"
            binding.subscribeButton.alpha = 1f
        }
        val count = formatCount(entity.subscribeCount)
        binding.appointmentCountText.text = "${count}人已预约"
        binding.subscribeButton.setOnClickListener {
            // When the user is not logged in, the tap routes to target 179 and sends no request.
            if (!AccountManager.isLogin()) {
                ActionRouter.getInstance().build(179).navigation()
                return@setOnClickListener
            }
            if (!subscribing) {
                subscribing = true
                // The request asks for the opposite of the current state; for example, isSubscribe
                // 1 sends false, which cancels.
                var toSubscribe = entity.isSubscribe != 1
                subscribeResource(sourceId, sourcePos, moduleId, entity, toSubscribe, this)
            }
        }
        //点击空白区域是空操作
        binding.root.setOnClickListener {

        }
    }

    /**
     * Compares whole calendar days in the default time zone: the time of day is zeroed on both
     * today and the target, so the current hour does not matter.
     */
    fun formatUpComingTime(time: Long): CharSequence {
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val target = Calendar.getInstance().apply {
            timeInMillis = time
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // For example, a target at 09:00 two days ahead gives 2, whether it is now 01:00 or 23:00;
        // past dates give a negative value.
        val diffDays = ((target.timeInMillis - today.timeInMillis) / (24 * 60 * 60 * 1000)).toInt()

        // The branches are tried in order. A value of 1 is caught by the tomorrow branch. Values 2
        // to 60 show month.day, such as 3.05. Values 61 to 180 show only the month. Negative
        // values and values above 180 show a stay-tuned text.
        val displayText = when {
            diffDays == 0 -> "今日\n上新"
            diffDays == 1 -> "明天\n上新"
            diffDays in 1..60 -> {
                val month = target.get(Calendar.MONTH) + 1
                val day = String.format("%02d", target.get(Calendar.DAY_OF_MONTH))
                "$month.$day\n" + "上新"
            }

            diffDays in 1..180 -> {
                "${target.get(Calendar.MONTH) + 1}月\n" + "上新"
            }

            else -> "敬请\n期待"
        }
        // The two-line display text is passed through TextFormatter, and its result is what the
        // badge shows.
        val result = TextFormatter.format(displayText)
        return result
    }
}
