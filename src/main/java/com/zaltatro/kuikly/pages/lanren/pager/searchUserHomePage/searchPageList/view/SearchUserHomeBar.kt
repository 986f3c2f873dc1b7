/*
 * Lays out a 44-high row: a back image that closes the page, then a rounded input that fills the
 * rest. Keystrokes stay inside the bar, and the parent hears of the keyword only through
 * changeEvent. created registers the focus listener and keeps its id, and viewDestroyed removes
 * the listener by that id, so the two must stay paired. setKeyword has an effect only once body
 * has set inputRef.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Input
import com.tencent.kuikly.core.views.InputView
import com.tencent.kuikly.core.views.View
import theme.ThemeColors

/**
 * The search bar of the user's works search: back, and the keyword input. The keyword goes out
 * through [SearchUserHomeEvent.changeEvent] when it is submitted and when it is cleared (the page
 * then shows the history again). The history view asks the input to take the focus again through
 * the "LR_EVENT_SEARCH_BLUR_AND_FOCUS" notification.
 */
class SearchUserHomeBar : ComposeView<SearchUserHomeBarAttr, SearchUserHomeEvent>() {
    private var inputRef: ViewRef<InputView>? = null
    /**
     * Holds the id that addNotify returns. viewDestroyed needs it to remove exactly this listener,
     * or the callback would outlive the view.
     */
    private var focusCallbackRef: String? = null

    override fun createAttr(): SearchUserHomeBarAttr = SearchUserHomeBarAttr()

    override fun createEvent(): SearchUserHomeEvent = SearchUserHomeEvent()

    /** Shows [keyword] in the input (a tapped history entry). */
    fun setKeyword(keyword: String) {
        inputRef?.view?.setText(keyword)
    }

    override fun created() {
        super.created()
        // Data whose isFocus is true focuses the input. False, a missing flag or null data all
        // blur it.
        focusCallbackRef = PageContextHelper.notifyModule(this).addNotify(FOCUS_EVENT) { data ->
            if (data?.optBoolean("isFocus") == true) inputRef?.view?.focus() else inputRef?.view?.blur()
        }
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        focusCallbackRef?.let { PageContextHelper.notifyModule(this).removeNotify(FOCUS_EVENT, it) }
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                height(44f)
                flexDirectionRow()
                alignItemsCenter()
                padding(left = 12f, right = 12f)
                // The background comes from the attr, so the host view chooses the bar colour.
                backgroundColor(ctx.attr.backgroundColor)
            }
            Image {
                attr {
                    size(24f, 24f)
                    src(ImageUri.commonAssets("nav_back.webp"))
                }
                event {
                    click { PageContextHelper.getPageContext(ctx).closePage() }
                }
            }
            View {
                attr {
                    flex(1f)
                    height(32f)
                    marginLeft(10f)
                    borderRadius(16f)
                    padding(left = 12f, right = 12f)
                    backgroundColor(ThemeColors.defaultBackground())
                }
                Input {
                    ref { ctx.inputRef = it }
                    attr {
                        flex(1f)
                        fontSize(14f)
                    }
                    event {
                        // Only a change to an empty text is reported, so the parent can go back to
                        // its history. Other edits wait for return.
                        textDidChange { params ->
                            if (params.text.isEmpty()) ctx.event.changeEvent?.invoke("")
                        }
                        // Surrounding spaces are cut, so "  cat " goes out as "cat" and an
                        // all-space entry goes out as an empty keyword.
                        inputReturn { params ->
                            ctx.event.changeEvent?.invoke(params.text.trim())
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val FOCUS_EVENT = "LR_EVENT_SEARCH_BLUR_AND_FOCUS"
    }
}
