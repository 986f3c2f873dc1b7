/*
 * Holds the state that VipRightsListView reads: an observable list of VipItem, an observable
 * VipModel, and plain layout and title fields. The JvmName annotations rename the generated
 * property setters, so the explicit setX functions at the end can use the usual setter names
 * without clashing on the JVM. updateVipRightInfoList merges new data into the list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.common.observableProperty
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observableList
import vipdata.VipData
import vipdata.VipItem

class VipRightsListViewAttr : ComposeAttr() {


    /**
     * Observable, so the view's vforIndex loop re-renders when items change.
     */
    var vipRightInfoList: ObservableList<VipItem> by observableList<VipItem>(ObservableThreadSafetyMode.NONE)

    @set:JvmName("assignVipModel")

    var vipModel: VipModel? by observableProperty(null)

    // cell内容距离边距
    @set:JvmName("assignFirstItemViewMarginLeft")
    var firstItemViewMarginLeft = 0f

    /**
     * Set by the List ref in VipRightsListView; null until that list exists.
     */
    var resetPositionHandler: (() -> Unit)? = null

    @set:JvmName("assignRightViewMarginTop")

    var rightViewMarginTop: Float = 0f

    @set:JvmName("assignTitleMarginTop")

    var titleMarginTop: Float = 0f

    @set:JvmName("assignTitle")

    var title = ""

    @set:JvmName("assignTitleVisibility")

    var titleVisibility = true

    /**
     * Null data or an empty items list leaves the current list as it is rather than clearing it.
     * The return inside let exits the whole function. Otherwise diffUpdate changes the list to
     * match the new items.
     */
    fun updateVipRightInfoList(vipData: VipData?) {
        vipData?.let {
            if (it.items.isEmpty()) {
                return
            }
            vipRightInfoList.diffUpdate(it.items)
        }
    }

    // The setters under the names the VIP page's rights list piece calls.
    fun setVipModel(vipModel: VipModel?) { this.vipModel = vipModel }
    fun setFirstItemViewMarginLeft(margin: Float) { firstItemViewMarginLeft = margin }
    fun setRightViewMarginTop(margin: Float) { rightViewMarginTop = margin }
    fun setTitleMarginTop(margin: Float) { titleMarginTop = margin }
    fun setTitle(title: String) { this.title = title }
    fun setTitleVisibility(visible: Boolean) { titleVisibility = visible }
}
