/*
 * Shows a search page for labels: a top bar with a back button and a text input, then a body that
 * depends on the results and the load state. Each text change stores the keyword and starts
 * `initData`, which runs the search in a coroutine. Its callback replaces `labelList` and sets
 * `loadState` only if the keyword is still the current one. Both fields are observable, so the
 * conditional body re-renders from them. `created` must set `viewModel` before any search runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import color.themeColor
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.ImageAssetHelper
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkError
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.AllTagsModule
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vfor
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Input
import com.tencent.kuikly.core.views.InputView
import com.tencent.kuikly.core.views.View
import theme.DarkModeChecker

class SearchLabelPage : BasePage() {

    override fun body(): ViewBuilder {
        // Inside the builder lambdas `this` is the view or attr receiver, so `ctx` keeps hold of
        // the page.
        val ctx = this
        return {
            attr {
                flex(1f)
                backgroundColor(Color.themeColor("", ""))
            }

            // top bar with back button and search input
            View {
                attr {
                    // Pushes the bar below the status bar.
                    paddingTop(ctx.pagerData.statusBarHeight)
                }
                View {
                    attr {
                        flex(1f)
                        height(44f)
                        backgroundColor(Color.themeColor("", ""))
                        flexDirectionRow()
                        alignItemsCenter()
                        paddingLeft(12f)
                        paddingRight(12f)
                    }
                    View {
                        attr { flex(1f) }

                        Image {
                            attr {
                                size(24f, 24f)
                                src(ImageUri.commonAssets(ImageAssetHelper.assetPath("nav_back.webp",
                                    DarkModeChecker.isDarkMode(ctx.pagerData))))
                            }
                            event {
                                click {
                                    // Closes this page through the router module, which is looked
                                    // up by its registered name.
                                    getPager().acquireModule<RouterModule>("KRRouterModule").closePage()
                                }
                            }
                        }
                    }
                    Input {
                        ref {
                            ctx.inputRef = it
                        }
                        attr {
                            flex(1f)
                        }
                        event {
                            textDidChange {
                                // The keyword is stored before the search starts, so the callback
                                // for this text sees it as current.
                                ctx.keyWord = it.text
                                ctx.initData(it.text)
                            }
                        }
                    }
                }
            }
            View {
                attr {
                    height(8f)
                }
            }

            // The list wins whenever it holds items, whatever `loadState` is. After a failed
            // search, earlier results stay on screen instead of the error view, because the catch
            // does not clear them.
            vif({ ctx.labelList.isNotEmpty() }) {
                View {
                    attr { flex(1f) }
                    // One 44-high row per label; the item itself is not read.
                    vfor({ ctx.labelList }) { _ ->
                        View {
                            attr { height(44f) }
                        }
                    }
                }
            }

            velseif({ ctx.loadState == PageStateType.IS_LOADING }) {
                View {
                    attr { flex(1f) }
                }
            }

            velseif({ ctx.loadState == PageStateType.UNLOAD }) {
                View {
                    attr { flex(1f) }
                }
            }

            velseif({ ctx.loadState == PageStateType.NETWORK_ERROR }) {
                NetworkError {
                    attr {
                        alignItemsCenter()
                        onRetryClick {
                            // Setting IS_LOADING first lets an empty result become IS_NO_DATA even
                            // when the keyword is empty, through the condition in the callback.
                            ctx.loadState = PageStateType.IS_LOADING
                            ctx.initData(ctx.keyWord)
                        }
                    }
                }
            }
        }
    }

    private var loadState by observable(PageStateType.UNLOAD)

    private var keyWord by observable("")
    /**
     * An observable list, so `clear` and `addAll` re-run the `vif` and `vfor` above.
     */
    private val labelList by observableList<LabelItem>()

    // The names the search pieces read and write this page's state by.
    internal fun readKeyWord() = keyWord
    /**
     * `writeLoadState` and `setLoadStateOf` assign the same field, and `readLabelList` and
     * `labelListOf` return the same list.
     */
    internal fun writeKeyWord(value: String) { keyWord = value }
    internal fun loadStateOf() = loadState
    internal fun writeLoadState(value: PageStateType) { loadState = value }
    internal fun setLoadStateOf(value: PageStateType) { loadState = value }
    internal fun readLabelList() = labelList
    internal fun labelListOf() = labelList
    /**
     * Exposes the private search so callers outside the class can start one.
     */
    internal fun initDataOf(keyWord: String) = initData(keyWord)

    private lateinit var viewModel: AllTagsModule
    /**
     * Assigned by the Input's ref callback when the view is built; reading it earlier throws.
     */
    lateinit var inputRef: ViewRef<InputView>

    override fun created() {
        super.created()

        // `initData` reads this lateinit field, so it must be assigned before the first text
        // change triggers a search.
        viewModel = AllTagsModule(PageContextHelper.getContext(this))

    }

    private fun initData(keyWord: String) {
        // Runs in the pager's lifecycle scope.
        CoroutineUtils.launch(getPager().lifecycleScope) {
            try {
                viewModel.searchLabels(keyWord) { labels ->
                    // ignore results for a keyword that is no longer current
                    if (keyWord == this@SearchLabelPage.keyWord) {
                        labelList.clear()
                        labelList.addAll(labels)
                        if (labels.isNotEmpty()) loadState = PageStateType.LOAD_SUCCESS
                        else if (keyWord.isNotEmpty() || loadState == PageStateType.IS_LOADING) loadState = PageStateType.IS_NO_DATA
                    }
                }
            } catch (e: Exception) {
                // Offline or not, a failed search shows the error view, whose retry searches again.
                loadState = PageStateType.NETWORK_ERROR
                // An exception from `searchLabels` lands here, and only its message is logged.
                LogUtils.d("SearchLabelPage", "${e.message}")
            }
        }
    }
}
