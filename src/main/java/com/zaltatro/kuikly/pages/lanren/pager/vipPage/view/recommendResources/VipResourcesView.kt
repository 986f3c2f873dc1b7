/*
 * Renders a member-only recommendation section whose layout depends on how many activities are in
 * attr. One activity shows a single item. More than one shows an auto-playing horizontal slider
 * with a strip of 48-point thumbnails over its bottom 70 points, and an empty list shows only the
 * title. The slider and the strip stay in step through attr.currentIndex: a page change scrolls
 * the strip, and a thumbnail click pages the slider. Sizes are unknown until layout, so
 * layoutFrameDidChange callbacks write derived heights back into attr, and the bound sizes then
 * follow.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.recommendResources

import colors.fromHexString
import com.zaltatro.kuikly.pages.lanren.common.textFontSize
import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.directives.scrollToPosition
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vbind
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.SliderPage
import com.tencent.kuikly.core.views.compose.SliderPageView

/**
 * Keeps only the two scroller refs as its own state; everything the layout reads or writes lives
 * on attr.
 */
class VipResourcesView: ComposeView<VipResourcesViewAttr, VipResourcesViewEvent>() {
    /**
     * Both refs stay null until their ref blocks run during build, and every use goes through safe
     * calls, so earlier calls only update currentIndex.
     */
    private var listRef: ViewRef<ListView<*,*>>? = null
    private var pager: ViewRef<SliderPageView>? = null

    /**
     * Slider-to-strip path: scrolls the thumbnail list, animated and offset by -15, so that the
     * thumbnail at index comes into view, then highlights it. For example, page 3 scrolls to
     * thumbnail 3 and sets currentIndex to 3.
     */
    private fun didScrollToIndex(index: Int) {
        listRef?.let {
            it.view?.scrollToPosition(index, -15f, true)

        }
        attr.currentIndex = index
    }

    /**
     * Strip-to-slider path: pages the slider to index and sets currentIndex directly, so the
     * highlight does not depend on a page-change event arriving.
     */
    private fun didSelectItem(index: Int) {
        pager?.let {
            it.view?.scrollToPage(index)
        }
        attr.currentIndex = index
    }

    override fun createAttr(): VipResourcesViewAttr {
        return VipResourcesViewAttr()
    }

    override fun createEvent(): VipResourcesViewEvent {
        return VipResourcesViewEvent()
    }

    override fun body(): ViewContainer<*, *>.() -> Unit {
        return {
            View{
                attr {
                    marginTop(20f)
                    marginLeft(0f)
                    marginRight(0f)
                    flexDirectionRow()
                    justifyContentFlexStart()
                    alignItemsCenter()
                }
                Text{
                    attr {
                        marginLeft(12f)
                        text("会员专属推荐")
                        color(Color.BLACK)
                        fontWeight600()
                        textFontSize(16f)
                        useDpFontSizeDim(true)
                    }
                }
            }
            // The single-item branch has no slider or strip, and its height comes from
            // attr.itemHeight as set by the layout callback below.
            vif({ attr.activities.size == 1 }) {
                VipResourceItem{
                    attr {
                        marginTop(11f)
                        marginLeft(12f)
                        marginRight(12f)
                        marginBottom(8f)
                        borderRadius(4f)
                        border(Border(0.5f, BorderStyle.SOLID, Color(0x3CFFFFFFL)))
                        height(attr.itemHeight)
                        imageHeight = attr.imageHeight
                        labelsBottom = 0f
                        activity = attr.activities.first()
                        updateLabels(activity)
                    }
                    event {
                        layoutFrameDidChange { frame ->
                            // image height follows the item width at a fixed ratio
                            attr.imageHeight = frame.width * 0.52421653f
                            // For example, a width of 351 gives an image height of 184.0 and an
                            // item height of 243.0.
                            attr.itemHeight = attr.imageHeight + 59
                        }
                    }
                }
            }
            velseif({ attr.activities.size > 1 }) {
                View {

                    attr {
                        marginTop(11f)
                        marginLeft(12f)
                        marginRight(12f)
                        marginBottom(8f)
                        borderRadius(4f)
                        border(Border(0.5f, BorderStyle.SOLID, Color(0x3CFFFFFFL)))
                        height(attr.multiItemsHeight)
                    }
                    event {
                        // The measured width becomes the slider page width and sets the image
                        // height. Adding 129 gives the container height, so a width of 351 yields
                        // 313.
                        layoutFrameDidChange { frame ->
                            attr.imageWidth = frame.width
                            attr.imageHeight = frame.width * 0.52421653f
                            attr.multiItemsHeight = attr.imageHeight + 129
                        }
                    }
                    // The slider is built only once a positive height exists, so it is never
                    // created with a zero page height.
                    vif({ attr.multiItemsHeight > 0f }) {
                        // Changing forceUpdateItems rebuilds the whole slider, which reruns
                        // initSliderItems against the current activities.
                        vbind({ attr.forceUpdateItems }) {
                            SliderPage {
                                ref {
                                    pager = it
                                    // This handler captures the ref from the current build, so
                                    // each rebuild replaces it. It jumps to page 0 without
                                    // animation and moves the highlight back to the first
                                    // thumbnail.
                                    attr.resetPositionHandler = {
                                        it.view?.scrollToPage(0, false)
                                        attr.currentIndex = 0
                                    }
                                }
                                attr {
                                    horizontal = true
                                    // The slider interval is in milliseconds, so loopTime is
                                    // multiplied by 1000.
                                    loopPlayIntervalTimeMs = attr.loopTime * 1000
                                    pageItemWidth = attr.imageWidth
                                    pageItemHeight = attr.multiItemsHeight
                                    flex(1f)
                                    initSliderItems(attr.activities) { activity ->
                                        VipResourceItem {
                                            attr {
                                                flex(1f)
                                                imageHeight = attr.imageHeight
                                                // indexOf returns the first match, so equal
                                                // activities share the position of the earliest one.
                                                pos = attr.activities.indexOf(activity)
                                                // A value of 70 matches the height of the thumbnail
                                                // strip that overlays the bottom of each page.
                                                labelsBottom = 70f
                                                this.activity = activity
                                                updateLabels(activity)
                                            }
                                        }
                                    }
                                }
                                event {
                                    pageIndexDidChanged { param ->
                                        val jsonObject = param as JSONObject
                                        didScrollToIndex(jsonObject.optInt("index"))
                                    }
                                }
                            }
                        }
                    }
                    // The strip is absolutely positioned at the bottom of the slider container and
                    // covers the lowest 70 points of each page.
                    View {
                        attr {
                            absolutePosition()
                            left(0f)
                            right(0f)
                            bottom(0f)
                            height(70f)
                            backgroundColor(Color.fromHexString("#26FFFFFF"))
                        }
                        List {
                            ref {
                                listRef = it
                                // Resetting the strip only returns its content offset to the
                                // origin and leaves currentIndex unchanged.
                                attr.resetBottomPositionHandler = {
                                    it.view?.setContentOffset(0f, 0f)
                                }
                            }
                            attr {
                                marginTop(12f)
                                marginLeft(0f)
                                paddingLeft(15f)
                                height(48f)
                                flexDirectionRow()
                                showScrollerIndicator(false)
                            }
                            // Each thumbnail reads currentIndex, so changing that index restyles
                            // the highlighted cell.
                            vforIndex({ attr.activities }) { activity, index, _ ->
                                View {
                                    attr {
                                        marginRight(8f)
                                        borderRadius(4f)
                                        size(48f, 48f)
                                        // The selected thumbnail gets a translucent white
                                        // background, and every other thumbnail gets a fully
                                        // transparent one.
                                        backgroundColor(if (attr.currentIndex == index) {
                                            Color.fromHexString("#99FFFFFF")
                                        } else {
                                            Color(0L, 0f)
                                        } )
                                        overflow(true)
                                    }
                                    // The 46-point image is inset by 1 point inside the 48-point
                                    // cell, so only a thin edge of the highlight background stays
                                    // visible.
                                    Image {
                                        attr {
                                            marginTop(1f)
                                            marginLeft(1f)
                                            borderRadius(4f)
                                            this.src(activity.imageUrl())
                                            size(46f, 46f)
                                        }
                                        event {
                                            // The click is on the image rather than the cell, so
                                            // it triggers the path that pages the slider.
                                            click {
                                                didSelectItem(index)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
