/*
 * Turns a list of SearchResourceItemNew items into book-cover rows for a search result module.
 * Each bound row gets its title, cover, tags and hot value from bindItem, a click listener that
 * goes through onEntityClick, and an exposure report built from the adapter's module fields.
 * moduleName, searchId, srcOrder, keyword and extraParams are read when a row is bound, so they
 * should be set before binding. Child mode, as reported by ChildModeUtils.isEnabled, changes both
 * the title logic and the cover-tag logic.
 */
package dalsanex.ixrovik.listen.search.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfoWrap
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.TagUtils
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo
import dalsanex.ixrovik.listen.book.data.SearchResourceItemNew
import dalsanex.ixrovik.listen.book.ui.viewholder.ItemBookCoverModeViewHolder
import dalsanex.ixrovik.listen.book.utils.RefreshCallbackOwner
import dalsanex.ixrovik.listen.common.widget.NewRightMultiTagsView
import c4.ActionRouter
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import f0.ExposureReporter
import java.util.LinkedHashMap
import java.util.UUID
import wc.SearchTagHelper
import wl.RouterFacade

/**
 * 搜索结果页-全部tab-相关推荐模块列表
 */
class TabModuleSimilarAdapter(
  isShowFooterViewWhenNoMoreData: Boolean = false,
  var keyword: String = ""
) : BaseSimpleRecyclerAdapter<SearchResourceItemNew>(isShowFooterViewWhenNoMoreData) {
  /** 模块名称 */
  var moduleName: String? = null

  /** 搜索id */
  var searchId: String? = null

  /** 模块顺序 */
  var srcOrder: Int? = null

  /** 频道名称 */
  var channelName: String? = null

  /** 来源名称 */
  var sourceName: String? = null

  /** 额外参数 */
  var extraParams: HashMap<String, Any?>? = null

  override fun onBindContentViewHolder(
    holder: RecyclerView.ViewHolder?,
    position: Int
  ) {
    // getOrNull skips positions outside mDataList, and the cast skips any other holder type, so
    // such positions are left untouched.
    mDataList.getOrNull(position)?.let { entity ->
      (holder as? ItemBookCoverModeViewHolder)?.let {
        bindItem(it, entity)
        // Exposure is reported on every bind, so a row that scrolls back into view is reported
        // again with a new UUID.
        reportExposure(entity, it, position)
      }
    }
  }

  override fun onCreateContentViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    return ItemBookCoverModeViewHolder
      .create(
        LayoutInflater.from(parent.context),
        parent
      ).apply {
        // The cover is a 90dp square, converted to pixels for the device density.
        val size = DensityUtil.dip2px(parent.context, 90.0)
        this.setCoverSize(size, size)
      }
  }

  fun bindItem(
    wrapper: ItemBookCoverModeViewHolder,
    item: SearchResourceItemNew
  ) {
    with(wrapper) {
      // Both right tag views are hidden first because holders are recycled. Later branches only
      // show them when needed, so a previous item's tags cannot linger.
      rightTagView.visibility = View.GONE
      newRightMultiTagsView.visibility = View.GONE
      if (ChildModeUtils.isEnabled()) {
        // The title is set with up to 2 attract tags built from the non-null advantages. If that
        // call returns false, it falls back to a plain title.
        if (!RefreshCallbackOwner.setNameWithAttractTags(
            nameView,
            item.name,
            item.advantages?.filterNotNull()?.map { tag ->
              BookAlbumEntityInfo.AttractTagInfo(attractiveType = tag.attractiveType, name = tag.name)
            },
            2
          )
        ) {
          TagUtils.setTitle(nameView, item.name, null)
        }
      } else {
        // The name is trimmed of leading and trailing characters at or below a space before the
        // operation and first-publish tags are added.
        if (item.hasOperationTag() || item.hasFirstPublishTag()) {
          TagUtils.setTitleWithTags(
            itemView.context,
            item.name?.trim { it <= ' ' },
            nameView,
            null,
            item.hasOperationTag(),
            item.hasFirstPublishTag()
          )
        } else {
          TagUtils.setTitle(nameView, item.name, null)
        }
      }
      // Items with entityType 1 pass the "_326x326" suffix to the loader, and all others use its
      // default.
      if (item.entityType == 1) {
        ImageLoader
          .loadImage(coverView, item.cover, "_326x326")
      } else {
        ImageLoader
          .loadImage(coverView, item.cover)
      }
      if (ChildModeUtils.isEnabled()) {
        val playLeftTag = TagUtils.getCoverTag(item.tags)
        // An exclusive or exclusive-limit cover tag wins: it is shown on the cover and both right
        // tags stay hidden. Otherwise the cover tag is hidden and right tags are set only when
        // SearchTagHelper returns some.
        if (playLeftTag?.isExclusiveTag() == true || playLeftTag?.isExclusiveLimitTag() == true) {
          TagUtils.setCoverTag(coverTagsView, playLeftTag)
          rightTagView.visibility = View.GONE
          newRightMultiTagsView.visibility = View.GONE
        } else {
          coverTagsView.visibility = View.GONE
          val rightTagItems = SearchTagHelper
            .getRightTags(
              item.tags
            )
          if (rightTagItems.isNotEmpty()) {
            RefreshCallbackOwner
              .setRightTags(
                classicTag = rightTagView,
                newTag = newRightMultiTagsView,
                items = rightTagItems,
                style = NewRightMultiTagsView.SizeStyle.MEDIUM
              )
          }
        }
      } else {
        TagUtils.setCoverTag(coverTagsView, TagUtils.getCoverTag(item.tags))
        // Only state 2 reveals rightTagView. In this branch newRightMultiTagsView stays hidden, as
        // set at the top.
        if (item.state == 2) {
          rightTagView.visibility = View.VISIBLE
        }
      }
      hotValueView.setHotValueData(
        item.recHot,
        30,
        8,
        2
      )
      // The listener is replaced on each bind, so a recycled row always opens its current item.
      itemView.setOnClickListener { v ->
        onEntityClick(item, v)
      }
    }
  }

  fun reportExposure(
    entity: SearchResourceItemNew,
    holder: ItemBookCoverModeViewHolder,
    position: Int
  ) {
    // When the extraParams field is set, that same map is written into. lr_search_id therefore
    // lands in the adapter's shared map, and every row uses it. Otherwise a fresh map is made per
    // call.
    val extraParams: MutableMap<String, Any?> = extraParams ?: LinkedHashMap()
    extraParams["lr_search_id"] = searchId
    // overallPos is shifted to zero-based, so 1 becomes 0 and null stays null. The H5 flag is 1
    // when isH5Book() returns 1, and the type flag is 1 for any entityType other than 1.
    val resReportInfo = ResReportInfo(
      holder.itemView,
      entity.hashCode(),
      position,
      entity.id,
      null,
      null,
      moduleName,
      keyword,
      UUID.randomUUID().toString(),
      srcOrder,
      entity.overallPos?.minus(1), // 顺序从0开始，返回算法的从1开始
      if (entity.isH5Book() == 1) 1 else 0,
      if (entity.entityType != 1) 1 else 0,
      entity.trace,
      null,
      null,
      entity.sourceType.toString(),
      entity.eagleTf
    )
    val resReportInfoWrap = ResReportInfoWrap(resReportInfo, extraParams)
    ExposureReporter.getInstance().reportRes(resReportInfoWrap)
  }

  companion object {
    /**
     * Lives in the companion, so it can be called without an adapter instance. The EventCollector
     * before and after calls wrap the navigation.
     */
    fun onEntityClick(entity: SearchResourceItemNew, v: View) {
      EventCollector.getInstance().onViewClickedBefore(v)
      // H5 books open the webview route with h5Url. Every other item goes through ActionRouter
      // with type 0 for entityType 1, type 2 otherwise, and the item id.
      if (entity.isH5Book() == 1) {
        RouterFacade
          .getInstance()
          .build("/common/webview")
          .withString(
            "key_url",
            entity.h5Url
          )
          .navigation()
      } else {
        val entityType =
          if (entity.entityType == 1) {
            0
          } else {
            2
          }
        ActionRouter.getInstance().build(
          entityType
        ).withLong("id", entity.id).navigate()
      }
      EventCollector.getInstance().onViewClicked(v)
    }
  }
}
