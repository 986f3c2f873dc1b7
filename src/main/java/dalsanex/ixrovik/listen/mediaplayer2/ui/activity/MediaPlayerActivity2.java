/*
 * Runs the player screen: a player fragment sits in a fixed container, and a bottom sheet below it
 * holds a ViewPager of tabs under a MagicIndicator. The tabs are comments, chapters or downloads,
 * recommendations, and optionally reading or AI text and a welfare web page. onCreate wires the
 * layout, the bottom sheet, two local broadcast receivers and EventBus, then initData picks the
 * player fragment from the intent extras. When the public onGetResourceDetail receives a detail,
 * switchBetweenOnlineAndDownloadTab runs refreshTabs, setupPager and initNavigator, in that order.
 * tabNames, collapsedTabNames and fragments are built to the same length and order, so one index
 * means the same tab in all three. Bottom sheet state changes drive the arrow animations, the
 * chapter fragments' expand flag, the one-time comment ad request and the analytics reports.
 */
package dalsanex.ixrovik.listen.mediaplayer2.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem;
import dalsanex.ixrovik.listen.book.data.ResourceDetail;
import dalsanex.ixrovik.listen.mediaplayer2.data.MediaEntranceParam;
import dalsanex.ixrovik.listen.mediaplayer2.ui.adapter.MediaPlayerDeletePagerAdapter;
import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.AdMediaPlayerFragment;
import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.AdvertCommentFragment;
import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.BookChapterFragment;
import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.DownloadChapterFragment;
import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.MediaPlayerAIFragment;
import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.MediaPlayerReaderFragment;
import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.MediaPlayerRecommendNewFragment;
import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.ProgramChapterFragment;
import dalsanex.ixrovik.listen.mediaplayer2.ui.fragment.WelfareWebViewFragment;
import dalsanex.ixrovik.listen.webview.WebViewFragment;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.player.BottomSheetCoordinatorLayout;
import dalsanex.ixrovik.widget.player.SwipeBackLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import shared.base.NumberParser;
import shared.base.analytics.report.EventReporter;
import shared.base.common.account.AccountHelper;
import shared.base.common.ad.sdk.AdSdkManager;
import shared.base.common.constants.UrlConstants;
import shared.base.common.event.ToastEvent;
import shared.base.common.pad.PadUtils;
import shared.base.common.report.ReportKeys;
import shared.base.common.utils.AppContext;
import shared.base.common.utils.DialogStateManager;
import shared.base.common.utils.DisplayUtil;
import shared.base.common.utils.FragmentHelper;
import shared.base.common.utils.PreferenceHelper;
import shared.base.common.utils.StringUtil;
import shared.base.common.utils.ToastUtil;
import shared.base.common.utils.WeakHandler;
import shared.base.lib.config.OnlineConfig;
import shared.base.listen.common.data.DownloadRecord;
import shared.base.listen.common.data.DownloadRecordConverter;
import shared.base.listen.common.event.LoadCommentAdEvent;
import shared.base.listen.common.event.ReaderChapterEvent;
import shared.base.listen.helper.PlayingChapterHelper;
import shared.base.listen.helper.WelfareManager;
import shared.base.listen.media.event.WelfareInfoEvent;
import shared.base.listen.media.ui.adapter.PlayerTabNavigatorAdapter;
import shared.base.listen.store.DownloadDatabase;
import shared.base.listen.store.mapper.ValueMapper;
import shared.base.player.PlayerManager;
import shared.base.player.receiver.PlayStateBroadcast;
import shared.base.player.receiver.RecommendTabBroadcast;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import o.a.a0.a_2;
import o.a.n_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import t.a.a.a.c;

/**
 * 播放器聆听主 Activity
 */
public class MediaPlayerActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ViewGroup contentContainer;
    private SwipeBackLayout swipeBackLayout;
    /**
     * Taken from contentContainer's CoordinatorLayout params in onCreate and stays null if the
     * layout's behavior is not a BottomSheetBehavior; several paths guard against null before
     * using it.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Created by the first setupPager call and reused afterwards, so a null value means the pager
     * has not been set up yet.
     */
    private MediaPlayerDeletePagerAdapter pagerAdapter;

    /** 听单/专辑类型 */
    private int publishType;
    /** 听单/专辑详情 */
    private ResourceDetail resourceDetail;

    /**
     * Decides what the fourth tab shows: TEXT when the playing chapter has line-by-line lyrics, AI
     * when AI text is available, READ when a read id is linked, NULL when none applies;
     * getReadTabType computes it in that order of precedence.
     */
    public static enum PosType {
        POS_TEXT,
        POS_AI,
        POS_READ,
        POS_NULL,
    }
    /** 最新规则是否为 展开状态 */
    private boolean expanded = false;
    /** 阅读tab类型 */
    private PosType posType = PosType.POS_NULL;

    /** 动画展开图 */
    private LottieAnimationView expandedAnimView;
    /** 动画收起图 */
    private LottieAnimationView collapsedAnimView;
    /** 显示福利气泡 */
    private TextView bubbleView;

    /** 广告评论能否通知加载广告 */
    private boolean canNotifyAdvert = true;

    /** tab名称 */
    private String[] tabNames = new String[5];
    /** 上报用的tab名 **/
    private String[] collapsedTabNames = new String[5];
    /** 指示器适配器 */
    private PlayerTabNavigatorAdapter navigatorAdapter;
    /** 点击选中的index，默认评论tab */
    private int selectedTabIndex = 0;
    /**
     * Collects the subscription made in showWelfareBubble; it is disposed in onDestroy so the
     * bubble callback cannot fire after the activity is gone.
     */
    private final a_2 disposables = new a_2();
    /**
     * Rebuilt on every setupPager call with one fragment per tabNames entry, so pager position i
     * maps to tabNames[i] and collapsedTabNames[i]; the same list instance is handed to
     * pagerAdapter.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Every delayed task in this class is posted through this handler, and onDestroy clears them
     * all with removeCallbacksAndMessages(null).
     */
    private final WeakHandler<MediaPlayerActivity2> handler = new WeakHandler<>(this);
    /** 入口参数 */
    private MediaEntranceParam entranceParam = new MediaEntranceParam();

    /** 播放内容来源, 1-在线, 2-下载 */
    private int sourceType;
    /**
     * Starts at RECOMMEND_TAB_INDEX (2) and is never reassigned here; createFragment, initData and
     * tabSwitchReceiver use it as the recommendation position.
     */
    private int recommendTabIndex = RECOMMEND_TAB_INDEX;
    /** 推荐tab名称 */
    private String recommendTabName;
    /** 是否显示福利tab */
    private boolean welfareEnabled;

    /**
     * One-shot callback: updateState2Expanded stores it, and sheetCallback runs and clears it on
     * the next STATE_EXPANDED.
     */
    private ExpandCallback expandCallback;

    public interface ExpandCallback {
        void onExpand();
    }

    /**
     * Picks the exit transition after super.finish(): the slide-out animation unless
     * SwipeBackLayout reports that a swipe already finished the page, in which case no transition
     * is played.
     */
    @Override
    public void finish() {
        super.finish();
        if (swipeBackLayout == null || !swipeBackLayout.isSwipeFinished()) {
            overridePendingTransition(0, R.anim.slide_buttom_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean needScaleAnimation() {
        return true;
    }

    /**
     * 供给 SwipeLayout 处理滑动时背景的透明过度效果
     */
    @Override
    public View getAnimationView() {
        return swipeBackLayout;
    }

    @Override
    public void setBackgroundTransparent(ViewGroup group) {
        // Colour 0 is ARGB 0x00000000, i.e. fully transparent.
        group.setBackgroundColor(0);
    }

    /**
     * 供给子view(fragment)再其他的activity代码中调用
     */
    public BottomSheetBehavior getBehavior() {
        return bottomSheetBehavior;
    }


    /**
     * Precedence is lyrics, then AI text, then a read id. For example, a chapter with hasLyric 0
     * and AI text returns POS_AI even when resourceDetail has a non-zero read id. The instanceof
     * test also acts as the null check on resourceDetail.
     */
    public PosType getReadTabType() {
        ResourceChapterItem item = getCurrentChapterItem();

        if ((item != null && item.hasLyric == 1)) {//如果存在逐句歌词，则显示逐句歌词
            return PosType.POS_TEXT;
        }
        if (hasAiText(item)) {
            return PosType.POS_AI;
        } else if ((resourceDetail instanceof ResourceDetail && resourceDetail.getReadId() != 0)
                || ValueMapper.INSTANCE.mapReadId(0) != 0) {
            return PosType.POS_READ;
        } else {
            return PosType.POS_NULL;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 初始化是否开启福利
        String value = OnlineConfig.getParam(this, "showWelfareInPlayerPage");
        // Welfare needs API 19 or higher and an online value that is either empty or "1"; any
        // other value, such as "0", turns the welfare tab off.
        welfareEnabled = Build.VERSION.SDK_INT >= 19 && (StringUtil.isEmpty(value) || "1".equals(value));

        Intent intent = getIntent();
        // An id of 0 means no specific resource was passed, so the else branch opens whatever is
        // currently playing.
        long id = intent.getLongExtra("id", 0);
        int chapterType = intent.getIntExtra("chapter_type", 0);
        boolean autoPlay = intent.getBooleanExtra("auto_play", false);

        // Default tab comes from online config, with 0 (the comment tab) as the fallback passed to
        // the parser; fromLaunch may override it below.
        selectedTabIndex = NumberParser.parseInt(OnlineConfig.getParam(this, "player_select_tab_position"), 0);
        if(id != 0) {
            int publishType = intent.getIntExtra("publish_type", 84);
            long section = intent.getLongExtra("section", 1);

            int sourceType = 0;
            // Maps publish_type to the fragment's source argument: 84 or 176 give 0, 85 or 175
            // give 2, and anything else stays 0. These locals shadow the publishType and
            // sourceType fields, which are left unchanged here.
            if (publishType == 84 || publishType == 176) {
                sourceType = 0;
            } else if (publishType == 85 || publishType == 175) {
                sourceType = 2;
            }
            Fragment fragment = AdMediaPlayerFragment.Companion.newInstance(sourceType, id, section, autoPlay, chapterType);
            FragmentHelper.replaceFragment(getSupportFragmentManager(), R.id.media_player_container, fragment);

            // With an explicit resource, the sheet is only forced to collapse when an entrance
            // param is already held.
            if(hasEntranceParam() && bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else {
            Fragment fragment = AdMediaPlayerFragment.Companion.newCurrentInstance(autoPlay, chapterType);
            FragmentHelper.replaceFragment(getSupportFragmentManager(), R.id.media_player_container, fragment);

            if(bottomSheetBehavior != null) {
                // True only when the call is not auto-play, the stored entrance config matches the
                // current chapter, and no entrance param is already held; in that case the sheet
                // is flagged to enter expanded and the first selected tab becomes the
                // recommendation tab.
                boolean fromLaunch = !autoPlay && matchesEntranceConfig() && !hasEntranceParam();
                entranceParam.setEnterWithExpand(fromLaunch);
                entranceParam.setNeedCloseWithSelectValue(autoPlay);

                // Collapses the sheet when entranceParam reports the same resource with a
                // different chapter.
                if(entranceParam.isSameResourceDifferentChapter()) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

                if(fromLaunch) {
                    selectedTabIndex = recommendTabIndex;
                }
            }
        }

        // 避免重复设置
        entranceParam.setData(null);
        // Clears the stored entrance config after use, so matchesEntranceConfig returns false on
        // later calls until something writes it again.
        PreferenceHelper.getInstance().putString("app_entrance_config_info", "");
        // Read here, before any tabs exist, so buildTabNames can use it to override the label at
        // index 2.
        recommendTabName = OnlineConfig.getParam(this, "player_recommend_tab_name");
    }

    /**
     * 判断是否为展开状态
     */
    public boolean isExpandedState() {
        // Calls bottomSheetBehavior without a null check, so it must only be used once onCreate
        // has found the behavior.
        return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_media_player_layout);
        // Each registration here has a matching unregister in onDestroy.
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(recommendReceiver, PlayStateBroadcast.createFilter());
        LocalBroadcastManager.getInstance(this).registerReceiver(tabSwitchReceiver, RecommendTabBroadcast.getFilter());

        // 需要修改状态栏字体颜色
        DisplayUtil.setStatusBarDarkMode(this, false);

        BottomSheetCoordinatorLayout container = (BottomSheetCoordinatorLayout) findViewById(R.id.clContainer);
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        int tabHeight = DisplayUtil.dipToPx(this, 54.0);
        int statusHeight = DisplayUtil.getStatusBarHeight(this);
        // Pushes the sheet below the status bar plus a 54dp band. For example, a 72px status bar
        // and 54dp at density 3 (162px) give a 234px top margin.
        int topMargin = statusHeight + tabHeight;
        containerParams.setMargins(0, topMargin, 0, 0);
        container.setLayoutParams(containerParams);

        expandedAnimView = (LottieAnimationView) findViewById(R.id.lottieViewExpanded);
        collapsedAnimView = (LottieAnimationView) findViewById(R.id.lottieViewCollapsed);
        bubbleView = (TextView) findViewById(R.id.textViewBubble);

        FrameLayout arrowLayout = (FrameLayout) findViewById(R.id.flArrow);
        // Only expandedAnimView toggles the sheet; the collapsed animation view and the arrow
        // frame have their listeners cleared.
        collapsedAnimView.setOnClickListener(null);
        arrowLayout.setOnClickListener(null);
        // Toggles between EXPANDED and COLLAPSED only; in dragging, settling or hidden states the
        // click changes nothing but is still passed to EventCollector.
        expandedAnimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetBehavior != null) {
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        contentContainer = (ViewGroup) findViewById(R.id.llContainer);
        // On pads the whole sheet container is hidden, and onGetResourceDetail later hides the
        // sheet as well.
        int padUtilsCode = PadUtils.isPad() ? View.GONE : View.VISIBLE;
        contentContainer.setVisibility(padUtilsCode);

        swipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipeBackLayout);
        swipeBackLayout.setInnerScrollView(contentContainer);
        swipeBackLayout.setDirectionMode(4);

        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) contentContainer.getLayoutParams();
        // The sheet behavior lives in the child's CoordinatorLayout params; the callback and peek
        // height are only set when it is a BottomSheetBehavior.
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.addBottomSheetCallback(sheetCallback);
            int screenHeight = DisplayUtil.getScreenHeight(this);
            float fraction = getResources().getFraction(R.fraction.peekHeight, 1, 1);
            // Peek height is the screen height scaled by the peekHeight fraction resource; for
            // example, 2000px at a fraction of 0.3 would peek 600px.
            int peekHeight = (int) (screenHeight * fraction);
            bottomSheetBehavior.setPeekHeight(peekHeight);
        }

        container.bindViews(contentContainer, swipeBackLayout);
        // Limits child movement to the band from the top margin computed above down to the screen
        // height.
        container.setLimitChildBounds(statusHeight + tabHeight, DisplayUtil.getScreenHeight(this));

        // The parsed value defaults to 1, so the active-pointer switch is on only when the online
        // value is exactly 0.
        int pointIndex = NumberParser.parseInt(OnlineConfig.getParam(this, "player_invalid_touch_pointindex_switch"), 1);
        boolean valid = pointIndex == 0;
        container.setActivePointerSwitch(valid);

        // Runs after bottomSheetBehavior is resolved, because initData checks it and may set the
        // sheet state.
        initData();

        // 根据播放进度条的位置限定外部触摸区域
        container.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when the seek bar found by tag has a real
                // on-screen rect. Its global top and bottom are converted into container
                // coordinates by subtracting container.getTop(); for example, 900..960 with a
                // container top of 234 becomes 666..726. No outer bound is set if the tag is not
                // found.
                View rootView = null;
                if (getWindow() != null) {
                    rootView = getWindow().getDecorView();
                }
                View customPlayerSeekBar = rootView != null ? rootView.findViewWithTag(
                        "tag_custom_player_seekbar") : null;
                if(customPlayerSeekBar != null) {
                    Rect mediaRect = new Rect();
                    customPlayerSeekBar.getGlobalVisibleRect(mediaRect);
                    container.setOutLimitBounds(mediaRect.top - container.getTop(),
                                               mediaRect.bottom - container.getTop());
                    Log.d("play===", "after postfindViewWithTag=customPlayerSeekBar2 is null="
                                    + (customPlayerSeekBar == null)
                                    + " rect.top=" + mediaRect.top + " rect.bottom=" + mediaRect.bottom
                                    + " cor.top=" + container.getTop() + " seekbar.top=" + customPlayerSeekBar.getTop()
                                    + " seekbar.bottom=" + customPlayerSeekBar.getBottom());
                }
            }
        });
        initAdSdk();
    }

    /**
     * 资源详情加载完成
     */
    public void onGetResourceDetail(int publishType, ResourceDetail resourceDetail) {
        // With no detail, the sheet content is hidden and no tabs are built.
        if(resourceDetail == null) {
            contentContainer.setVisibility(View.GONE);
            return;
        }

        // The same id with the same publishType is ignored, so repeated callbacks do not rebuild
        // all the fragments.
        if(this.resourceDetail != null && this.publishType == publishType) {
            long oldResId = this.resourceDetail.id;
            long newResId = resourceDetail.id;
            if(oldResId == newResId) {
                return;
            }
        }

        this.publishType = publishType;
        this.resourceDetail = resourceDetail;

        // On phones the sheet cannot be hidden, opens expanded or collapsed as entranceParam asks,
        // and the tabs are built with -1 so the source type comes from the player. On pads the
        // sheet is hidden and no tabs are built.
        if(!PadUtils.isPad()) {
            bottomSheetBehavior.setHideable(false);
            bottomSheetBehavior.setState(entranceParam.isNeedExpand() ? BottomSheetBehavior.STATE_EXPANDED
                        : BottomSheetBehavior.STATE_COLLAPSED); // 展开or收起
            switchBetweenOnlineAndDownloadTab(-1, false, true); // 初始化tab
        } else {
            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData, because initData reads getIntent(); otherwise it
        // would see the old extras.
        setIntent(intent);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }

        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.removeBottomSheetCallback(sheetCallback);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(recommendReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabSwitchReceiver);

        expandedAnimView.cancelAnimation();
        collapsedAnimView.cancelAnimation();
        // Drops pending handler tasks so posted runnables such as resetIndicator or the entrance
        // update do not run after destruction.
        handler.removeCallbacksAndMessages(null);

        EventBus.getDefault().unregister(this);
    }


    private final BottomSheetBehavior.BottomSheetCallback sheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Saves the previous expanded flag. Only EXPANDED and COLLAPSED change the
                    // flag, so dragging or settling states leave it unchanged and count as no
                    // transition.
                    boolean changed = expanded;
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        expanded = true;
                        collapsedAnimView.setVisibility(View.GONE);
                        expandedAnimView.setVisibility(View.VISIBLE);
                        expandedAnimView.playAnimation();
                        // The stored callback runs once and is cleared, so a later expansion does
                        // not call it again.
                        if (expandCallback != null) {
                            expandCallback.onExpand();
                            expandCallback = null;
                        }
                        // The comment ad request is posted at most once per activity because
                        // canNotifyAdvert is cleared; onPageSelected shares the same flag.
                        if (canNotifyAdvert && viewPager != null && viewPager.getCurrentItem() ==
                                    0) {// 展开状态下第一个界面为评论时通知加载广告
                            EventBus.getDefault().post(new LoadCommentAdEvent());
                            canNotifyAdvert = false;
                        }
                    }
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        collapsedAnimView.setVisibility(View.VISIBLE);
                        expandedAnimView.setVisibility(View.GONE);
                        collapsedAnimView.playAnimation();
                        expanded = false;
                    }
                    // Chapter fragments are notified and the comment page is reported only on a
                    // real transition; for example, collapsed to expanded gives changed=false and
                    // expanded=true.
                    notifyChapterFragments(changed != expanded);
                    if (changed != expanded) {
                        reportCommentPage(PlayingChapterHelper.getCurrentChapter());
                    }
                }

                // Only page 1 is told about the new state, and only Book or Program chapter
                // fragments react; a DownloadChapterFragment at that position gets nothing.
                private void notifyChapterFragments(boolean isChanged) {
                    if (isChanged && viewPager != null) {
                        int currPos = viewPager.getCurrentItem();
                        if (currPos == 1 && fragments.size() > currPos) {
                            Fragment fragment = fragments.get(currPos);
                            if (fragment instanceof BookChapterFragment) {
                                ((BookChapterFragment) fragment).setExpandState(expanded);
                            } else if (fragment instanceof ProgramChapterFragment) {
                                ((ProgramChapterFragment) fragment).setExpandState(expanded);
                            }
                        }
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            };


    /**
     * 初始化广告sdk内容
     */
    private void initAdSdk() {
        AdSdkManager sdk = AdSdkManager.INSTANCE;
        // Initialises the ad SDK only when it reports that it still needs it, so repeated onCreate
        // calls do not re-run init.
        if (sdk.needInit()) {
            sdk.init();
        }
    }


    // ------------------------------  TAB 显示 ------------------------------

    private final static int RECOMMEND_TAB_INDEX = 2;

    /**
     * Report names follow the same order and conditions as buildTabNames, so reportTabExposure can
     * index this array by pager position. It holds three fixed entries, plus one for reading or AI
     * when posType is not NULL, plus one when welfare is enabled, for three to five in all.
     */
    private void buildCollapsedTabNames() {
        ArrayList<String> tabs = new ArrayList<String>(5);
        tabs.add("\u8bc4\u8bbatab");
        tabs.add("\u76ee\u5f55tab");
        tabs.add("\u63a8\u8350tab");
        if(posType == PosType.POS_TEXT || posType == PosType.POS_READ) {
            tabs.add("\u9605\u8bfb");
        } else if(posType == PosType.POS_AI) {
            tabs.add("AI\u6587\u7a3f");
        }
        if (welfareEnabled) {
            tabs.add("\u798f\u5229tab");
        }
        collapsedTabNames = new String[tabs.size()];
        tabs.toArray(collapsedTabNames);
    }

    private void refreshTabs() {
        // posType must be refreshed first, because both name builders and createFragment branch on
        // it.
        posType = getReadTabType();
        buildTabNames();
        buildCollapsedTabNames();
    }

    private void buildTabNames() {
        ArrayList<String> tabs = new ArrayList<String>(5);
        // 固定
        tabs.add("\u8bc4\u8bba");
        // Label of the second tab follows sourceType, matching createFragment, which puts the
        // download list there when sourceType is 2.
        tabs.add(sourceType == 2 ? "\u4e0b\u8f7d" : "\u76ee\u5f55");// 根据播放类型选择是否展示名称
        tabs.add("\u627e\u76f8\u4f3c");

        if (posType == PosType.POS_TEXT || posType == PosType.POS_READ) {
            tabs.add("\u9605\u8bfb");
        } else if (posType == PosType.POS_AI) {
            tabs.add("AI\u6587\u7a3f");
        }

        if (welfareEnabled) {
            tabs.add("\u798f\u5229");
        }

        tabNames = new String[tabs.size()];
        tabs.toArray(tabNames);

        // The online recommendation name replaces only the displayed label at index 2;
        // collapsedTabNames keeps its fixed report name.
        if (StringUtil.isNotEmpty(recommendTabName)) {
            tabNames[2] = recommendTabName;
        }
    }

    public void updateCommentCount(int count) {
        // Does nothing before initNavigator has built the adapter.
        if (navigatorAdapter != null) {
            navigatorAdapter.setCommentCount(count);
        }
    }

    public void updateState2Expanded(ExpandCallback callback) {
        // Acts only when the sheet is not already expanded; if it already is, the callback is
        // neither stored nor invoked. Dragging is enabled unless the chapter tab (page 1) is
        // showing.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            expandCallback = callback;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            if (viewPager.getCurrentItem() != 1) {
                bottomSheetBehavior.setDraggable(true);
            }
        }
    }

    public void refreshComment(boolean focus) {
        // Only the first AdvertCommentFragment in the list is refreshed, and only when a chapter
        // is playing.
        for (Fragment fragment : fragments) {
            if (fragment instanceof AdvertCommentFragment) {
                ResourceChapterItem item = PlayingChapterHelper.getCurrentChapter();
                if (item != null) {
                    ((AdvertCommentFragment) fragment)
                            .refreshComment(ValueMapper.INSTANCE.mapChapterId(item.chapterId), focus);
                }
                break;
            }
        }
    }

    /**
     * 推荐tab数据更新的情况
     * @param resId
     */
    private void updateRecommendFragments(long resId) {
        // Passes the new resource id to every recommendation fragment in the current list.
        for (Fragment fragment : fragments) {
            if (fragment instanceof MediaPlayerRecommendNewFragment) {
                ((MediaPlayerRecommendNewFragment) fragment).refreshRecommend(resId);
            }
        }
    }

    /**
     * 初始化指示器
     */
    private void initNavigator(int commentCount) {
        // The first call builds the navigator and binds it to the pager. Later calls reuse the
        // adapter and only swap in the new names and comment count, so tab styles and colours set
        // here persist.
        if (navigatorAdapter == null) {
            CommonNavigator commonNavigator = new CommonNavigator(this);
            commonNavigator.setScrollPivotX(0.65f);
            commonNavigator.setAdjustMode(false);
            navigatorAdapter = new PlayerTabNavigatorAdapter(tabNames, viewPager, commentCount,
                    pos -> {
                        if (viewPager.getCurrentItem() == pos && bottomSheetBehavior.getState() !=
                                    BottomSheetBehavior.STATE_EXPANDED) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                        return null;
                    });
            navigatorAdapter.setSelectedColor(Color.parseColor("#f39c11"));
            navigatorAdapter.setNormalColor(Color.parseColor("#666666"));
            navigatorAdapter.setTextSizes(20, 12);
            navigatorAdapter.setTabPaddings(15, 10);
            commonNavigator.setAdapter(navigatorAdapter);
            magicIndicator.setNavigator(commonNavigator);
            c.a(magicIndicator, viewPager);
        } else {
            // 后续需要更新面板样式刷新tab
            navigatorAdapter.setDataList(tabNames);
            navigatorAdapter.setCommentCount(commentCount);
        }
    }

    /**
     * 设置页面适配数据(主页面)
     */
    private boolean setupPager(boolean switchedBetweenOnlineAndDownload, boolean interrupted, boolean
            needRefresh) {
        // Fragments are recreated on every call, whether or not the adapter exists, so each
        // rebuild discards the old tab instances.
        fragments.clear();
        for (int i = 0; i < tabNames.length; i++) {
            fragments.add(createFragment(i));
        }

        boolean firstSetup = false;
        if (pagerAdapter == null) {
            // Arguments arrive positionally from switchBetweenOnlineAndDownloadTab: first whether
            // targetSourceType was positive, then its switched flag, then its interrupted flag.
            pagerAdapter = new MediaPlayerDeletePagerAdapter(getSupportFragmentManager(),
                    fragments);
            // Keeps every tab alive: with up to four tabs, three neighbours cover them all; with
            // five, four are needed.
            int limit = tabNames.length <= 4 ? 3 : 4;
            viewPager.setOffscreenPageLimit(limit); // 默认缓存页数
            viewPager.setAdapter(pagerAdapter);
            // The initial tab is applied before the listener is added, so onPageSelected does not
            // fire for it, and the exposure is reported directly on the next line instead.
            viewPager.setCurrentItem(selectedTabIndex);
            viewPager.addOnPageChangeListener(this);
            reportTabExposure(viewPager.getCurrentItem(), PlayingChapterHelper.getCurrentChapter());
            firstSetup= true;
        } else {
            pagerAdapter.setSourceSwitched(switchedBetweenOnlineAndDownload);
            pagerAdapter.setNeedRefresh(needRefresh);
            pagerAdapter.setFragments(fragments);
            // On a rebuild the pager jumps to the first tab when needRefresh is set, or when
            // neither of the other flags is set.
            if (needRefresh || (!switchedBetweenOnlineAndDownload && !interrupted)) {
                viewPager.setCurrentItem(0);
                // Resets the indicator 200 ms later through the handler, so onDestroy can cancel
                // it.
                handler.postDelayed(() -> resetIndicator(), 200);
            }
        }
        return firstSetup;
    }

    private void resetIndicator() {
        magicIndicator.c(0);
    }

    private boolean hasAiText(ResourceChapterItem item) {
        String key = "media_player_ai_text_tab_switch";
        // An online value of "1" turns the AI tab off entirely.
        if ("1".equals(OnlineConfig.getParam(this, key))) {
            return false;
        }
        if (item != null) {
            // When a download record exists for the chapter, its converted item supplies hasAiLrc
            // instead of the playing item.
            DownloadRecord downloadRecord = DownloadDatabase.getInstance().queryRecord(
                    item.parentType, item.parentId, item.chapterId);
            if (downloadRecord != null) {
                item = DownloadRecordConverter.toChapterItem(downloadRecord);
            }
        }
        return item != null && item.hasAiLrc == 1;
    }

    /**
     * resourceDetail is non-null here, because setupPager is only reached after
     * switchBetweenOnlineAndDownloadTab returns early on a null detail. Example: with posType NULL
     * and welfare on there are four tabs, and position 3 is the welfare page; with posType AI and
     * welfare on there are five, position 3 is AI and position 4 falls to the final branch.
     */
    @NonNull
    private Fragment createFragment(int position) {
        if (position == 0) {
            // publishType 2 passes each comment argument through ValueMapper; every other type
            // passes literal values and the raw detail fields.
            if (publishType == 2) {
                return AdvertCommentFragment.Companion
                        .newInstance(
                                ValueMapper.INSTANCE.mapEntityType(85),
                                resourceDetail.id,
                                ValueMapper.INSTANCE.mapSourceType(2),
                                ValueMapper.INSTANCE.mapCount(resourceDetail.commentCount),
                                resourceDetail.name,
                                true,
                                ValueMapper.INSTANCE.mapControlType(resourceDetail.commentControlType),
                                resourceDetail.typeId,
                                publishType,
                                ValueMapper.INSTANCE.mapParentId(0),
                                ValueMapper.INSTANCE.mapSectionId(0),
                                ValueMapper.INSTANCE.mapRewarded(resourceDetail.rewarded == 1));
            } else {
                return AdvertCommentFragment.Companion
                        .newInstance(
                                84,
                                resourceDetail.id,
                                4,
                                resourceDetail.commentCount,
                                resourceDetail.name,
                                true,
                                resourceDetail.commentControlType,
                                resourceDetail.typeId,
                                publishType,
                                ValueMapper.INSTANCE.mapParentId(0),
                                0,
                                resourceDetail.rewarded == 1);
            }
        } else if (position == 1) {
            // The download list is used for downloaded sources; otherwise publishType 0 gets the
            // book chapter list and any other type the program list.
            if(sourceType == 2) {
                return DownloadChapterFragment.Companion.newInstance(publishType, resourceDetail, true);
            } else {
                return publishType == 0 ? BookChapterFragment.Companion.newInstance(publishType, resourceDetail, false, true, false)
                            : ProgramChapterFragment.Companion.newInstance(publishType, resourceDetail, false, true, false);
            }
        } else if (position == recommendTabIndex) {
            // The recommendation type becomes 2 when the mapped publishType is 2, and 1 otherwise.
            return MediaPlayerRecommendNewFragment.Companion
                       .newInstance(ValueMapper.INSTANCE.mapResourceId(resourceDetail.id),
                               ValueMapper.INSTANCE.mapPublishType(publishType) == 2 ? 2 : 1,
                               resourceDetail.name);
        } else if (position == 3) {
            if (posType == PosType.POS_AI) {
                return MediaPlayerAIFragment.Companion.newInstance(
                        ValueMapper.INSTANCE.mapPublishType(publishType) == 2 ? 2 : 0,
                        ValueMapper.INSTANCE.mapResourceId(resourceDetail.id));
            } else if(welfareEnabled && posType == PosType.POS_NULL) {
                return createWelfareFragment();
            } else {
                // The instanceof check doubles as the null check, falling back to 0.
                long bookId = ValueMapper.INSTANCE.mapReadId(resourceDetail instanceof ResourceDetail
                        ? resourceDetail.getReadId() : 0);
                ResourceChapterItem pChapterItem = PlayingChapterHelper.getCurrentChapter();
                // With lyrics (POS_TEXT) the book id is 0; the chapter section is 0 when nothing
                // is playing.
                return MediaPlayerReaderFragment.Companion
                           .newInstance(resourceDetail.id, ValueMapper.INSTANCE.mapResourceId(resourceDetail.id),
                                   posType == PosType.POS_TEXT ? 0 : bookId,
                                   pChapterItem == null ? 0 : pChapterItem.chapterSection,
                                   resourceDetail.ttsType == 1);
            }
        } else { // 福利
            return createWelfareFragment();
        }
    }

    private Fragment createWelfareFragment() {
        // Builds the welfare web page with fixed arguments: the WELFARE_URL page with its title
        // hidden and sharing off.
        Fragment fragment = new WelfareWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("priority_title", "");
        bundle.putString("key_url", UrlConstants.WELFARE_URL);
        bundle.putBoolean("need_share", false);
        bundle.putBoolean("show_play_state_view", false);
        bundle.putBoolean("need_upload", false);
        bundle.putBoolean("hide_title", true);
        bundle.putLong("actionId", 0);
        bundle.putBoolean("isFirstAwaken", false);
        bundle.putString("orderNo", "");
        bundle.putString("request_flag", "");
        bundle.putInt("signFrom", 4);
        fragment.setArguments(bundle);
        return fragment;
    }

    private final BroadcastReceiver tabSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the recommendation page is already showing, the sheet is only expanded.
            if (viewPager.getCurrentItem() == RECOMMEND_TAB_INDEX) {
                if (bottomSheetBehavior != null)
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                // When the pager has no adapter yet, the request is stored so the first setupPager
                // selects the recommendation tab and the sheet enters expanded. Otherwise the page
                // is switched when it exists, which triggers onPageSelected.
                if (viewPager.getAdapter() == null) {
                    entranceParam.setEnterWithExpand(true);
                    selectedTabIndex = recommendTabIndex;
                } else if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > recommendTabIndex) {
                    viewPager.setCurrentItem(recommendTabIndex);
                }
            }
            // 50 ms later, the current chapter is stored in entranceParam and the stored entrance
            // config is cleared, so initData will not treat it as a new launch.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ResourceChapterItem chapterItem = PlayingChapterHelper.getCurrentChapter(); // 播放的最新数据
                    if (chapterItem != null && entranceParam != null) {
                        entranceParam.setData(chapterItem);
                    }
                    PreferenceHelper.getInstance().putString("app_entrance_config_info", "");
                }
            }, 50);
        }
    };

    private final BroadcastReceiver recommendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ResourceChapterItem chapterItem = PlayingChapterHelper.getCurrentChapter();
            // Reacts only when the play-state extra equals 2, and reads 1 when the extra is
            // absent; the recommendation fragments are refreshed with the chapter's srcEntityId.
            if (chapterItem != null && intent.getIntExtra(PlayStateBroadcast.EXTRA_PLAY_STATE, 1) == 2) {
                updateRecommendFragments(chapterItem.srcEntityId);
            }
        }
    };

    public void switchBetweenOnlineAndDownloadTab(int targetSourceType,
                                                  boolean switchedBetweenOnlineAndDownload) {
        // Defaults interrupted to false.
        switchBetweenOnlineAndDownloadTab(targetSourceType,
                switchedBetweenOnlineAndDownload, false);
    }

    /**
     * 切换在线/下载tab显示
     *
     * @param targetSourceType 目标来源类型，小于等于0时取当前播放内容的来源
     */
    public void switchBetweenOnlineAndDownloadTab(int targetSourceType,
                                                  boolean switched, boolean interrupted) {
        // Nothing can be built before a resource detail has arrived.
        if (resourceDetail == null) {
            return;
        }

        // A positive target wins. Otherwise the player's current item decides: dataType 2 gives 2,
        // and anything else gives 1. With no controller or item the previous value is kept.
        if (targetSourceType > 0) {
            sourceType = targetSourceType;
        } else {
            PlayerController controller = PlayerManager.getInstance().getController();
            if (controller != null && controller.getCurrentMusicItem() != null) {
                MusicItem item = controller.getCurrentMusicItem();
                if (item != null) {
                    sourceType = item.getDataType() == 2 ? 2 : 1;
                }
            }
        }
        // Clamps any value of 0 or less to 1; for example, the initial field value 0 with nothing
        // playing becomes 1 (online).
        sourceType = sourceType <= 0 ? 1 : sourceType;

        // 切换标题
        refreshTabs();

        // 刷新 fragment
        boolean firstSetup = setupPager(!(targetSourceType <= 0), switched, interrupted);

        // 切换detail, 需要刷新indicator样式
        initNavigator(ValueMapper.INSTANCE.mapCount(resourceDetail.commentCount));
        // The bubble refresh is deferred through magicIndicator.post until after the navigator
        // update above.
        magicIndicator.post(() -> refreshWelfareBubble());

        // The saved tab is selected on the indicator only on the first pager setup; rebuilds keep
        // or reset the page as setupPager decides.
        if (firstSetup) {
            // 只在第一次设置时选中
            magicIndicator.c(selectedTabIndex);
        }
    }

    /**
     * 找到正在播放的专辑章节item
     */
    private ResourceChapterItem getCurrentChapterItem() {
        PlayerController controller = PlayerManager.getInstance().getController();
        if(controller != null && controller.getCurrentMusicItem() != null) {
            // Casts the player's item data directly, unlike other paths here that use
            // PlayingChapterHelper.getCurrentChapter().
            return (ResourceChapterItem) controller.getCurrentMusicItem().getData();
        } else {
            return null;
        }
    }

    private boolean matchesEntranceConfig() {
        // Expects "parentId_chapterId_parentType"; for example, "1001_2002_0" matches a chapter
        // with parentId 1001, chapterId 2002 and parentType 0. An empty config or no playing
        // chapter gives false.
        String entranceConfig = PreferenceHelper.getInstance().getString("app_entrance_config_info", "");
        ResourceChapterItem currentItem = PlayingChapterHelper.getCurrentChapter();
        if (!StringUtil.isNotEmpty(entranceConfig) || currentItem == null) {
            return false;
        }
        String[] params = entranceConfig.split("_");
        return NumberParser.parseLong(params[0]) == currentItem.parentId
               && NumberParser.parseLong(params[1]) == currentItem.chapterId
               && NumberParser.parseLong(params[2]) == currentItem.parentType;
    }

    private boolean hasEntranceParam() {
        return this.entranceParam.isNotEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WelfareInfoEvent event) {
        // Needs welfare enabled, a pager and a logged-in user; the bubble is shown, then the page
        // is updated only when the last page is showing, since the welfare tab is always last when
        // enabled.
        if (event != null && welfareEnabled && viewPager != null && AccountHelper.isLogin()) {
            showWelfareBubble();
            if (viewPager.getCurrentItem() != fragments.size() - 1) {
                return;
            }
            Fragment fragment = fragments.get(fragments.size() - 1);
            if (fragment instanceof WebViewFragment) {
                WebViewFragment webViewFragment = (WebViewFragment) fragment;
                webViewFragment.updateWelfareInfo(event.getWelfareInfo());
            }
        }
    }

    /**
     * 刷新福利气泡
     */
    private void refreshWelfareBubble() {
        // The bubble is only refreshed for logged-in users.
        if (AccountHelper.isLogin()) {
            showWelfareBubble();
        }
    }

    /**
     * 展示福利气泡
     */
    private void showWelfareBubble() {
        int count = WelfareManager.getInstance().getRewardCount();
        // Needs a positive reward count, a built navigator adapter and the bubble view.
        if (count > 0 && navigatorAdapter != null && bubbleView != null) {
            bubbleView.setVisibility(View.VISIBLE);
            String str = getResources()
                    .getString(R.string.media_player_welfare_tab_bubble_str, count);
            bubbleView.setText(str);
            // Aligns the bubble horizontally under the welfare tab using the tab's x position. A
            // null position or an x of 0 or less returns before the hiding callback is registered.
            int[] position = navigatorAdapter.getWelfareTabLocation();
            if (position != null && position[0] > 0) {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
                params.leftMargin = position[0];
                bubbleView.setLayoutParams(params);
            } else {
                return;
            }
            // The chain built here takes hideBubble as its callback, and its handle is added to
            // disposables so onDestroy can dispose it.
            disposables.b(n_2.c0(5, TimeUnit.SECONDS)
                    .S(this::hideBubble));
        }
    }

    /** 隐藏福利气泡 */
    private void hideBubble(Long t) throws Exception {
        if (bubbleView != null) {
            // INVISIBLE rather than GONE keeps the bubble's layout space; nothing is changed while
            // the activity is finishing.
            if (!isFinishing()) {
                bubbleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // EventCollector sees each touch twice: before dispatch, and after it with the dispatch
        // result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page changes normally expand the sheet. The exception is when entranceParam asks for a
        // close and the sheet is not collapsed, in which case it collapses instead.
        if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED && entranceParam.isNeedClose()) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        ResourceChapterItem chapterItem = PlayingChapterHelper.getCurrentChapter();
        // Works from viewPager.getCurrentItem() rather than the position argument, and only when a
        // chapter is playing and the list covers that index.
        if(chapterItem != null && viewPager != null && fragments.size() > viewPager.getCurrentItem()) {
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if(fragment instanceof MediaPlayerReaderFragment) {
                EventBus.getDefault().post(new ReaderChapterEvent(ValueMapper.INSTANCE.mapChapterId(chapterItem.chapterId)));
            } else if(canNotifyAdvert && fragment instanceof AdvertCommentFragment && expanded) {
                EventBus.getDefault().post(new LoadCommentAdEvent());
                canNotifyAdvert = false;
            } else if(fragment instanceof WebViewFragment) {
                // The welfare web page gets tab-selected and tab-shown callbacks, with the latest
                // welfare info in between for logged-in users.
                WebViewFragment webFragment = (WebViewFragment) fragment;
                webFragment.onTabSelected();
                if(AccountHelper.isLogin()) {
                    webFragment.updateWelfareInfo(WelfareManager.getInstance().getWelfareInfo());
                }
                webFragment.onTabShown();
            }
        }

        reportTabExposure(position, chapterItem);
        reportCommentPage(chapterItem);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void reportTabExposure(int position, ResourceChapterItem item) {
        // The position must lie inside collapsedTabNames. The page-name key is 84 for publishType
        // 0 and 85 otherwise, and the trailing report fields are sent empty.
        if(item != null && position >= 0 && position < collapsedTabNames.length) {
            int reportId = 85;
            if(publishType == 0) {
                reportId = 84;
            }
            EventReporter.reportPlayerTab(AppContext.getContext(), ReportKeys.PAGE_NAMES.get(reportId), collapsedTabNames[position], item.parentName,
                    String.valueOf(item.parentId), item.chapterName, String.valueOf(item.chapterId),
                    "","","","");
        }
    }

    private void reportCommentPage(ResourceChapterItem item) {
        // The comment page is reported only while the sheet is expanded on page 0 with a chapter
        // playing.
        if(item != null && expanded && viewPager != null && viewPager.getCurrentItem() == 0) {
            int reportId = 85;
            if(publishType == 0) {
                reportId = 84;
            }
            EventReporter.reportPlayerTab(AppContext.getContext(), ReportKeys.PAGE_NAMES.get(reportId), "\u8bc4\u8bba\u9875\u9762", item.parentName,
                    String.valueOf(item.parentId), item.chapterName, String.valueOf(item.chapterId),
                    "","","","");
        }
    }

    public void notifyCompilationRelateModule(boolean contentProviderOnly) {
        // Rebuilds tabs only on phones and only when more than the content provider changed,
        // taking the source type from the player.
        if (!PadUtils.isPad() && !contentProviderOnly) {
            switchBetweenOnlineAndDownloadTab(-1, true);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-applies the status bar styling when the activity returns to the foreground.
        DisplayUtil.refreshStatusBar(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToastEvent event) {
        Lifecycle.State currentState = getLifecycle().getCurrentState();
        // The toast is shown only while the activity is started or resumed and no dialog is
        // showing; otherwise the event is dropped.
        if ((currentState == Lifecycle.State.RESUMED || currentState == Lifecycle.State.STARTED)
                && !DialogStateManager.INSTANCE.isShowing()) {
            ToastUtil.showToast(event.message);
        }
    }

}
