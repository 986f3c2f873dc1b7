/*
 * Builds a two-pane tag browser: a narrow left column of label names beside a horizontal pager
 * that holds one LabelList page per label. initData loads labels through AllTagsModule, puts two
 * fixed entries (ids -2 and -1) in front of them, and sets loadState. The vif/velseif/velse chain
 * in body reads loadState to show the loading view, the error view or the content. The column and
 * the pager share labelList and stay in step through defaultIndex. A tap on a cell scrolls the
 * pager, and the pager's page-change event writes defaultIndex back, moves the highlight and
 * scrolls the column.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.common.runDelayed
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.common.PageNavigator
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkError
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.AllTagsModule
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelModel
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelList
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelListSearchBarView
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelNavBar
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.directives.scrollToPosition
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.PageListView
import com.tencent.kuikly.core.views.ScrollParams
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import theme.ThemeColors
import theme.colorOf
import theme.colorOrDefault

class AllTagsPage : BasePage() {

  /**
   * Assigned anew on every initData call, so a retry also builds a fresh module.
   */
  private lateinit var viewModel: AllTagsModule
  /**
   * Set by the ref blocks only once the content branch renders; until then it is null and the ?.
   * calls do nothing.
   */
  private var pageListRef: ViewRef<PageListView<*, *>>? = null
  private var listRef: ViewRef<ListView<*, *>>? = null
  /**
   * Feeds both panes, so left cell i and pager page i always refer to the same label.
   */
  private val labelList: ObservableList<LabelModel> by observableList(ObservableThreadSafetyMode.NONE)
  private var scrollParams: ScrollParams? by observable(ObservableThreadSafetyMode.NONE, null)
  /**
   * Starts at 1, so the pager opens on the id -1 entry and that cell starts highlighted.
   */
  private var defaultIndex by observable(ObservableThreadSafetyMode.NONE, 1)
  /**
   * Passed to every LabelList page; it is set true on each page change and reset 200 ms later.
   */
  private var isReload by observable(ObservableThreadSafetyMode.NONE, false)
  /**
   * Starting at IS_LOADING makes the first render show LoadingView.
   */
  private var loadState by observable(ObservableThreadSafetyMode.NONE, PageStateType.IS_LOADING)

  override fun created() {
    super.created()
    initData()
  }

  fun initData() {
    viewModel = AllTagsModule(PageContextHelper.contextOf(this))
    CoroutineUtils.launch(pager.lifecycleScope) {

      try {
        // Labels are only added and the state only becomes LOAD_SUCCESS inside this callback; an
        // exception thrown by fetchLabels goes to the catch below.
        viewModel.fetchLabels { data ->
          // 两个固定的前置标签，id 分别为 -2 和 -1
          val ayBumList = LabelModel().apply {
            name = ""
            id = -2
          }
          val ayList = LabelModel().apply {
            name = ""
            id = -1
          }
          labelList.addAll(listOf(ayBumList,ayList))
          labelList.addAll(data)
          // The pager and its ref exist only after loadState becomes LOAD_SUCCESS a few lines
          // below, so the scroll is deferred; run at once, pageListRef could still be null and
          // nothing would move.
          runDelayed(delayMs = 100) {
            // 传入 id 为 -2 时定位到第一页，否则定位到第二页
            val labelId = pageData.params.optInt("")
            // A param of -2 gives page 0; any other value gives page 1, including a missing key,
            // which optInt reads as 0.
            val index = if(labelId == -2) 0 else 1
            pageListRef?.view?.scrollToPageIndex(index)
          }
          loadState = PageStateType.LOAD_SUCCESS
        }
      } catch (e: Exception) {
        // Offline or not, a failed load leaves the loading view for the error view, whose retry loads again.
        loadState = PageStateType.NETWORK_ERROR
        LogUtils.d("AllTagsPage", "${e.message}")
      }
    }
  }

  override fun body(): ViewBuilder {
    
    return {
      attr {
        backgroundColor(Color.colorOf("", ""))
      }
      // 头部标题栏
      LabelNavBar {
        attr {
          paddingTop(this@AllTagsPage.pagerData.statusBarHeight)
          isShowName = true
          labelName = ""
          isShowAllLabel = false
          isShowPlayButton = false
        }
      }
      LabelListSearchBarView {
        attr {
          placeholder = ""
        }
        // 点击事件
        event {
          searchClick {
            PageNavigator.openPage(PageContextHelper.pageContextOf(this@AllTagsPage), "SearchLabelPage")
          }
        }
      }
      View {
        attr {
          height(0.5f)
          backgroundColor(ThemeColors.divider())
        }
      }

      // Exactly one branch renders for the current loadState, and it swaps automatically because
      // loadState is observable.
      vif({ loadState == PageStateType.IS_LOADING }) {
        LoadingView {
          attr {
            flex(1f)
          }
        }
      }
      velseif({ loadState == PageStateType.NETWORK_ERROR }) {
        NetworkError {
          attr {
            alignItemsCenter()
            onRetryClick {
              // Resetting to IS_LOADING first shows the spinner while the reload runs.
              loadState = PageStateType.IS_LOADING
              initData()
            }
          }
        }
      }
      velse {
        View {
          attr {
            flexDirectionRow()
          }
          List {
            ref {
              listRef = it
            }
            /**
             * 列表宽度
             */
            attr {
              width(90f)
              // Uses the same height as the pager so both panes line up.
              height(pagerData.pageViewHeight - 120f)
              flexDirectionColumn()
              showScrollerIndicator(false)
              bouncesEnable(false)
            }
            vforIndex({ labelList }) { item, index, _ ->
              View {
                attr {
                  width(90f)
                  height(60f)
                  margin(bottom = 0.5f)
                  allCenter()
                  // Only the cell whose index equals defaultIndex gets the selected background and
                  // text colour.
                  if (defaultIndex == index) {
                    backgroundColor(Color.colorOf("", ""))
                  } else {
                    backgroundColor(Color.colorOf("", ""))
                  }
                }
                event {
                  click {
                    // A tap only moves the pager; the highlight changes later, when
                    // pageIndexDidChanged updates defaultIndex.
                    pageListRef?.view?.scrollToPageIndex(index)
                  }
                }
                Text {
                  attr {
                    text(item.name)
                    fontSize(14f)
                    if (defaultIndex == index) {
                      color(Color.colorOrDefault(""))
                    } else {
                      color(Color.colorOf("", ""))
                    }
                  }
                }
              }
            }
          }

          // 次级分类内容页
          PageList {
            ref {
              pageListRef = it
            }
            attr {
              flexDirectionRow()
              // The pager fills the width left beside the 90-wide column; for example, a 375-wide
              // page gives 285-wide pages.
              pageItemWidth(pagerData.pageViewWidth - 90f)
              pageItemHeight(pagerData.pageViewHeight - 120f)
              defaultPageIndex(defaultIndex)
              keepItemAlive(false)
              // With keepItemAlive off, only pages within one step of the current page are kept
              // built.
              offscreenPageLimit(1)
              pageDirection(false)
            }
            event {
              scroll {
                scrollParams = it
              }
              pageIndexDidChanged {
                if (it != null) {
                  // The event payload is a JSONObject; a missing "index" reads as 0 and selects
                  // the first entry.
                  val index = (it as JSONObject).optInt("index")
                  defaultIndex = index
                  isReload = true
                  runDelayed(delayMs = 200) {
                    isReload = false
                  }
                  // Scrolls the left column, with animation, to the cell of the newly shown page.
                  listRef?.view?.scrollToPosition(index, -200f, true)
                }
              }
            }
            vforIndex({ labelList }) { pageItem, _, _ ->
              LabelList {
                attr {
                  flex(1f)
                  // Each page gets its label's id, so pages 0 and 1 receive -2 and -1.
                  labelId = pageItem.id
                  isReload = this@AllTagsPage.isReload
                }
                event {
                  previousPage {
                    // The page asks the pager to step relative to defaultIndex, the index of the
                    // page currently shown.
                    pageListRef?.view?.scrollToPageIndex(defaultIndex - 1)
                  }
                  nextPage {
                    pageListRef?.view?.scrollToPageIndex(defaultIndex + 1)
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
