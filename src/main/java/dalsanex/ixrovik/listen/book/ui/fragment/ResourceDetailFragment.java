/*
 * Drives the detail page shared by books and programs: subclasses supply the presenter through
 * createPresenter, and this class builds and updates the head modules. The lifecycle sets the
 * order of work. onCreate reads the resource id from the arguments; onCreateView binds views,
 * creates the CompositeDisposable and registers on EventBus; onViewCreated creates the presenter;
 * onActivityCreated asks it to load. Each add* method appends to headContainer, so the order of
 * those calls is the order on screen. The price display either shows the first matching promotion
 * or falls back to free-period and discount-deadline countdowns, each driven by a CountDownTimer,
 * while refresh, login, purchase and collect events reload or re-query state until onDestroyView
 * tears everything down.
 */
package dalsanex.ixrovik.listen.book.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import dalsanex.ixrovik.analytic.tme.EventReport;
import dalsanex.ixrovik.analytic.tme.model.lr.element.AdvertReportInfo;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.LoginSucceedEvent;
import dalsanex.ixrovik.commonlib.advert.littlebanner.LitterBannerHelper;
import dalsanex.ixrovik.commonlib.advert.littlebanner.LitterBannerView;
import dalsanex.ixrovik.commonlib.advert.text.AdvertTextLayout;
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert;
import dalsanex.ixrovik.commonlib.basedata.TagItem;
import dalsanex.ixrovik.commonlib.baseui.BaseFragment;
import dalsanex.ixrovik.commonlib.eventbus.FollowStateChangeEvent;
import dalsanex.ixrovik.commonlib.utils.DimenUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtil;
import dalsanex.ixrovik.commonlib.utils.AppContextUtils;
import dalsanex.ixrovik.commonlib.utils.SpHelper;
import dalsanex.ixrovik.commonlib.utils.StrategyUtil;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtil;
import dalsanex.ixrovik.commonlib.utils.TextViewUtil;
import dalsanex.ixrovik.commonlib.utils.ToastUtil;
import dalsanex.ixrovik.commonlib.utils.DateUtil;
import dalsanex.ixrovik.lib.aly.strategy.model.StrategyItem;
import dalsanex.ixrovik.listen.book.controller.helper.ListenPaymentHelper;
import dalsanex.ixrovik.listen.book.controller.helper.UnlockAdvertHelper;
import dalsanex.ixrovik.listen.book.data.AnnouncerInfo;
import dalsanex.ixrovik.listen.book.data.BaseLabelItem;
import dalsanex.ixrovik.listen.book.data.DetailExtraInfo;
import dalsanex.ixrovik.listen.book.data.EntityPrice;
import dalsanex.ixrovik.listen.book.data.ResourceDetail;
import dalsanex.ixrovik.listen.book.data.ResourceItem;
import dalsanex.ixrovik.listen.book.data.payment.PaymentListenBuyInfo;
import dalsanex.ixrovik.listen.book.ui.activity.ResourceDetailActivity;
import dalsanex.ixrovik.listen.book.ui.viewholder.ModuleHeadViewHolder;
import dalsanex.ixrovik.listen.book.ui.widget.BuyOneHandselOneDialog;
import dalsanex.ixrovik.listen.book.ui.widget.BuyReturnTicketDialog;
import dalsanex.ixrovik.listen.book.ui.widget.ContentDescriptionBoard;
import dalsanex.ixrovik.listen.book.ui.widget.ExtraInfoView;
import dalsanex.ixrovik.listen.book.ui.widget.FullDiscountDialog;
import dalsanex.ixrovik.listen.book.ui.widget.LCRelatedView;
import dalsanex.ixrovik.listen.book.ui.widget.ListenRelatedView2;
import dalsanex.ixrovik.listen.book.ui.widget.MultiAnchorView;
import dalsanex.ixrovik.listen.book.ui.widget.PriceBoard;
import dalsanex.ixrovik.listen.book.ui.widget.RelationLabelBoard;
import dalsanex.ixrovik.listen.book.ui.widget.ToolBoard;
import dalsanex.ixrovik.listen.book.utils.CollectUtils;
import dalsanex.ixrovik.listen.book.utils.DiscountUtils;
import dalsanex.ixrovik.listen.listenclub.data.LCDetailInfo;
import dalsanex.ixrovik.listen.rebate.PaySuccessNewDialogActivity;
import dalsanex.ixrovik.listen.webview.WebViewActivity;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.shortvideoui.activity.RelationVideoBundleBuilder;
import dalsanex.ixrovik.shortvideoui.model.RelationVideoListModel;
import dalsanex.ixrovik.shortvideoui.view.RelationVideoView;
import dalsanex.ixrovik.social.share.model.ClientContent;
import dalsanex.ixrovik.social.share.model.ClientExtra;
import dalsanex.ixrovik.social.share.model.ShareUrlParams;
import dalsanex.ixrovik.widget.CustomTypefaceSpan;

import numbers.NumberParser;

import format.NumberFormatUtil;

import comment.CommentTitleItem;

import relatedvideo.RelationVideoService;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import json.JsonParser;

import events.CollectStateChangeEvent;
import events.ResourceBuyEvent;
import events.ShowListenEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import jump.DeepLinkHandler;
import jump.TrackEventBuilder;

import kotlin.Unit;

import detail.ResourceDetailPresenter;
import detail.ResourceDetailView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import share.ShareHelper;

import advert.AdvertDataHelper;

import route.RouteNavigator;

import report.ReportHelper;

import config.ConfigHelper;

import teenmode.TeenModeHelper;

import api.ResourceApi;

import refresh.RefreshEvent;

import views.ViewFactory;

import font.FontHelper;

/**
 * 书籍/节目详情页
 * （书和节目详情页相似度很高，也有些许差别，这个类是二者的主要实现）
 */
public abstract class ResourceDetailFragment<D> extends BaseFragment implements ResourceDetailView<D>, ToolBoard.OnToolItemClickListener {

    /**
     * Floating hint above the share button. showShareTip positions it; it hides after three
     * seconds or as soon as the hint itself is tapped.
     */
    public TextView shareTipView;

    /**
     * Vertical container that every add* module appends to. Modules appear in the order their add*
     * methods are called, and onDestroy scans it for an LCRelatedView.
     */
    public LinearLayout headContainer;

    /**
     * Read from the "id" argument in onCreate and 0 when absent. Together with getResourceType(),
     * it is the key the event handlers match before they react.
     */
    public long resourceId;
    public String resourceName; // 资源名（书籍/节目）名
    public String pageName; // the page's name in reports (the resource's name once loaded)
    
    /**
     * Holds the last value that refreshCollectState read on the io thread and applied on the main
     * thread; it mirrors what toolBoard shows.
     */
    public boolean isCollected;
    public ToolBoard toolBoard;

    public LitterBannerHelper bannerHelper;
    /**
     * Set by addBannerView. onPause and onResume pause and resume it only when it exists.
     */
    public LitterBannerView bannerView;
    
    public View contentContainer; // 需要按状态处理UI的目标

    /**
     * Set by addAnnouncerModule. refreshAnnouncers and follow-state events do nothing while it is
     * null.
     */
    public MultiAnchorView anchorView;
    
    /**
     * Created in onViewCreated and set to null in onDestroyView, so loadData calls are valid only
     * between those two points.
     */
    public ResourceDetailPresenter<? extends ResourceDetailView<D>> presenter;

    public AdvertTextLayout advertLayout;
    
    /**
     * Created only by addPriceBoard. bindPrice, the countdown methods and updatePriceTags all
     * dereference it, so they need a priced resource whose board was added first.
     */
    public PriceBoard priceBoard;

    /**
     * Each timer is built lazily and then reused: the matching start method cancels and restarts
     * the existing instance instead of creating another, and the cancel method only stops it.
     */
    public CountDownTimer freeCountDownTimer, deadlineCountDownTimer;
    /**
     * Copy of the announcer list kept for refreshAnnouncers. addAnnouncerModule replaces its
     * contents, not the reference.
     */
    public List<AnnouncerInfo> announcers = new ArrayList<>();
    /**
     * Created with the view and disposed in onDestroyView. After disposal, RxJava disposes any
     * Disposable added to it immediately, so late subscriptions do not deliver.
     */
    public CompositeDisposable disposables;
    public AppBarLayout appBarLayout;
    /**
     * Created by addRelatedVideoContainer. loadRelatedVideos only fills it, so nothing shows if
     * the container was never added.
     */
    public LinearLayout relatedVideoContainer;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listen_frag_resource_detail, container, false);

        appBarLayout = view.findViewById(R.id.appbar);
        headContainer = view.findViewById(R.id.ll_head_container);
        toolBoard = view.findViewById(R.id.tool_board);
        shareTipView = view.findViewById(R.id.tool_board_share_tip);
        contentContainer = view.findViewById(R.id.fl_content);

        // A fresh composite is needed for each view because onDestroyView disposes the previous
        // one, and a disposed composite cannot take new work.
        this.disposables = new CompositeDisposable();
        // Registered per view and unregistered in onDestroyView, so the @Subscribe handlers only
        // run while the views and the presenter exist.
        EventBus.getDefault().register(this);
        // Hands the new view to the click/exposure collector that the click handlers below also
        // notify.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has created the presenter. The first load passes 1, whereas
        // every event-driven reload passes 0.
        presenter.loadData(1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, resourceId stays 0.
        Bundle args = getArguments();
        if (args != null) {
            resourceId = args.getLong("id", 0L);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before onActivityCreated calls loadData. It is built with the
        // view's context.
        presenter = createPresenter(view.getContext());
        toolBoard.setOnToolItemClickListener(this);
        // The tool board gets the resource type, name and id before its element reporting is set
        // up, so those values reach its reports.
        toolBoard.setPagePt(getResourceType());
        toolBoard.setName(resourceName);
        toolBoard.setId(resourceId);
        toolBoard.setElementReport();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the first LCRelatedView child is destroyed, because the loop breaks there. This
        // runs after onDestroyView and relies on the container reference still being held.
        if (headContainer != null) {
            for (int i = 0; i < headContainer.getChildCount(); i++) {
                View child = headContainer.getChildAt(i);
                if (child instanceof LCRelatedView) {
                    ((LCRelatedView) child).onDestroy();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing and unregistering happen before the presenter is nulled, so no pending Rx
        // callback or EventBus handler can reach a null presenter.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // Both timers are stopped here; otherwise their per-minute ticks would keep writing to the
        // detached price board.
        cancelFreeTimer();
        cancelDeadlineTimer();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (bannerHelper != null) {
            bannerHelper.release();
        }

        if (advertLayout != null) {
            advertLayout.release();
        }
    }

    /**
     * 免费提示
     * @param resourceDetail 详情数据
     */
    public final void updateFreeState(ResourceDetail resourceDetail) {
        // Only the limit-free, VIP-free and lead-up-free strategies get a free-period display, and
        // timeDiff picks a live timer or a static label. Example: an end time 40 minutes ahead
        // gives 2,400,000 ms, which is within HOUR_IN_MILLIS (3,600,000), so the minute timer
        // starts. An end time 3 hours ahead draws a fixed countdown once and stops any timer.
        long strategy = resourceDetail.strategy;
        long freeTime = resourceDetail.freeEndTime;
        if (StrategyUtil.isLimitFree(strategy) || StrategyUtil.isVipFree(strategy) || StrategyUtil.isLeadUpFree(strategy)) {
            long timeDiff = freeTime - System.currentTimeMillis();
            if (timeDiff > 0) {
                if (timeDiff <= DateUtils.HOUR_IN_MILLIS) {
                    startFreeTimer(resourceDetail);
                } else {
                    // This path reads priceInfo.price, so priceInfo must be non-null whenever a
                    // free strategy is set.
                    showFreeCountdown(strategy, timeDiff, resourceDetail.priceInfo.price, resourceDetail.showFreeEndTime);
                    cancelFreeTimer();
                }
            } else {
                // An end time already passed, or 0, clears the free line and lets the
                // discount-deadline countdown show instead.
                priceBoard.setFreeTime(null);
                updatePriceCountdown(resourceDetail);
                cancelFreeTimer();
            }
        } else {
            priceBoard.setFreeTime(null);
            updatePriceCountdown(resourceDetail);
        }
    }

    /**
     * Limit-free enlarges the whole free label by 1.25 and puts the original price beside it; the
     * other two branches only set the time line. For limit-free and VIP-free, showFreeEndTime 1
     * adds the formatted remaining time and any other value shows fixed text, while the last
     * branch always shows the countdown.
     */
    public final void showFreeCountdown(long strategy, long timeDiff, int originPrice, int showFreeEndTime) {
        if (StrategyUtil.isLimitFree(strategy)) {
            String freeText = getString(R.string.listen_limit_time_free);
            SpannableString priceSpan = new SpannableString(freeText);
            priceSpan.setSpan(new RelativeSizeSpan(1.25f), 0, freeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            priceBoard.setCurrentPrice(priceSpan);
            priceBoard.setOriginPrice(getString(R.string.listen_old_price, NumberFormatUtil.formatPrice(originPrice)));
            if (showFreeEndTime == 1) {
                priceBoard.setFreeTime(getString(R.string.listen_book_details_limit_free_time, DimenUtils.formatCountdown(timeDiff)));
            } else {
                priceBoard.setFreeTime("");
            }
        } else if (StrategyUtil.isVipFree(strategy)) {
            if (showFreeEndTime == 1) {
                priceBoard.setFreeTime(getString(R.string.listen_book_details_vip_free_time, DimenUtils.formatCountdown(timeDiff)));
            } else {
                priceBoard.setFreeTime(getString(R.string.listen_book_details_vip_free_time_ing));
            }
        } else {
            priceBoard.setFreeTime(getString(R.string.listen_book_details_vip_lead_up_free_time, DimenUtils.formatCountdown(timeDiff)));
        }
    }

    /**
     * 启动免费倒计时器
     */
    public final void startFreeTimer(ResourceDetail resourceDetail) {
        // A 62-minute timer ticking every minute covers the whole final hour, because it is only
        // started when at most 60 minutes remain. Each tick recomputes timeDiff from the wall
        // clock instead of using millisUntilFinished.
        if (freeCountDownTimer == null) {
            freeCountDownTimer = new CountDownTimer(62 * DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long timeDiff = resourceDetail.freeEndTime - System.currentTimeMillis();
                    if (timeDiff > 0) {
                        showFreeCountdown(resourceDetail.strategy, timeDiff, resourceDetail.priceInfo.price, resourceDetail.showFreeEndTime);
                    } else {
                        // Once the free period ends, the board switches to the payable price:
                        // discountPrice if non-zero, else price. The original-price line is
                        // cleared only when there is no discount, and then the deadline countdown
                        // is evaluated.
                        priceBoard.setFreeTime(null);
                        int priceFen = getDisplayPrice(resourceDetail.priceInfo);
                        SpannableString currentPriceSpan = buildPriceSpan(priceFen, resourceDetail.priceInfo);
                        priceBoard.setCurrentPrice(currentPriceSpan);
                        if (resourceDetail.priceInfo.discountPrice == 0) {
                            priceBoard.setOriginPrice(null);
                        }
                        cancelFreeTimer();
                        updatePriceCountdown(resourceDetail);
                    }
                }

                @Override
                public void onFinish() {
                    // do nothing
                }
            };
        } else {
            // Cancelling and then starting runs the existing timer again from a full 62 minutes.
            freeCountDownTimer.cancel();
        }
        freeCountDownTimer.start();
    }

    private void cancelFreeTimer() {
        if (freeCountDownTimer != null) {
            freeCountDownTimer.cancel();
        }
    }

    /**
     * 设置收藏状态
     */
    public void refreshCollectState() {
        // CollectUtils.isCollected runs on an io thread, and the boolean is applied to isCollected
        // and toolBoard on the main thread. The subscription is tracked so onDestroyView can
        // cancel it.
        Observable observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(CollectUtils.isCollected(resourceId, getResourceType()));
                emitter.onComplete();
            }
        });
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        isCollected = aBoolean;
                        toolBoard.setCollectState(isCollected);
                    }
                });
        disposables.add(disposable);
    }

    public void addRelatedVideoContainer() {
        // Adds an empty full-width vertical slot at the current end of headContainer, so related
        // videos appear at this position once they load.
        this.relatedVideoContainer = new LinearLayout(context);
        relatedVideoContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        relatedVideoContainer.setOrientation(LinearLayout.VERTICAL);
        headContainer.addView(relatedVideoContainer);
    }

    public void loadRelatedVideos(long contentId, int detailType) {
        // Teen mode skips the request entirely, which leaves the slot empty.
        if (TeenModeHelper.isTeenMode()) {
            return;
        }
        DisposableObserver<RelationVideoListModel> disposableObserver = new DisposableObserver<RelationVideoListModel>() {

            @Override
            public void onNext(@androidx.annotation.NonNull RelationVideoListModel model) {
                // Only a non-empty list shows the module. Each result clears the slot first, so
                // repeated results replace the 8dp spacer and the video view instead of stacking
                // them.
                if (relatedVideoContainer != null && !ListUtils.isEmpty(model.getList())) {
                    relatedVideoContainer.setVisibility(View.VISIBLE);
                    relatedVideoContainer.removeAllViews();
                    relatedVideoContainer.addView(ViewFactory.createSpace(context, DimenUtils.dp2px(context, 8)));
                    RelationVideoView relationVideoView = ViewFactory.createRelationVideoView(context, model.getList(), getPageId(), position -> openRelatedVideo(model, position));
                    relatedVideoContainer.addView(relationVideoView);
                }
            }

            // Kotlin callback that returns null for Unit. It builds the open-video bundle from the
            // list, the refer id and the tapped position, adds page_id, and reports it through
            // TrackEventBuilder as event 194.
            private Unit openRelatedVideo(RelationVideoListModel model, Integer position) {
                RelationVideoBundleBuilder builder = new RelationVideoBundleBuilder(model.getList(), model.getReferId(), position);
                Bundle params = builder.build();
                params.putString("page_id", getPageId());
                TrackEventBuilder.instance()
                        .eventId(194)
                        .params(params)
                        .report();
                return null;
            }

            @Override
            public void onError(@androidx.annotation.NonNull Throwable e) {
                // A failed request hides the slot; an empty success leaves its visibility
                // unchanged.
                if (relatedVideoContainer != null) {
                    relatedVideoContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
            }
        };

        // Results are observed on the main thread, and the subscription joins disposables so it
        // stops with the view.
        disposables.add(RelationVideoService.INSTANCE.getRelatedVideos(contentId, detailType, "", 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(disposableObserver));
    }

    public void addCommentHeader() {
        // Appends an 8dp gap and then a module head with a 12dp left margin, bound at position 0
        // to a CommentTitleItem titled 评论.
        headContainer.addView(ViewFactory.createSpace(context, DimenUtils.dp2px(context, 8)));

        View view = LayoutInflater.from(context).inflate(R.layout.listen_module_head_layout, headContainer, false);
        ModuleHeadViewHolder headViewHolder = new ModuleHeadViewHolder(view);
        headViewHolder.setMargins(DimenUtils.dp2px(getContext(), 12), 0, 0, 0);
        CommentTitleItem commentTitleItem = new CommentTitleItem("评论", DimenUtils.dp2px(context, 17), 0);
        commentTitleItem.bind(0, headViewHolder);
        headContainer.addView(view);
    }

    /**
     * 广告位:单行轮播广告位
     */
    public LitterBannerView addBannerView() {
        // The banner is kept in bannerView so the lifecycle callbacks can pause and resume it.
        // Each shown advert is reported with its hash, action, position, text, id, url and source
        // type, plus 4 as the final argument.
        LitterBannerView bannerView = ViewFactory.createLitterBanner(AppContextUtils.getApplication().getApplicationContext());
        this.bannerView = bannerView;
        bannerView.setShowLineFlag(true, false);
        bannerView.setOnBannerReportListener(new LitterBannerHelper.OnBannerReportListener() {
            @Override
            public void onBannerReport(View view, int position, ClientAdvert advert) {
                if (advert != null) {
                    AdvertReportInfo info = new AdvertReportInfo(view, advert.hashCode(),
                            advert.getAction(), position, advert.text, advert.id, advert.url,
                            advert.getSourceType(), 4);
                    EventReport.INSTANCE.getReporter().reportAdvert(info);
                }
            }
        });
        this.headContainer.addView(bannerView);
        return this.bannerView;
    }
    
    /**
     * 广告位:带跑马灯的广告位
     */
    public void addAdvertBanner(List<ClientAdvert> adverts, ResourceDetail resourceDetail) {
        // A null list becomes an empty one, so an unlock advert can still show on its own. The
        // unlock advert is inserted into the caller's list at index 0, which puts it first in the
        // rotation.
        if (adverts == null) {
            adverts = new ArrayList<>();
        }

        ClientAdvert unlockAdvert = getUnlockAdvert(resourceDetail);
        if (unlockAdvert != null) {
            adverts.add(0, unlockAdvert);
        }
        // With nothing to show, no divider or layout is added and advertLayout keeps its earlier
        // value. Otherwise the layout gets 15dp side margins, a 10dp top margin, 42dp items and
        // auto-play, and each display is reported through reportAdvertShow.
        if (!ListUtils.isEmpty(adverts)) {
            this.advertLayout = ViewFactory.createAdvertTextLayout(context);
            this.advertLayout.setMarginLeft(DimenUtils.dp2px(context, 15)).setMarginRight(DimenUtils.dp2px(context, 15)).setMarginTop(DimenUtils.dp2px(context, 10))
                    .getViewFlipper().setItemHeight(DimenUtils.dp2px(context, 42))
                    .setBackgroundColors("#ffffff", "#666666", "#f6f6f6")
                    .setTextColor("#333332")
                    .setAutoPlay(true)
                    .setOnAdvertShowListener((view, advert, position) -> reportAdvertShow(view, advert, position))
                    .setData(AdvertDataHelper.getInstance().convert(adverts), true);
            this.headContainer.addView(ViewFactory.createDivider(context));
            this.headContainer.addView(advertLayout);
        }
    }

    private boolean shouldShowShareTip() {
        // The gap in days comes from the config parameter, with 7 as the fallback given to the
        // parser; 7 days gives a threshold of 7 × 24 × 3600 × 1000 = 604,800,000 ms. A stored 0
        // makes the tip due at once. Because of Math.abs, a stored time in the future also counts
        // once its distance passes the gap.
        int gapDay = NumberParser.parseIntOrDefault(ConfigHelper.getParam(getContext(), "param_detail_bottom_share_tip_gap_day"), 7);
        long lastShowMillis = SpHelper.instance().getLong("share_tip_last_show_millis", 0);
        return Math.abs(System.currentTimeMillis() - lastShowMillis) > gapDay * 24 * 3600 * 1000L;
    }

    /**
     * 显示分享tip
     */
    private void showShareTip() {
        if (shareTipView != null && toolBoard != null) {
            // The tip is centred over the share button. Its width is capped at twice the button
            // centre minus dimen_20, so its left edge never sits closer than half of dimen_20.
            // Example: centre 300px, dimen_20 40px and tip 600px give a cap of 560 and a left of
            // 300 − 280 = 20.
            int shareCenter = toolBoard.getShareCenter();
            int tipWidth = shareTipView.getWidth();
            int maxWidth = (shareCenter * 2) - shareTipView.getResources().getDimensionPixelOffset(R.dimen.dimen_20);
            if (tipWidth > maxWidth) {
                shareTipView.setWidth(maxWidth);
                tipWidth = maxWidth;
            }
            int left = shareCenter - (tipWidth / 2);
            DimenUtils.setViewLeft(shareTipView, left);
            shareTipView.setVisibility(View.VISIBLE);
        }
    }

    private void hideShareTip() {
        if (shareTipView != null) {
            shareTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示作者或主播
     */
    public void addAnnouncerModule(List<AnnouncerInfo> announcerList, int currentPagePt) {
        // Teen mode hides the module. The list is copied into announcers for later refreshes and
        // passed through sortAnnouncers, then shown in a MultiAnchorView after an 8dp gap. The
        // last initData argument is "c3" for resource type 0 and "i2" otherwise.
        if (TeenModeHelper.isTeenMode()) {
            return;
        }
        if (!ListUtils.isEmpty(announcerList)) {
            this.announcers.clear();
            this.announcers.addAll(announcerList);
            sortAnnouncers(announcerList);
            headContainer.addView(ViewFactory.createSpace(context, DimenUtils.dp2px(context, 8)));
            MultiAnchorView multiAnchorView = ViewFactory.createMultiAnchorView(context);
            multiAnchorView.setPagePt(currentPagePt);
            headContainer.addView(multiAnchorView);
            multiAnchorView.initData(context, getChildFragmentManager(), announcerList, resourceName, resourceId, (getResourceType() == 0 ? "c3" : "i2"));
            this.anchorView = multiAnchorView;
        }
    }

    /**
     * 展示相关资源
     */
    public void addRelatedResources(List<ResourceItem> relatedGoodsList, int currentPagePt) {
        // Shown only outside teen mode and only with at least 8 related items; a null list or 7 or
        // fewer items adds nothing.
        if (TeenModeHelper.isTeenMode()) {
            return;
        }
        if (relatedGoodsList != null && relatedGoodsList.size() >= 8) {
            headContainer.addView(ViewFactory.createSpace(context, DimenUtils.dp2px(context, 8)));
            ListenRelatedView2 relatedView = ViewFactory.createListenRelatedView(context);
            relatedView.setData(currentPagePt, relatedGoodsList, resourceName, resourceId);
            headContainer.addView(relatedView);
        }
    }

    /**
     * 附加信息
     */
    public void addExtraInfos(List<DetailExtraInfo> extraInfos) {
        // Each entry gets its own 8dp gap and ExtraInfoView, in list order; a null or empty list
        // adds nothing.
        if (extraInfos != null && !extraInfos.isEmpty()) {
            for (DetailExtraInfo extraInfo : extraInfos) {
                ExtraInfoView extraInfoView = ViewFactory.createExtraInfoView(context);
                headContainer.addView(ViewFactory.createSpace(context, DimenUtils.dp2px(context, 8)));
                headContainer.addView(extraInfoView);
                extraInfoView.setTitle(extraInfo.getTitle());
                extraInfoView.setContent(extraInfo.getContent(), new ExtraInfoView.OnUrlClickListener() {
                            @Override
                            public void onClick(String url) {
                                // http and https links, in any letter case, open in
                                // WebViewActivity under key_url. The custom scheme checked next is
                                // matched case-insensitively but must then begin with its exact
                                // lowercase form and "://" before DeepLinkHandler gets it. Every
                                // other scheme is ignored.
                                if ("http".equalsIgnoreCase(Uri.parse(url).getScheme())
                                        || "https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("key_url", url);
                                    context.startActivity(intent);
                                } else if ("lazyaudio".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                                    if (url.startsWith("lazyaudio://")) {
                                        DeepLinkHandler.handle(url);
                                    }
                                }
                            }
                        }
                );
            }
        }
    }

    public void addListenClubView(LCDetailInfo listenClubDetailInfo) {
        // Teen mode or null info adds nothing. The second initData argument is 0 for resource type
        // 0 and 1 otherwise.
        if (TeenModeHelper.isTeenMode()) {
            return;
        }
        if (listenClubDetailInfo != null) {
            LCRelatedView view = ViewFactory.createLCRelatedView(context, false);
            view.updateRelaterLayoutMargin(DimenUtils.dp2px(context, 13));
            view.initData(listenClubDetailInfo, getResourceType() == 0? 0 : 1, "", true);
            headContainer.addView(view);
        }
    }

    /**
     * 内容简介
     */
    public void addContentDescription(String extInfo, String desc, int currentPt) {
        // A null or empty description is passed as an empty string. The name and id are taken from
        // the fragment fields at call time.
        ContentDescriptionBoard contentDescriptionBoard = ViewFactory.createContentDescriptionBoard(context);
        headContainer.addView(contentDescriptionBoard);
        contentDescriptionBoard.setContentDesc(StringUtil.isEmpty(desc) ? "" : desc, currentPt)
                .setExtInfo(extInfo)
                .setName(resourceName)
                .setId(resourceId);
    }

    /**
     * 价格信息
     */
    public void addPriceBoard(ResourceDetail resourceDetail, int entityType) {
        // 免费的资源不添加价格视图 price_type, 类型，1：整书/节目，2：单章/单期，3：包月
        EntityPrice priceInfo = resourceDetail.priceInfo;
        // No board is created without price info or when priceType is 0, which leaves priceBoard
        // null for this page.
        if (priceInfo == null || priceInfo.priceType == 0) {
            return;
        }
        headContainer.addView(ViewFactory.createDivider(context));
        // 创建priceView
        priceBoard = ViewFactory.createPriceBoard(context);
        headContainer.addView(priceBoard);
        bindPrice(resourceDetail, entityType);
    }

    public final void bindPrice(ResourceDetail resourceDetail, int entityType) {
        EntityPrice priceInfo = resourceDetail.priceInfo;
        // activitys and discounts are separate lists, and each promotion type below is looked up
        // in one specific list.
        List<EntityPrice.Discount> discounts = priceInfo.activitys;
        List<EntityPrice.Discount> discounts2 = priceInfo.discounts;

        int originPriceFen = priceInfo.price;
        int currentPriceFen = getDisplayPrice(priceInfo);
        SpannableString currentPriceSpan = buildPriceSpan(currentPriceFen, resourceDetail.priceInfo);
        priceBoard.setCurrentPrice(currentPriceSpan);

        // The original price appears only for a real discount, meaning discountPrice is non-zero
        // and differs from price. Example: price 3000 with discountPrice 2400 shows both;
        // discountPrice 3000 shows only one.
        if (resourceDetail.priceInfo.discountPrice != 0
                && resourceDetail.priceInfo.discountPrice != originPriceFen) { // 有折扣才显示原价
            priceBoard.setOriginPrice(getString(R.string.listen_old_price, TextViewUtil.formatPrice(originPriceFen * 1.0f / 1000)));
        }
        updatePriceTags(resourceDetail.priceInfo, resourceDetail.tags, entityType, resourceDetail.id);

        // Both timers are stopped before a display is chosen, so a timer left from an earlier bind
        // cannot overwrite the promotion text.
        cancelFreeTimer();
        cancelDeadlineTimer();

        // 还有未购章节时才查找拼团活动
        boolean needWholeBookBuy = !"all".equals(resourceDetail.priceInfo.buys)
                && ListenPaymentHelper.getNeedBuySections(priceInfo.sections, priceInfo.frees, priceInfo.buys).size() != 0;
        // Promotion precedence runs as follows. Type 82 is taken from discounts, but only while
        // sections remain unbought. Then 40 and 39 come from activitys, then 81 from discounts
        // only if its showDetail equals FULL_DISCOUNT_SHOW, then 31 from activitys. The first hit
        // wins.
        EntityPrice.Discount discount = needWholeBookBuy ? DiscountUtils.findDiscount(discounts2, 82)
                : null;
        if (discount == null) {
            discount = DiscountUtils.findDiscount(discounts, 40);
        }
        if (discount == null) {
            // 专辑专享-买一赠一
            discount = DiscountUtils.findDiscount(discounts, 39);
        }
        if (discount == null) {
            discount = DiscountUtils.findDiscount(discounts2, 81);
            if (discount != null && discount.showDetail != EntityPrice.Discount.FULL_DISCOUNT_SHOW) {
                discount = null;
            }
        }
        if (discount == null) {
            discount = DiscountUtils.findDiscount(discounts, 31);
        }

        // A promotion takes over the time line. Type 81 shows its value through
        // setFreeTimeBuyWithDiscount, 82 formats its value as a group price, and the rest show the
        // activity name. No free or deadline countdown runs in this case.
        if (discount != null) {
            // Copied into finals because the click listener below outlives this call.
            final int activityId = discount.id;
            final int discountType = discount.type;
            final String activityName = discount.name;
            if (discountType == 81) {
                priceBoard.setFreeTimeBuyWithDiscount(discount.value);
            } else if (discountType == 82) {
                long groupPrice = NumberParser.parseLong(discount.value);
                priceBoard.setFreeTime(context.getResources().getString(R.string.listen_group_purchase_tip_price, NumberFormatUtil.formatPriceText(groupPrice)), true);
            } else {
                priceBoard.setFreeTime(activityName, true);
            }

            priceBoard.setPriceInfoLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The collector's before and after calls wrap the handler. Every case except
                    // 82 stops with a network-error toast when offline.
                    EventCollector.getInstance().onViewClickedBefore(v);
                    switch (discountType) {
                        case 39: {
                            if (!NetworkUtil.isNetworkAvailable(context)) {
                                ToastUtil.showToast(R.string.tips_net_error);
                                break;
                            }
                            BuyOneHandselOneDialog dialog = new BuyOneHandselOneDialog(getContext(), resourceDetail.id, entityType);
                            dialog.setActivityId(activityId);
                            dialog.setActivityName(activityName);
                            dialog.setResourceDetail(resourceDetail);
                            dialog.show();
                            break;
                        }
                        case 31: {
                            if (!NetworkUtil.isNetworkAvailable(context)) {
                                ToastUtil.showToast(R.string.tips_net_error);
                                break;
                            }
                            BuyReturnTicketDialog dialog = new BuyReturnTicketDialog(getContext());
                            dialog.setData(resourceDetail, entityType).show();
                            break;
                        }
                        case 40: {
                            if (!NetworkUtil.isNetworkAvailable(context)) {
                                ToastUtil.showToast(R.string.tips_net_error);
                                break;
                            }
                            // Shares the resource with its cover, name and announcer, and tags the
                            // share URL with the activity id, entity type and resource id, naming
                            // the current user as sharer.
                            ShareHelper.instance().newShareBuilder()
                                    .iconUrl(resourceDetail.cover)
                                    .needGetUrl(true)
                                    .extraData(new ClientExtra(ClientExtra.Type.SHARE_FREE)
                                            .entityName(resourceDetail.name)
                                            .formatOwnerName(resourceDetail.announcer))
                                    .shareUrlParams(new ShareUrlParams(
                                            27,
                                            activityId,
                                            entityType,
                                            String.valueOf(resourceDetail.id)))
                                    .shareUser(new ClientContent.Entity(
                                            AccountManager.getCurrentUser().getNickName(),
                                            String.valueOf(AccountManager.getUserId())))
                                    .currentPagePT(pagePT)
                                    .share(getContext());
                            break;
                        }
                        case 81: {
                            if (!NetworkUtil.isNetworkAvailable(context)) {
                                ToastUtil.showToast(R.string.tips_net_error);
                                break;
                            }
                            FullDiscountDialog dialog = new FullDiscountDialog(getContext());
                            dialog.setData(resourceDetail, entityType).show();
                            break;
                        }
                        case 82: {
                            // Navigation happens only when buildGroupPurchaseInfo returns
                            // non-null. The share bundle passed along carries the cover, id, name
                            // and announcer.
                            PaymentListenBuyInfo paymentInfo = DiscountUtils.buildGroupPurchaseInfo(resourceDetail.priceInfo, resourceDetail.id, entityType, resourceDetail.name, resourceDetail.typeId, resourceDetail.type);
                            if (paymentInfo != null) {
                                Bundle bundle = PaySuccessNewDialogActivity.createBundle(resourceDetail.cover, 26, 0L, entityType, resourceDetail.id, resourceDetail.name, resourceDetail.announcer, false);
                                RouteNavigator.instance()
                                        .build("/listen/group_purchase/group_purchase_activity")
                                        .withSerializable("group_payment_info", paymentInfo)
                                        .withBundle("share_bundle", bundle)
                                        .withLong("entityId", resourceDetail.id)
                                        .withInt("entityType", entityType)
                                        .navigation();
                            }
                            break;
                        }
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        } else {
            // Without a promotion, the free period and then the discount deadline decide the time
            // line.
            updateFreeState(resourceDetail);
        }
    }

    @Nullable
    public final SpannableString buildPriceSpan(int priceFen, EntityPrice priceInfo) {
        // Returns null for a zero price, and callers pass that straight to setCurrentPrice. Both
        // spans cover the first priceStr.length() + 1 characters of the formatted text; for a
        // 4-character price string that is indices 0 to 4.
        if (priceFen != 0) {
            String priceStr = TextViewUtil.formatPrice(priceFen * 1.0f / 1000);
            String priceText = getPriceTextByCategory(priceInfo, priceStr);
            SpannableString priceSpan = new SpannableString(priceText);
            priceSpan.setSpan(new RelativeSizeSpan(1.5f), 0, priceStr.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new CustomTypefaceSpan(FontHelper.getTypeface(context)), 0, priceStr.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return priceSpan;
        }
        return null;
    }

    public String getPriceTextByCategory(EntityPrice priceInfo, String priceStr) {
        // Resource type 0 uses book wording and type 2 program wording; any other type gets null
        // text.
        if (getResourceType() == 0) {
            return getPriceText(priceInfo, priceStr);
        } else if (getResourceType() == 2) {
            return getProgramPriceText(priceInfo, priceStr);
        } else {
            return null;
        }
    }

    public void updateToolBoard(ResourceDetail resourceDetail) {
        // The gift entry needs isSend non-zero and teen mode off, and teen mode also hides
        // comments. The collect state is re-queried asynchronously at the end.
        if (resourceDetail.isSend != 0 && !TeenModeHelper.isTeenMode()) {
            toolBoard.showHandsel();
        } else {
            toolBoard.hideHandsel();
        }

        if (TeenModeHelper.isTeenMode()) {
            toolBoard.hideComment();
        } else {
            toolBoard.showComment().setComment(getCommentText(resourceDetail.commentCount));
        }

        refreshCollectState();
    }

    @Override
    public void onStartListenerClick(View view) {
        ResourceDetail resourceDetail = new JsonParser().fromJson(
                ResourceApi.instance().getResourceDetailJson(getResourceType(), resourceId),
                ResourceDetail.class
        );
        if (resourceDetail != null && resourceDetail.cantListen == 1) {
            ToastUtil.showToastMessage(getString(R.string.copyright_astrict_tips));
            return;
        }
        if (resourceDetail != null && resourceDetail.cantListen == 2) {
            ToastUtil.showToastMessage(getString(R.string.copyright_astrict_tips_all));
            return;
        }
        // Prefers the host activity and falls back to context when getActivity() is not a
        // ResourceDetailActivity. The ShowListenEvent is posted either way.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ResourceDetailActivity) {
            ((ResourceDetailActivity) activity).showSecondTab();
        } else {
            if (context != null && context instanceof ResourceDetailActivity) {
                ((ResourceDetailActivity) context).showSecondTab();
            }
        }
        EventBus.getDefault().post(new ShowListenEvent(getResourceType(), resourceId));
    }

    @Override
    public void onShieldClick(View view) {
        // do nothing
    }

    @Override
    public void onShareClick(View view) {
        // do nothing
    }

    @Override
    public void onCommentClick(View view) {
        // Collapses the app bar with animation.
        appBarLayout.setExpanded(false, true);
    }
    
    public void showShareTipIfNeeded() {
        // The tip text comes from the "shareTitle" strategy; a missing strategy or empty text
        // always hides the tip.
        StrategyItem strategy = ConfigHelper.getStrategy("shareTitle");
        String tip = strategy != null ? strategy.getIncDecValue() : "";

        if (StringUtil.isEmpty(tip)) {
            shareTipView.setVisibility(View.GONE);
        } else if (shouldShowShareTip()) {
            // INVISIBLE keeps the tip laid out but unseen, so the posted showShareTip runs after
            // layout with the new text and gets a current width. The tip hides after 3000 ms, or
            // at once when tapped, and the saved show time starts the next gap.
            shareTipView.setVisibility(View.INVISIBLE);
            shareTipView.setText(tip);
            shareTipView.post(this::showShareTip);
            shareTipView.postDelayed(this::hideShareTip, 3000L);
            toolBoard.setOnClickListenerForTip(this::onShareTipClick);

            SpHelper.instance().putLong("share_tip_last_show_millis", DateUtil.getCurrentMillis());
        } else {
            shareTipView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Every refresh event reloads, without checking type or id.
        this.presenter.loadData(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSucceedEvent event) {
        // Only login types 1 and 3 trigger a reload.
        if (event.loginType == 1 || event.loginType == 3) {
            this.presenter.loadData(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CollectStateChangeEvent event) {
        // Events for other resources are ignored. The report labels state 0 as 收藏 and any other
        // state as 取消收藏, and then the stored collect flag is read again.
        if (event.getType() == getResourceType() && event.getId() == resourceId) {
            ReportHelper.reportCollect(
                    AppContextUtils.getApplication(),
                    "", "", "收藏", resourceName, String.valueOf(resourceId), "",
                    event.getState() == 0 ? "收藏" : "取消收藏", "", "");
            refreshCollectState();
        }
    }

    /**
     * 订阅关注状态改变刷新主播/作者列表的关注UI状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStateChange(FollowStateChangeEvent event) {
        // Only a focus-refresh event redraws, and the announcer list itself is not reloaded.
        if (anchorView != null && event.isFocusRefresh()) {
            anchorView.notifyDataSetChanged();
        }
    }

    /**
     * 监听购买事件刷新详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResourceBuyEvent event) {
        // Only purchases matching both this type and this id reload the detail.
        if (event.getType() == getResourceType() && event.getId() == resourceId) {
            this.presenter.loadData(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.pause();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // On every resume, the re-sorted announcers are pushed to the anchor view before the
        // banner resumes.
        refreshAnnouncers();
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    public final void validateAnnouncers(List<AnnouncerInfo> announcers) {
        if (!ListUtils.isEmpty(announcers)) {
            for (AnnouncerInfo announcer : announcers) {
            }
        }
    }

    public final void refreshAnnouncers() {
        // 刷新已关注列表
        if (anchorView != null && !ListUtils.isEmpty(announcers)) {
            // The list work runs on an io thread and the result is applied on the main thread. The
            // same announcers list instance is handed to the view.
            disposables.add(Observable.create((ObservableEmitter<List<AnnouncerInfo>> emitter) -> loadAnnouncerList(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> updateAnnouncers(list)));
        }
    }

    private void loadAnnouncerList(ObservableEmitter emitter) throws Exception {
        validateAnnouncers(this.announcers);
        sortAnnouncers(this.announcers);
        emitter.onNext(this.announcers);
        emitter.onComplete();
    }

    private void updateAnnouncers(List list) throws Exception {
        this.anchorView.setAnnouncerList(list);
        this.anchorView.notifyDataSetChanged();
    }

    public final void sortAnnouncers(List<AnnouncerInfo> announcers) {
        List<AnnouncerInfo> fixedList = new ArrayList<>();
        List<AnnouncerInfo> normalAnnouncerList = new ArrayList<>();
        for (AnnouncerInfo announcerInfo : announcers) {
            normalAnnouncerList.add(announcerInfo);
        }
        announcers.clear();
        if (!ListUtils.isEmpty(normalAnnouncerList)) {
            announcers.addAll(normalAnnouncerList);
        }
        if (!ListUtils.isEmpty(fixedList)) {
            announcers.addAll(0, fixedList);
        }
    }

    @androidx.annotation.NonNull
    public String formatAnnouncerNames(String nameStr) {
        // ASCII commas are tried first; full-width commas are used only when no ASCII comma is
        // present. Example: "A,B,C" becomes "A,B" followed by listen_deng_txt and two spaces, "A"
        // becomes "A  ", and null or empty becomes listen_no_name plus two spaces.
        if (StringUtil.isNotEmpty(nameStr)) {
            String[] names = null;
            if (nameStr.contains(",")) {
                names = nameStr.split(",");
            } else if (nameStr.contains("，")) {
                names = nameStr.split("，");
            }
            if (names != null && names.length > 1) {
                nameStr = names[0] + "," + names[1];
                if (names.length > 2) {
                    nameStr += getString(R.string.listen_deng_txt);
                }
            }
        }
        return StringUtil.isEmpty(nameStr) ? getString(R.string.listen_no_name) + "  " : nameStr + "  ";
    }

    public final void updatePriceTags(EntityPrice entityPrice, List<TagItem> newTagList, int entityType, long id) {
        // The VIP button is set before the tags. Tag 21 uses the VIP discount text, 22 falls back
        // to a default label, and 23 applies only to priceType 3; other tag types are skipped.
        priceBoard.setVipBtn(entityPrice.strategy, entityType, id);
        if (newTagList != null) {
            for (int i = 0; i < newTagList.size(); i++) {
                int type = newTagList.get(i).type;
                String name = newTagList.get(i).name;
                switch (type) {
                    // VIP折扣
                    case 21: {
                        priceBoard.setVIPDsicount(getVipDiscountTag(entityPrice, EntityPrice.Discount.DISCOUNT_TYPE_VIP));
                        break;
                    }

                    // 支持听点
                    case 22: {
                        name = StringUtil.isEmpty(name)? getString(R.string.listen_support_listen_notes) : name;
                        priceBoard.setListenCoupon(name);
                        break;
                    }

                    // 包月购买
                    case 23: {
                        if (entityPrice.priceType == 3) {
                            name = StringUtil.isEmpty(name)? getString(R.string.listen_buy_by_subscribe) : name;
                            priceBoard.setSubscribeBuy(name);
                        }
                        break;
                    }
                }
            }
        }

        // A local VIP strategy overwrites any VIP discount text set by tag 21, because this check
        // runs after the loop.
        if (StrategyUtil.isLocalVip(entityPrice.strategy)) {
            priceBoard.setVIPDsicount(getResources().getString(R.string.book_detail_vip_tag_local));
        }

        // Posted so removeTagByWidth runs after the new tags are laid out and have widths.
        priceBoard.post(new Runnable() {
            @Override
            public void run() {
                if (priceBoard != null) {
                    priceBoard.removeTagByWidth();
                }
            }
        });
    }

    public String formatDuration(long duration) {
        return DimenUtils.formatTime(context, duration);
    }

    public final String getPriceText(EntityPrice priceInfo, String priceStr) {
        // Any priceType other than 1, 2 or 3 yields an empty string; type 3 also inserts
        // estimatedSections as text.
        int type = priceInfo.priceType;
        if (type == 1) {
            return getString(R.string.listen_discount_price, priceStr);
        } else if (type == 2) { // 单章购买
            return getString(R.string.listen_price_per_book_chapter, priceStr);
        } else if (type == 3) { // 包月购买
            return getString(R.string.listen_price_per_book_subscribe, priceStr, String.valueOf(priceInfo.estimatedSections));
        }
        return "";
    }

    public final String getProgramPriceText(EntityPrice priceInfo, String priceStr) {
        // Uses the same priceType mapping as getPriceText, with program strings.
        int type = priceInfo.priceType;
        if (type == 1) {
            return getString(R.string.listen_price_per_program_whole, priceStr);
        } else if (type == 2) { // 单章购买
            return getString(R.string.listen_price_per_program_chapter, priceStr);
        } else if (type == 3) {
            return getString(R.string.listen_price_per_program_subscribe, priceStr, String.valueOf(priceInfo.estimatedSections));
        }
        return "";
    }

    public final String getCommentText(int count) {
        // Zero shows the generic comment label; other counts go through DimenUtils.formatCount.
        return count != 0 ? DimenUtils.formatCount(context, count) : getString(R.string.listen_comment);
    }
    
    public final int getDisplayPrice(EntityPrice priceInfo) {
        int priceFen;
        // Example: price 3000 with discountPrice 2400 gives 2400, and discountPrice 0 gives 3000.
        if (priceInfo.discountPrice != 0) {
            priceFen = priceInfo.discountPrice;
        } else {
            priceFen = priceInfo.price;
        }
        return priceFen;
    }

    public final void updatePriceCountdown(ResourceDetail resourceDetail) {
        // Works like the free check, but for the discount deadline. More than an hour left shows a
        // static line, an hour or less starts the minute timer, and a past or zero deadline clears
        // the line.
        long timeDiff = resourceDetail.priceInfo.deadlineTime - System.currentTimeMillis();
        if (timeDiff > 0) {
            if (timeDiff <= DateUtils.HOUR_IN_MILLIS) {
                startDeadlineTimer(resourceDetail);
            } else {
                showDeadlineCountdown(timeDiff, resourceDetail.priceInfo, resourceDetail.priceInfo.showDeadlineTime);
                cancelDeadlineTimer();
            }
        } else {
            priceBoard.setFreeTime(null);
            cancelDeadlineTimer();
        }
    }

    public final void startDeadlineTimer(ResourceDetail resourceDetail) {
        if (deadlineCountDownTimer == null) {
            // On expiry, the board falls back to the full price rather than the discounted one and
            // removes the original-price line.
            deadlineCountDownTimer = new CountDownTimer(62 * DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long timeDiff = resourceDetail.priceInfo.deadlineTime - System.currentTimeMillis();
                    if (timeDiff > 0) {
                        showDeadlineCountdown(timeDiff, resourceDetail.priceInfo, resourceDetail.priceInfo.showDeadlineTime);

                    } else {
                        priceBoard.setFreeTime(null);
                        SpannableString currentPriceSpan = buildPriceSpan(resourceDetail.priceInfo.price, resourceDetail.priceInfo);
                        priceBoard.setCurrentPrice(currentPriceSpan);
                        priceBoard.setOriginPrice(null);
                        cancelDeadlineTimer();
                    }
                }

                @Override
                public void onFinish() {
                    // do nothing
                }
            };
        } else {
            // Restarts the existing timer from a full 62 minutes instead of creating a second one.
            deadlineCountDownTimer.cancel();
        }
        deadlineCountDownTimer.start();
    }

    public final void cancelDeadlineTimer() {
        if (deadlineCountDownTimer != null) {
            deadlineCountDownTimer.cancel();
        }
    }

    public final void showDeadlineCountdown(long timeDiff, EntityPrice priceInfo, int showDeadlineTime) {
        String text;
        // Two switches pick the text. showDeadlineTime 1 shows the remaining time and other values
        // show an ongoing label, while isConsumerUser 1 picks the new-customer wording.
        if (showDeadlineTime == 1) {
            text = priceInfo.isConsumerUser == 1
                    ? getString(R.string.listen_new_custom_discount_time, DimenUtils.formatCountdown(timeDiff))
                    : getString(R.string.listen_discount_time, DimenUtils.formatCountdown(timeDiff));

        } else {
            text = priceInfo.isConsumerUser == 1
                    ? getString(R.string.listen_new_custom_discount_time_ing)
                    : getString(R.string.listen_discount_time_ing);
        }

        priceBoard.setFreeTime(text);
        // The price line always shows the display price, with the original price beside it,
        // whichever text was chosen.
        int priceFen = getDisplayPrice(priceInfo);
        SpannableString currentPriceSpan = buildPriceSpan(priceFen, priceInfo);

        priceBoard.setCurrentPrice(currentPriceSpan);
        int originPriceFen = priceInfo.price;
        priceBoard.setOriginPrice(getString(R.string.listen_old_price, NumberFormatUtil.formatPrice(originPriceFen)));
    }

    public final String getVipDiscountTag(EntityPrice priceInfo, int tagType) {
        // Uses the first discount whose type matches. Its value is multiplied by 10 and rounded to
        // one decimal, so "0.85" becomes 8.5. A non-numeric value makes Double.parseDouble throw
        // NumberFormatException, and no match gives an empty string.
        if (priceInfo != null && !ListUtils.isEmpty(priceInfo.discounts)) {
            for (int i = 0; i < priceInfo.discounts.size(); i++) {
                if (tagType == priceInfo.discounts.get(i).type) {
                    double discount = Double.parseDouble(priceInfo.discounts.get(i).value);
                    return getContext().getString(R.string.common_pay_price_vip_discount_tag,
                            TextViewUtil.formatDiscount(TextViewUtil.roundToOneDecimal(discount * 10)));
                }
            }
        }
        return "";
    }
    
    public final ClientAdvert getUnlockAdvert(ResourceDetail resourceDetail) {
        ClientAdvert advert = null;
        if (resourceDetail != null) {
            // The text is taken from config only when UnlockAdvertHelper approves this price info
            // and control type; otherwise the result is null.
            if (UnlockAdvertHelper.getInstance().shouldShowUnlockAdvert(resourceDetail.priceInfo, resourceDetail.advertControlType)) {
                advert = parseAdvert(ConfigHelper.getParam(context, "unlock_chapter_text_ad_content"));
            }
        }
        return advert;
    }
    
    public final ClientAdvert parseAdvert(String advertStr) {
        if (advertStr != null) {
            ClientAdvert advert = new ClientAdvert();
            // These defaults (frequency 1, action -1, priority -100) stay unless a URL field
            // switches the action.
            advert.setFrequency(1);
            advert.setAction(-1);
            advert.setPriority(-100);

            // Fields are separated by semicolons: text, description and an optional URL. "Read
            // this <type>;Go" yields text with <type> replaced by the book or program category
            // string. A third field starting with http sets action 1 and the URL, and fewer than
            // two fields, or an empty one, returns null.
            String[] advertArr = advertStr.split(";");
            if (advertArr.length >= 2 && StringUtil.isNotEmpty(advertArr[0]) && StringUtil.isNotEmpty(advertArr[1])) {
                String text = advertArr[0].replace("<type>", getString(getResourceType() == 0 ? R.string.common_pay_category_book : R.string.common_pay_category_program));
                advert.setText(text);
                advert.setDesc(advertArr[1]);
                if (advertArr.length >= 3 && StringUtil.isNotEmpty(advertArr[2]) && advertArr[2].startsWith("http")) {
                    advert.setAction(1);
                    advert.setUrl(advertArr[2]);
                }
                return advert;
            }
        }
        return null;
    }
    
    /**
     * Static callback that returns null for Unit. It reports a shown advert like addBannerView's
     * listener does, but with 6 as the final argument.
     */
    public static Unit reportAdvertShow(View view, ClientAdvert advert, Integer position) {
        if (advert != null) {
            AdvertReportInfo info = new AdvertReportInfo(view, advert.hashCode(), advert.getAction(), position, advert.text, advert.id, advert.url, advert.getSourceType(), 6);
            EventReport.INSTANCE.getReporter().reportAdvert(info);
        }
        return null;
    }

    public void addLabelBoard(List<BaseLabelItem> actorList, String listenTag, String dramaTag) {
        // Appended at the current end of headContainer, and its data is bound after the board is
        // attached.
        RelationLabelBoard relationLabelBoard = ViewFactory.createRelationLabelBoard(context);
        headContainer.addView(relationLabelBoard);
        relationLabelBoard.setData(actorList, listenTag, dramaTag);
    }

    private void onShareTipClick(View view) {
        // Hides the tip at once, inside the collector's click hooks.
        EventCollector.getInstance().onViewClickedBefore(view);
        shareTipView.setVisibility(View.GONE);
        EventCollector.getInstance().onViewClicked(view);
    }

    public interface OnResourceDetailListener {
        void onGetResourceDetailError();
        void onGetResourceDetailSuccess(ResourceDetail resourceDetail);
    }

    /**
     * Called in onViewCreated with the view's context each time a view is created; onDestroyView
     * destroys the result and drops it.
     */
    public abstract ResourceDetailPresenter<? extends ResourceDetailView<D>> createPresenter(Context context);
    
    @Override
    public View getUIStateTargetView() {
        return contentContainer;
    }
}
