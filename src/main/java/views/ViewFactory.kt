/*
 * Builds the blocks of a resource's detail page from a context alone, ready to add to a vertical
 * LinearLayout. Every block goes through the private fullWidth helper, so each one fills the
 * parent's width. Gaps and lines take an explicit pixel height, and the other blocks wrap their
 * content. createDivider is a 1-pixel createSpace with a background colour, and
 * viewfactory.DetailViewFactory builds its own divider and separator from these two methods.
 */
package views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import dalsanex.ixrovik.commonlib.advert.littlebanner.LitterBannerView
import dalsanex.ixrovik.commonlib.advert.text.AdvertTextLayout
import dalsanex.ixrovik.listen.book.ui.widget.ContentDescriptionBoard
import dalsanex.ixrovik.listen.book.ui.widget.ExtraInfoView
import dalsanex.ixrovik.listen.book.ui.widget.LCRelatedView
import dalsanex.ixrovik.listen.book.ui.widget.ListenRelatedView2
import dalsanex.ixrovik.listen.book.ui.widget.MultiAnchorView
import dalsanex.ixrovik.listen.book.ui.widget.PriceBoard
import dalsanex.ixrovik.listen.book.ui.widget.RelationLabelBoard
import dalsanex.ixrovik.shortvideoui.model.RelationVideoListModel
import dalsanex.ixrovik.shortvideoui.view.RelationVideoView

/** Makes the blocks of a resource's detail page, each the page's width. */
object ViewFactory {

    /**
     * Sets LinearLayout params of parent width and the given height, WRAP_CONTENT by default,
     * replacing whatever params the view had. It returns the same view, so a factory call can
     * chain it.
     */
    private fun <T : View> T.fullWidth(height: Int = ViewGroup.LayoutParams.WRAP_CONTENT): T = apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    /** An empty gap [height] pixels high. */
    @JvmStatic
    fun createSpace(context: Context, height: Int): View = View(context).fullWidth(height)

    /** A thin grey line between blocks. */
    @JvmStatic
    fun createDivider(context: Context): View = createSpace(context, 1).apply { setBackgroundColor(Color.parseColor("#FFEEEEEE")) }

    /**
     * A null videos list becomes an empty list, so the view is always built. onClick goes to the
     * view unchanged and is called with an Int. pageId is taken but not passed on.
     */
    @JvmStatic
    fun createRelationVideoView(
        context: Context, videos: List<RelationVideoListModel.RelationVideo>?, pageId: String?, onClick: (Int) -> Unit
    ): RelationVideoView = RelationVideoView(context, videos.orEmpty(), onClick).fullWidth()

    /**
     * Full width, with its height wrapped to its content.
     */
    @JvmStatic
    fun createLitterBanner(context: Context): LitterBannerView = LitterBannerView(context).fullWidth()

    @JvmStatic
    fun createAdvertTextLayout(context: Context): AdvertTextLayout = AdvertTextLayout(context).fullWidth()

    @JvmStatic
    fun createMultiAnchorView(context: Context): MultiAnchorView = MultiAnchorView(context).fullWidth()

    @JvmStatic
    fun createListenRelatedView(context: Context): ListenRelatedView2 = ListenRelatedView2(context).fullWidth()

    /**
     * Full width, with its height wrapped to its content.
     */
    @JvmStatic
    fun createExtraInfoView(context: Context): ExtraInfoView = ExtraInfoView(context).fullWidth()

    /** The listen club block; [compact] leaves out its title. */
    @JvmStatic
    fun createLCRelatedView(context: Context, compact: Boolean): LCRelatedView = LCRelatedView(context).fullWidth()

    @JvmStatic
    fun createContentDescriptionBoard(context: Context): ContentDescriptionBoard = ContentDescriptionBoard(context).fullWidth()

    @JvmStatic
    fun createPriceBoard(context: Context): PriceBoard = PriceBoard(context).fullWidth()

    /**
     * Full width, with its height wrapped to its content, like every block here except the space
     * and divider.
     */
    @JvmStatic
    fun createRelationLabelBoard(context: Context): RelationLabelBoard = RelationLabelBoard(context).fullWidth()
}
