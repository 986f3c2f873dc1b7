/*
 * Shows the detail page of one book: builds the header boards, an advert banner, a comment list
 * and a share action from a loaded BookDetailPageModel. onCreateView first creates the advert
 * builder, then the presenter from createPresenter delivers data to onDataLoaded, which stores
 * resourceDetail and fills headContainer in a fixed top-to-bottom order. Click handlers and
 * EventBus subscribers read that stored resourceDetail, so they rely on a successful onDataLoaded
 * having run. Purchase events arrive on a background thread and call refreshPrice, which rebuilds
 * resourceDetail.priceInfo from DataCenter. advertManager follows the fragment lifecycle: resumed
 * in onResume, paused in onPause, released in onDestroyView and before every rebuild.
 */
package dalsanex.ixrovik.listen.book.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import advert.AdvertHelper;

import dalsanex.ixrovik.analytic.tme.EventReport;
import dalsanex.ixrovik.analytic.tme.model.lr.element.AdvertReportInfo;
import dalsanex.ixrovik.analytic.tme.model.lr.element.CollectInfo;
import dalsanex.ixrovik.analytic.tme.model.lr.element.ListenToReadReportInfo;
import dalsanex.ixrovik.comment.ui.fragment.CommentFragment;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.advert.littlebanner.LitterBannerHelper;
import dalsanex.ixrovik.commonlib.basedata.payment.BuyResultAndParams;
import dalsanex.ixrovik.commonlib.basedata.payment.BuyResultUpdatePrice;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.utils.AppContextUtils;
import dalsanex.ixrovik.commonlib.utils.DimenUtils;
import dalsanex.ixrovik.commonlib.utils.FragmentUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtil;
import dalsanex.ixrovik.commonlib.utils.TextChecker;
import dalsanex.ixrovik.commonlib.utils.ToastUtil;
import dalsanex.ixrovik.listen.book.controller.helper.ListenPaymentHelper;
import dalsanex.ixrovik.listen.book.data.BookDetailPageModel;
import dalsanex.ixrovik.listen.book.data.EntityPrice;
import dalsanex.ixrovik.listen.book.data.ResourceDetail;
import dalsanex.ixrovik.listen.book.data.payment.BuyInfoPre;
import dalsanex.ixrovik.listen.book.data.payment.PaymentListenBuyInfo;
import dalsanex.ixrovik.listen.book.ui.activity.ResourceDetailActivity;
import dalsanex.ixrovik.listen.book.ui.widget.BookDetailMainInfoBoard;
import dalsanex.ixrovik.listen.book.ui.widget.ListenResourceDetailFolderView;
import dalsanex.ixrovik.listen.book.ui.widget.ReadRecommendBoard;
import dalsanex.ixrovik.listen.book.ui.widget.payment.ListenPaymentHandselDialog;
import dalsanex.ixrovik.listen.book.utils.BookCollectUtils;
import dalsanex.ixrovik.listen.usercenter.data.SyncListenCollect;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.social.share.model.ClientContent;
import dalsanex.ixrovik.social.share.model.ClientExtra;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.umeng.analytics.MobclickAgent;

import commentevent.CommentViewInitEvent;

import datacenter.DataCenter;

import entity.CachedEntity;
import entity.PriceDetail;
import entity.PriceMapper;
import entity.PriceResult;

import java.util.List;

import mode.ModeHelper;

import mvp.ResourceDetailPresenter;
import mvp.ResourceDetailView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pagetype.ModuleTypes;

import parser.NumberParser;

import paymentevent.PaymentRefreshEvent;

import presenter.BookDetailPresenter;

import reader.ReadRouter;

import report.ReportHelper;

import resourceevent.ResourceChangedEvent;

import router.RouteNavigator;

import share.ShareManager;

import shareconfig.ShareConfig;

import viewfactory.DetailViewFactory;

import watermark.ShareWatermark;

/**
 * 书籍详情
 */
public class BookDetailFragment extends ResourceDetailFragment<BookDetailPageModel> {
    /**
     * Book data from the last successful load; null until onDataLoaded passes its null checks, and
     * replaced on each reload.
     */
    public ResourceDetail resourceDetail;
    /**
     * Created once in onCreateView and reused for every advertManager built in onDataLoaded; it
     * must exist before data arrives.
     */
    public AdvertHelper.AdvertBuilder advertBuilder;
    /**
     * Rebuilt on each load, with the previous instance released first so two managers never stay
     * active together.
     */
    public AdvertHelper advertManager;

    /**
     * Builds the fragment with the base arguments for eid plus the book id stored under the key
     * "id".
     */
    public static BookDetailFragment newInstance(int eid, long resourceId) {
        BookDetailFragment fragment = new BookDetailFragment();
        Bundle args = BaseFragment.createArguments(eid);
        args.putLong("id", resourceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null model or null bookDetail counts as a failed load: the activity is told of the error if
     * it listens, the loading view is hidden, and nothing is built. Otherwise headContainer is
     * cleared so a repeated load does not stack duplicate boards, and the boards are added in the
     * exact order below, which is their order on screen.
     */
    @Override
    public void onDataLoaded(BookDetailPageModel dataModel) {
        FragmentActivity activity = getActivity();
        if (dataModel == null || dataModel.bookDetail == null) {
            if (activity instanceof OnResourceDetailListener) {
                ((OnResourceDetailListener) activity).onGetResourceDetailError();
            }
            hideLoadingView();
            return;
        }

        headContainer.removeAllViews();

        if (activity instanceof OnResourceDetailListener) {
            ((OnResourceDetailListener) activity).onGetResourceDetailSuccess(dataModel.bookDetail);
        }

        resourceDetail = dataModel.bookDetail;
        loadRelatedVideos(resourceDetail.id, 1);
        if (advertManager != null) {
            advertManager.release();
        }
        // Uses the controlType from the new detail so advert behaviour follows the loaded book;
        // advertBuilder is assumed non-null here.
        advertManager = advertBuilder.setParams(0, resourceId, 0L, 0)
                .setControlType(resourceDetail.advertControlType).build();
        advertManager.resume();

        // Name, ids and type are copied into the page fields as strings, so page-level reporting
        // and the tool board reflect this book.
        this.resourceName = this.pageName = resourceDetail.name;
        this.toolBoard.setName(resourceName);
        this.pageResourceId = String.valueOf(resourceDetail.id);
        this.pageFatherTypeId = String.valueOf(resourceDetail.fatherTypeId);
        this.pageFatherTypeName = resourceDetail.fatherTypeName;
        this.pageTypeId = String.valueOf(resourceDetail.typeId);
        this.pageType = resourceDetail.type;

        addMainInfoBoard(dataModel.bookDetail);
        addLabelBoard(dataModel.bookDetail.labels, dataModel.bookDetail.rankingInfo, dataModel.bookDetail.rankingTarget);
        addContentDescription(dataModel.bookDetail.extInfo, dataModel.bookDetail.desc, 0);
        addReadRecommend(dataModel.bookDetail.getReadId());
        addAdvertBanner(dataModel.adverts, dataModel.bookDetail);
        addPriceBoard(dataModel.bookDetail, 1);
        addAnnouncerModule(dataModel.bookDetail.users, 0);
        addRelatedVideoContainer();
        addExtraInfos(dataModel.bookDetail.extraInfos);
        addRelatedResources(dataModel.recommendList, 0);
        addFolderView(dataModel.folderList);
        // 广告条
        bannerHelper = new LitterBannerHelper(getActivity(), 0);
        bannerHelper.setContainer(addBannerView());
        bannerHelper.loadAdvert(0, resourceDetail.id, false, resourceDetail.advertControlType);
        updateToolBoard(dataModel.bookDetail);
        addCommentHeader();
        addListenClubView(dataModel.relateGroup);

        // 评论区
        CommentFragment commentFragment = CommentFragment.newInstance(0, dataModel.bookDetail.id, 4,
                dataModel.bookDetail.commentCount, resourceDetail.name, true,
                resourceDetail.commentControlType, dataModel.bookDetail.rewarded == 1);
        commentFragment.setCommentListener(new BookDetailCommentListener(this));
        // The padding is put into the fragment's arguments before it is attached, so it is present
        // when the child fragment reads them.
        commentFragment.getArguments().putInt("tipCommentLayoutLeftPadding", DimenUtils.dpToPx(getContext(), 15.0));
        FragmentUtils.addFragment(getChildFragmentManager(), R.id.ns_container, commentFragment);

        // Loading is hidden only after every board and the comment fragment are in place.
        hideLoadingView();
        showShareTipIfNeeded();
    }

    /**
     * The rating is parsed from the commentMean string before being set. For a finished book
     * (state 2) the update time is left empty, because getSectionsText already shows it as
     * finished. Otherwise the formatted duration is followed by the update-time label.
     */
    public final void addMainInfoBoard(final ResourceDetail detail) {
        final BookDetailMainInfoBoard board = DetailViewFactory.createBookInfoBoard(context);
        headContainer.addView(board);

        float ratingMark = NumberParser.parse(detail.commentMean);
        board.setBookImage(detail.cover, detail.tmeType == 1)
                .setTags(detail.tags)
                .setBookNameAndTag(detail.name, detail.tags)
                .setRating(ratingMark)
                .setCategory(detail.type)
                .setAuthor(detail.author + "  ")
                .setSections(getSectionsText(detail.state, detail.sections))
                .setAnnouncer(formatAnnouncerNames(detail.announcer))
                .setUpdateTime(detail.state == 2 ? "" :
                        formatDuration(detail.updateTime) + getString(R.string.listen_update_time))
                .setPlayNumber(DimenUtils.formatPlayCount(context, detail.play) + getString(R.string.listen_play_times));

        // Tapping the cover switches to the second tab; the host activity is tried first, then the
        // stored context, so both ways of hosting work. The collector calls bracket the action for
        // click reporting.
        board.setOnImageClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // 切换到第二个标签页
            FragmentActivity activity = getActivity();
            if (activity instanceof ResourceDetailActivity) {
                ((ResourceDetailActivity) activity).showSecondTab();
            } else if (context != null && context instanceof ResourceDetailActivity){
                ((ResourceDetailActivity) context).showSecondTab();
            }
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    /**
     * 文集
     */
    public final void addFolderView(final List<SyncListenCollect> folderList) {
        // Collections are hidden in teenage mode.
        if (ModeHelper.isTeenageMode()) {
            return;
        }

        // A list is shown only with at least four entries: three entries add nothing, four add an
        // 8dp divider and then the folder view.
        if (folderList == null || folderList.size() < 4) {
            return;
        }
        headContainer.addView(DetailViewFactory.createDivider(context, DimenUtils.dpToPx(context, 8.0)));
        ListenResourceDetailFolderView folderView = DetailViewFactory.createFolderView(context);
        headContainer.addView(folderView);
        folderView.setCoverViewWidth(DimenUtils.dpToPx(getContext(), 90.0));
        folderView.setCoverBgViewWidth(DimenUtils.dpToPx(getContext(), 78.0));
        folderView.setSyncData(folderList, resourceId, 1);
    }

    /**
     * 阅读推荐
     */
    public final void addReadRecommend(final long readId) {
        // Like the folder view, the reading recommendation is hidden in teenage mode.
        if (ModeHelper.isTeenageMode()) {
            return;
        }

        // Zero or a negative id means no readable version, so no separator or board is added.
        if (readId <= 0) {
            return;
        }
        headContainer.addView(DetailViewFactory.createSeparatorView(context));

        final ReadRecommendBoard readRecommendBoard = DetailViewFactory.createReadRecommendBoard(context);
        headContainer.addView(readRecommendBoard);

        // The exposure report is sent as soon as the board is created, not when it is clicked.
        EventReport.INSTANCE.getReporter().reportReadRecommend(
                new ListenToReadReportInfo(readRecommendBoard, 189, 2, readId, null));

        readRecommendBoard.setOnLabelClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // Opens the reader for readId and passes this book's id as the source; resourceDetail
            // is already set because onDataLoaded assigns it before calling this method.
            ReadRouter.openRead(readId, 1, resourceDetail.id);
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    /**
     * Combines the general price result with the current user's price detail from DataCenter and
     * writes the merged result back into resourceDetail.priceInfo, which onHandselClick reads next
     * time. It needs resourceDetail to be loaded.
     */
    public final void refreshPrice() {
        PriceResult result = DataCenter.getInstance().getPriceInfo(0, resourceDetail.id);
        PriceDetail priceDetail = DataCenter.getInstance().getPriceDetail(AccountManager.getUserId(), 0, resourceDetail.id);
        resourceDetail.priceInfo = PriceMapper.combine(result, priceDetail);
    }

    @Override
    public void onCollectClick(View view) {
        // The action label is chosen from isCollected as it is before the collect call: "取消收藏"
        // when already collected, otherwise "收藏".
        ReportHelper.report(AppContextUtils.getContext(), "", "", "收藏", resourceName, String.valueOf(resourceId), "", isCollected ? "取消收藏": "收藏", "", "");
        BookCollectUtils.collect(getContext(), 0, resourceDetail,"c3");
        EventReport.INSTANCE.getReporter().reportCollect(
                new CollectInfo(view, resourceId, getPageSource(), isCollected ? 1 : 0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentFragmentViewInit(CommentViewInitEvent event) {
        // Only events of comment type 4 for this same resource reach the advert builder, so
        // comment views of other pages do not change this page's adverts.
        if (advertBuilder != null && event.type == 4 && event.resourceId == resourceId) {
            advertBuilder.update(event.value);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The show condition is a lambda, so userVisible is read each time the adverts check it,
        // not once here. The report listener marks the top advert as position 7 and any other as
        // 5, and skips reporting when clientAdvert is null.
        advertBuilder = new AdvertHelper.AdvertBuilder().setShowCondition(() -> userVisible)
                .setReportListener((advertView, clientAdvert, isTopAdvert) -> {
                    if (clientAdvert != null) {
                        int position = isTopAdvert ? 7 : 5;
                        AdvertReportInfo info = new AdvertReportInfo(
                                advertView, clientAdvert.hashCode(), clientAdvert.getAction(), 0,
                                clientAdvert.text, clientAdvert.id, clientAdvert.url, clientAdvert.getSourceType(), position);
                        EventReport.INSTANCE.getReporter().reportAdvert(info);
                    }
                }).setContainer(contentContainer);

        MobclickAgent.onEvent(AppContextUtils.getContext(), "page_book_detail_count");  // 友盟自定义事件上报
        // Page fields are set from the argument id before any data arrives; pageReady stays false
        // until later code marks the page ready.
        pagePt = ModuleTypes.pageTypes.get(0);
        pageResourceId = String.valueOf(resourceId);
        pageReady = false;

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the advert manager with the view so its work stops once the view is gone.
        super.onDestroyView();
        if (advertManager != null) {
            advertManager.release();
        }
    }

    @Override
    public void onHandselClick(View view) {
        // Without a loaded detail or price there is nothing to price, so a toast is shown and no
        // dialog opens.
        if (resourceDetail == null || resourceDetail.priceInfo == null) {
            ToastUtil.show(R.string.listen_toast_price_get_error);
            return;
        }

        // Price type 2 works on a clone so the stored priceInfo is not changed. Price and discount
        // price are multiplied by the number of payable ids taken from sections minus frees; for
        // example a price of 10 with 3 payable ids becomes 30. This branch's BuyInfoPre also
        // carries the existing buys and the book state.
        if (resourceDetail.priceInfo.priceType == 2) {
            EntityPrice entityPrice = resourceDetail.priceInfo.clone();
            List<Long> payableIds = ListenPaymentHelper.getPayableIds(entityPrice.sections, entityPrice.frees, null);
            entityPrice.price = entityPrice.price * payableIds.size();
            entityPrice.discountPrice = entityPrice.discountPrice * payableIds.size();
            PaymentListenBuyInfo buyInfo = new PaymentListenBuyInfo(
                    55, resourceDetail.id, resourceDetail.name, entityPrice, true,
                    resourceDetail.typeId, resourceDetail.type);
            buyInfo.setHandsel(true);
            ListenPaymentHandselDialog dialog = new ListenPaymentHandselDialog(context, buyInfo,
                    new BuyInfoPre(resourceDetail.priceInfo.buys, resourceDetail.state, resourceDetail.priceInfo.discounts,
                            resourceDetail.priceInfo.limitAmountTicket), ModuleTypes.pageTypes.get(0));
            dialog.createBundle(resourceDetail.cover, 25, 0, 1, resourceDetail.id,
                    resourceDetail.name, resourceDetail.announcer, true);
            dialog.show();

        } else if (resourceDetail.priceInfo.priceType == 1) {
            PaymentListenBuyInfo info = new PaymentListenBuyInfo(53, resourceDetail.id,
                    resourceDetail.name, resourceDetail.priceInfo, true, resourceDetail.typeId, resourceDetail.type);
            info.setHandsel(true);
            ListenPaymentHandselDialog dialog = new ListenPaymentHandselDialog(context, info,
                    new BuyInfoPre(resourceDetail.priceInfo.discounts, resourceDetail.priceInfo.limitAmountTicket), ModuleTypes.pageTypes.get(0));
            dialog.createBundle(resourceDetail.cover, 25, 0, 1, resourceDetail.id,
                    resourceDetail.name, resourceDetail.announcer, true);
            dialog.show();
        } else if (resourceDetail.priceInfo.priceType == 3) {
            PaymentListenBuyInfo info = new PaymentListenBuyInfo(54, resourceDetail.id,
                    resourceDetail.name, resourceDetail.priceInfo, true, resourceDetail.typeId, resourceDetail.type);
            info.setHandsel(true);
            ListenPaymentHandselDialog dialog = new ListenPaymentHandselDialog(context, info,
                    new BuyInfoPre(resourceDetail.priceInfo.discounts, resourceDetail.priceInfo.limitAmountTicket),
                    ModuleTypes.pageTypes.get(0));
            dialog.createBundle(resourceDetail.cover, 25, 0, 1, resourceDetail.id,
                    resourceDetail.name, resourceDetail.announcer, true);
            dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResourceChangedEvent event) {
        // Only event type 1 for this book is handled; every other event is ignored.
        if (event.resourceId != resourceId || event.eventType != 1) {
            return;
        }

        // 清除赠送标签显示
        toolBoard.hideHandsel();

        // 修改缓存数据
        CachedEntity cachedEntity = DataCenter.getInstance().getCachedDetail(0, resourceId);
        // The cached detail is decoded, its isSend flag is set to 0 and it is saved again, so the
        // cached copy matches the hidden gift tag. It is skipped if there is no cache entry or it
        // cannot be decoded.
        if (cachedEntity != null) {
            ResourceDetail cache = PriceMapper.fromCached(cachedEntity, ResourceDetail.class);
            if (cache != null) {
                cache.isSend = 0;

                CachedEntity data = PriceMapper.toCached(cache);
                DataCenter.getInstance().saveCachedDetail(data);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advertManager != null) {
            advertManager.pause();
        }
    }

    @Override
    public void onResume() {
        // The resource is marked visible before super.onResume runs, then the adverts resume.
        setResourceVisible(true, resourceId);
        super.onResume();
        if (advertManager != null) {
            advertManager.resume();
        }
    }

    @Override
    public void onRewardClick(View view) {
        // Opens the reward page for entity type 0 with this book's id and name; it needs
        // resourceDetail to be loaded.
        RouteNavigator.getInstance().build("/listen/reward").withInt("entityType", 0)
                .withLong("entityId", resourceDetail.id)
                .withString("entityName", resourceDetail.name)
                .navigation();
    }

    @Override
    public void onShareClick(View view) {
        super.onShareClick(view);

        String announcer = resourceDetail.announcer;
        // Announcer names separated by full-width or ASCII commas are joined with "、" instead, for
        // example "A,B，C" becomes "A、B、C". Null or empty names are left as they are.
        if (StringUtil.isNotEmpty(announcer) && (announcer.contains("，") || announcer.contains(","))) {
            announcer = announcer.replaceAll("，", "、").replaceAll(",", "、");
        }
        Bitmap bitmap = DimenUtils.captureView(contentContainer);
        DimenUtils.blur(bitmap, 0.8f);
        DimenUtils.addWatermark(bitmap, ShareWatermark.logo);
        // The mini program path and the target URL both end with the book id, and the URL also
        // gets "&type=4". The icon uses the cover URL with the "_180x254" size suffix.
        ShareManager.getInstance().newBuilder()
                .miniProgramPath(ShareConfig.miniProgramPrefix + resourceDetail.id)
                .targetUrl(ShareConfig.bookShareUrl + resourceDetail.id + "&type=4")
                .iconUrl(DimenUtils.getImageUrl(resourceDetail.cover, "_180x254"))
                .extraData(new ClientExtra(ClientExtra.Type.BOOK)
                        .entityName(resourceDetail.name)
                        .ownerName(announcer)
                        .setEntityId(resourceDetail.id))
                .shareType(ClientContent.ShareType.BOOK.getValue())
                .currentPagePT(pagePt)
                .share(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String pt;
        // Teenage mode reports the page as "F7"; otherwise it uses "c3", the same name getPageName
        // returns.
        if (ModeHelper.isTeenageMode()) {
            pt = "F7";
        } else {
            pt = "c3";
        }
        EventReport.INSTANCE.getPageReporter().report(view, pt);
    }

    @NonNull
    public final String getSectionsText(int state, int sections) {
        // State 2 selects the "finished" text and any other state the "serialising" text, each
        // with the section count, for example sections 120 gives the text with "120" in it.
        return state == 2 ? getString(R.string.listen_book_sound_finish, String.valueOf(sections)) :
                getString(R.string.listen_book_sound_serialise, String.valueOf(sections));
    }

    @Override
    public String getPageName() {
        return "c3";
    }

    @Override
    public ResourceDetailPresenter<ResourceDetailView<BookDetailPageModel>> createPresenter(Context context) {
        // The presenter loads data for resourceId and hands the result back to onDataLoaded
        // through this view.
        return new BookDetailPresenter(context, this, resourceId);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(BuyResultAndParams buyResultAndParams) {
        // Runs on a background thread. The price is refreshed only for a purchase that has a
        // non-empty order id and is for this book's id.
        if (TextChecker.hasText(buyResultAndParams.paymentOrderParams.getOrderId()) && buyResultAndParams.paymentOrderParams.getEntityId() == resourceDetail.id) {
            refreshPrice();
        }
    }

    // 价格更新事件
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(BuyResultUpdatePrice event) {
        // Refreshes only for entity type 0, the type this page uses elsewhere, and for the same
        // book id.
        if (event.getEntityType() == 0 && event.getEntityId() == resourceDetail.id) {
            refreshPrice();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(PaymentRefreshEvent event) {
        // Any payment refresh event triggers a refresh, with no check of which entity it is for.
        refreshPrice();
    }
}
