/*
 * Builds a paged list of label items whose state all lives on the page object ctx. The handlers
 * pass state to each other through ctx. pageWillDisplay measures the visible height, prefetches
 * more items and records where the image and book product rows sit. Touch handlers set the drag
 * and visibility flags, and contentOffsetChange turns them, with the scroll offset, into the two
 * UpLayout values. Children are a top spacer, an optional loading block, one LabelCell per item
 * and a paging footer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.component.footerRefresh
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.directives.vforLazy
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.View

fun LabelPageListConfig(ctx: LRBookshelfFollowPage): ListView<*, *>.() -> Unit = {
    ref {
        ctx.pageLstView = it
    }
    attr {
        this.marginTop(12f)
    }
    event {
        pageWillDisplayHandler {
            // This runs only once, because the flag keeps later displays from changing it: the
            // frame height less the tab bar height, corrected by the content rect's y. The top
            // spacer and every LabelCell read the result.
            if(!ctx.labelPageInitClientVisibleHeight) {
                ctx.labelPageClientVisibleHeight =
                    -it.visibleChildrenRect.y +
                            it.frame.height -
                            TabBarInfoProvider.getTabBarHeight()
                ctx.labelPageInitClientVisibleHeight = true
            }
            // Prefetches when the first visible row is within 6 of the end, and a null array
            // counts as empty. For example, 20 items with firstVisibleIndex 14 gives 20 >= 20, so
            // the last item's feedBean is sent as the cursor, unless paging has ended or a load is
            // running.
            if (it.firstVisibleIndex + 6 >= (ctx.labelDetailArray?.size ?: 0)
                && !ctx.labelPageList.isPageEnd
                && !ctx.labelPageList.isLoading
            ) {
                ctx.labelPageList.loadData(ctx.labelDetailArray?.lastOrNull()?.get("feedBean").toObject())
            }
            // Each entry maps a ref name to a visible row view, and only the two product ref names
            // are acted on.
            for (value in it.visibleRowsViewRef.entries) {
                val key = value.key
                val index = value.value.loadViewRounded().rowIndex
                var obj: JSONObject? = null
                // A negative row index leaves obj null, so that row sets no flag.
                if (index >= 0) {
                    obj = ctx.labelDetailArray?.get(index)
                }
                if (key == "image_product_view") {
                    ctx.cellInnerProductViewRef = Nullable(value.value.loadViewRounded())
                    // Only an explicit false marks the row, and a missing or null value leaves the
                    // flag and y as they were. The y stored here is the baseline the offset
                    // handler subtracts.
                    if (obj?.get("isDynamicLabel") as Boolean? == false) {
                        ctx.isImageProductVisibleFlag = true
                        ctx.imageProductViewY = value.value.loadViewRounded().absoluteRect.y
                    }
                }
                if (key == "book_product_view") {
                    ctx.cellInnerProductViewRef = Nullable(value.value.loadViewRounded())
                    if (obj?.get("isDynamicLabel") as Boolean? == false) {
                        ctx.isBookProductVisibleFlag = true
                        ctx.bookProductViewY = value.value.loadViewRounded().absoluteRect.y
                    }
                }
            }
        }
        contentOffsetChangeHandler {
            // Does nothing until pageWillDisplay has captured a product row view.
            if (ctx.cellInnerProductViewRef != null) {
                if (ctx.isImageProductVisibleFlag) {
                    val velocityRate = it.velocityY
                    // Velocity-based nudge: velocityY 400 gives a distance of 6.
                    val distance = velocityRate * 0.015f

                    // With a positive offset the value follows -y - imageProductViewY directly,
                    // and the one-shot nudge is re-armed.
                    if (it.y > 0) {
                        ctx.imageProductUpLayout = (-it.y - ctx.imageProductViewY)
                        ctx.imageProductUpLayoutAnim = false
                    }
                    // At offset 0 or below, the value can only rise.
                    if (it.y <= 0 && -it.y - ctx.imageProductViewY > ctx.imageProductUpLayout) {
                        ctx.imageProductUpLayout = (-it.y - ctx.imageProductViewY)
                    }

                    if (it.y <= 0 && -it.y - ctx.imageProductViewY <= 0) {
                        if (ctx.isLabelCellDrag) {
                            // While dragging with no nudge spent, adds the velocity term and
                            // clamps the result to [-80, 0]. For example, y -20 with
                            // imageProductViewY 50 gives -30, plus a distance of 6 gives -24.
                            if ((-it.y - ctx.imageProductViewY) > -80 && !ctx.imageProductUpLayoutAnim) {
                                ctx.imageProductUpLayout = minOf(0.0f, maxOf(-80f, -it.y - ctx.imageProductViewY + distance))
                            }
                        }
                    }

                    // Marks the nudge as spent, so the clamp above runs once until y > 0, or y ==
                    // 0 while dragging, re-arms it.
                    if (ctx.isLabelCellDrag) {
                        ctx.imageProductUpLayoutAnim = true
                    }
                } else {
                    // When the image row is hidden, its value is parked at -80 and the nudge is
                    // re-armed.
                    ctx.imageProductUpLayout = -80f
                    ctx.imageProductUpLayoutAnim = false
                }

                // Same steps as the image row, with -228 as the limit.
                if (ctx.isBookProductVisibleFlag) {
                    val velocityRate = it.velocityY
                    val distance = velocityRate * 0.015f

                    if (it.y > 0) {
                        ctx.bookProductUpLayout = (-it.y - ctx.bookProductViewY)
                        ctx.bookProductUpLayoutAnim = false
                    }
                    if (it.y <= 0 && -it.y - ctx.bookProductViewY > ctx.bookProductUpLayout) {
                        ctx.bookProductUpLayout = (-it.y - ctx.bookProductViewY)
                    }

                    if (it.y <= 0 && -it.y - ctx.bookProductViewY <= 0) {
                        if (ctx.isLabelCellDrag) {
                            if ((-it.y - ctx.bookProductViewY) > -228 && !ctx.bookProductUpLayoutAnim) {
                                ctx.bookProductUpLayout = minOf(0.0f, maxOf(-228f, -it.y - ctx.bookProductViewY + distance))
                            }
                        }
                    }

                    if (ctx.isLabelCellDrag) {
                        ctx.bookProductUpLayoutAnim = true
                    }
                } else {
                    ctx.bookProductUpLayout = -228f
                    ctx.bookProductUpLayoutAnim = false
                }

                // Back at exactly offset 0 while dragging, both nudges are re-armed.
                if (ctx.isLabelCellDrag && it.y == 0f) {
                    ctx.bookProductUpLayoutAnim = false
                }

                if (ctx.isLabelCellDrag && it.y == 0f) {
                    ctx.imageProductUpLayoutAnim = false
                }
            }
        }
        // pageY divided by density gives the page y. A touch at or below 70% of pageViewHeight
        // counts as a drag, so with a height of 800 that means y >= 560. A y under 138 clears the
        // image flag and a y under 78 clears the book flag, until pageWillDisplay sets them again.
        touchMoveHandler { it ->
            if (it.touches[0].pageY / ctx.pageData.density >= ctx.labelPageData?.pageViewHeight!! * 0.7f) {
                ctx.isLabelCellDrag = true
            } else {
                ctx.isLabelCellDrag = false
            }

            if (it.touches[0].pageY / ctx.pageData.density < 138f) {
                ctx.isImageProductVisibleFlag = false
            }

            if (it.touches[0].pageY / ctx.pageData.density < 78f) {
                ctx.isBookProductVisibleFlag = false
            }
        }
        touchStartHandler {
            ctx.pageDarg = it
        }
        touchEndHandler {
            // On release, a value past -170 (book) or -60 (image) with no nudge pending snaps to
            // its limit.
            if (ctx.bookProductUpLayout < -170f && !ctx.bookProductUpLayoutAnim) {
                ctx.bookProductUpLayout = -228f
            }
            if (ctx.imageProductUpLayout < -60f && !ctx.imageProductUpLayoutAnim) {
                ctx.imageProductUpLayout = -80f
            }
            // Drag stays true after release, so momentum offsets keep taking the dragging branches
            // until the next touch move re-evaluates it.
            ctx.isLabelCellDrag = true
        }
    }
    View {
        attr {
            this.allCenter()
            // The spacer uses ctx's initial value until the first pageWillDisplay measures the
            // height.
            this.height(ctx.labelPageClientVisibleHeight)
        }
    }
    vif({
        ctx.showMutInfoLoading
    }, {
        // A fixed 180-high loading block, shown while showMutInfoLoading holds.
        View {
            attr {
                allCenter()
                margin(20f)
                maxHeight(180f)
                minHeight(180f)
            }
            View{
                Image {
                    attr {
                        src(KeepAppearanceResourceBundle.IMG_LOADING)
                        size(60f, 60f)
                    }
                }
            }
        }
    })
    vforLazy(
        {
            ctx.labelDetailArray
        }
    ) { _, index, _ ->
        LabelCell(index) {
            // Each cell gets its item by index and both pages' heights and flags, and labelLable
            // writes the cell's value back to ctx.
            labelInfo = ctx.labelDetailArray!![index]
            verticalPageInfo =
                Triple(ctx.verticalPageClientVisibleHeight, ctx.verticalPageInitClientVisibleHeight, ctx.invokeBySlideUp)
            labelPageInfo =
                Triple(ctx.labelPageClientVisibleHeight, ctx.labelPageInitClientVisibleHeight, ctx.isLabelCellDrag)
            dataLength = ctx.labelDetailArray!!.size
            clickLabelOrImageHandler = ctx.clickLabelOrImageHandler
            labelLable = {
                ctx.labelLable = it
            }
            invokeByLabelPage = ctx.invokeByLabelPage
        }
    }
    footerRefresh {
        ref {
            // This ref is the labelPageList that the prefetch above also loads through.
            ctx.labelPageList = it
        }
        attr {
            if (ctx.labelPageList.isEmpty) {
                this.hideFooterRefresh(true)
            }
        }
        event {
            loadingHandler {
                // Uses the same last-item cursor as the prefetch.
                ctx.labelPageList.loadData(ctx.labelDetailArray?.lastOrNull()?.get("feedBean").toObject())
            }
        }
    }
}
