package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.book.data.DecorateItemView
import dalsanex.ixrovik.pro.R
import f0.ExposureReporter

/**
 * One decoration section of the SVIP privilege tab: its title, a row of the section's items (the
 * chosen one at full size, the others at [getMinScale]), the chosen item's name and a button that
 * hands the chosen item to the [PayloadListener]. Each kind says how its items look, when one
 * counts as worn and what its button reads.
 */
abstract class SvipBannerSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class SectionType { AVATAR_ACCESSORY, MEDAL, COMMENT_BG, PLAYER_SKIN }

    /** What the button acts on: the section's kind and its chosen item. */
    class ActionPayload(val sectionType: SectionType, val selectedItem: DecorateItemView)

    fun interface PayloadListener {
        fun onAction(payload: ActionPayload, addSkuId: String?)
    }

    protected val items = mutableListOf<DecorateItemView>()

    @JvmField
    protected var accessContext: AccessContext? = null

    private var listener: PayloadListener? = null
    private var colorModule: String? = null
    private var selectedIndex = 0

    private val titleView = TextView(context)
    private val listView = RecyclerView(context)
    private val nameView = TextView(context)
    private val actionButton = TextView(context)

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            onCreateCustomViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (onBindCustomViewHolder(holder, position, ::onItemSelected) == null) {
                val item = items[position]
                (holder.itemView as? ImageView)?.let { ImageLoader.loadImage(it, getItemPicUrl(item)) }
                holder.itemView.setOnClickListener { onItemSelected(item, holder.bindingAdapterPosition) }
            }
            val scale = if (position == selectedIndex) 1f else getMinScale()
            holder.itemView.scaleX = scale
            holder.itemView.scaleY = scale
        }
    }

    init {
        orientation = VERTICAL
        titleView.setTextColor(Color.WHITE)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        titleView.typeface = Typeface.DEFAULT_BOLD
        titleView.setPadding(0, dp(8), 0, dp(12))
        addView(titleView)
        listView.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        listView.adapter = adapter
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        nameView.setTextColor(Color.WHITE)
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        nameView.gravity = Gravity.CENTER
        addView(nameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = dp(8) })
        actionButton.gravity = Gravity.CENTER
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        actionButton.setBackgroundResource(R.drawable.icon_svip_privilege_button_bg)
        actionButton.setOnClickListener {
            val item = items.getOrNull(selectedIndex) ?: return@setOnClickListener
            listener?.onAction(ActionPayload(getSectionType(), item), null)
        }
        addView(actionButton, LayoutParams(LayoutParams.MATCH_PARENT, dp(44)).apply {
            marginStart = dp(16)
            marginEnd = dp(16)
            topMargin = dp(16)
        })
    }

    abstract fun getSectionType(): SectionType

    /** The section's vip_rights_type in the button's report. */
    abstract fun getRightType(): Int

    /** The section's lr_vip_scene_id in the purchase entrance's report. */
    abstract fun getSceneId(): String

    /** The size of the items beside the chosen one, against its own. */
    open fun getMinScale(): Float = 1f

    abstract fun getHeaderText(): String

    abstract fun getItemHeight(): Int

    /** The width each item takes in the row. */
    abstract fun getItemSpacing(): Int

    abstract fun getActionText(item: DecorateItemView): String

    /** Whether [item] counts as worn (or had) in this section. */
    abstract fun isEquipped2(item: DecorateItemView): Boolean

    /** The button's btn_type: 2 worn, 3 not open to the listener, else 1. */
    open fun getButtonType(item: DecorateItemView?): Int = when {
        item != null && isEquipped2(item) -> 2
        accessContext?.canAccess() != true -> 3
        else -> 1
    }

    fun getAccessContext(): AccessContext? = accessContext

    fun setAccessContext(access: AccessContext?) {
        accessContext = access
        refreshSelectedItem()
    }

    fun bindItems(items: List<DecorateItemView>, colorModule: String?, listener: PayloadListener) {
        this.items.clear()
        this.items.addAll(items)
        this.colorModule = colorModule
        this.listener = listener
        titleView.text = getHeaderText()
        val color = runCatching { Color.parseColor(colorModule ?: "#D9FEBE") }.getOrDefault(Color.parseColor("#D9FEBE"))
        ViewCompat.setBackgroundTintList(actionButton, ColorStateList.valueOf(color))
        actionButton.setTextColor(color)
        refresh()
    }

    /** Chooses the worn item again and shows the section's state. */
    open fun refresh() {
        selectedIndex = findEquippedIndex(items)
        refreshSelectedItem()
    }

    /** The item to choose first: the first worn one, else the first. */
    open fun findEquippedIndex(items: List<DecorateItemView>): Int = items.indexOfFirst { isEquipped2(it) }.coerceAtLeast(0)

    fun isEquipped(item: DecorateItemView): Boolean = isEquipped2(item)

    fun hasEquipped(): Boolean = items.any { isEquipped2(it) }

    /** The item [id] is now the one worn in this section (a decoration was put on elsewhere). */
    fun setEquippedById(id: Long) {
        items.forEach { it.isEquipped = it.id == id }
    }

    fun onEquipSucceed() = refresh()

    fun getItemPicUrl(item: DecorateItemView): String = item.picUrl.orEmpty()

    /** Shows the chosen item's name and what the button does with it, and reports the button. */
    fun refreshSelectedItem() {
        val item = items.getOrNull(selectedIndex)
        visibility = if (items.isEmpty()) GONE else VISIBLE
        nameView.text = item?.name.orEmpty()
        actionButton.text = item?.let { getActionText(it) }.orEmpty()
        adapter.notifyDataSetChanged()
        if (item == null) return
        if (AccountManager.isLogin() && accessContext?.needsPurchase() != false) {
            ExposureReporter.reporter().report(actionButton, "vip_entrance", actionButton.hashCode(), mapOf(
                "lr_vip_scene_id" to getSceneId(), "lr_vip_resource_intercept" to 0, "is_svip" to 1, "lr_element_id" to item.id
            ))
        } else {
            ExposureReporter.reporter().report(actionButton, "vip_rights_button", actionButton.hashCode(), mapOf(
                "vip_rights_type" to getRightType(), "btn_type" to getButtonType(item), "btn_title" to actionButton.text.toString()
            ))
        }
    }

    /** A kind with its own item layout makes its holder here; the plain one is the item's picture. */
    open fun onCreateCustomViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(getItemSpacing(), getItemHeight())
            scaleType = ImageView.ScaleType.FIT_CENTER
        }) {}

    /** Binds a holder of [onCreateCustomViewHolder]; null leaves the plain picture binding to the section. */
    open fun onBindCustomViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        onItemSelected: (DecorateItemView, Int) -> Unit
    ): Boolean? = null

    private fun onItemSelected(item: DecorateItemView, position: Int) {
        if (position !in items.indices) return
        selectedIndex = position
        listView.smoothScrollToPosition(position)
        refreshSelectedItem()
    }

    private fun dp(value: Int): Int = DensityUtil.dp2px(context, value)
}
