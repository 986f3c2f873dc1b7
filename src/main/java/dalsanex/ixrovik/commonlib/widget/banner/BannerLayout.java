/*
 * Shows a list of banner entries in a ViewPager that loops by jumping back to a middle page, with
 * a row of indicator dots and timed auto-advance. setBannerData builds the adapter from the stored
 * display options, centres the pager and starts auto-scroll. AutoScrollTask advances one page, and
 * onPageSelected then updates the dots, notifies the listener and posts the next tick, so the
 * timer is kept going by page changes rather than by the task itself. Auto-scroll is cancelled on
 * detach, and screen config events received while attached re-apply the pager size.
 */
package dalsanex.ixrovik.commonlib.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import analytics.EventReporter;
import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.advert.AdvertClickUtils;
import dalsanex.ixrovik.commonlib.advert.admate.AdMateAdvertKey;
import dalsanex.ixrovik.commonlib.utils.AppContextUtils;
import dalsanex.ixrovik.commonlib.utils.DimenUtils;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.ScreenConfigChangeEvent;

/**
 * 支持循环的Banner ViewPager
 */
public class BannerLayout extends FrameLayout {

    /**
     * Height ratio handed to BannerHeightHelper; read from XML with a default of 0.46.
     */
    public float heightScale;
    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    public List<ImageView> indicatorViews = new ArrayList<>();
    public BannerAdapter adapter;
    public List<BannerEntity> bannerData;
    public BannerListener listener;
    public int placeHolderImage;
    public boolean bannerType;
    public boolean discoverBanner;
    public boolean hideTagView;
    public int radius;
    /**
     * Padding passed to BannerHeightHelper; a new value only shows at the next size update
     * (applyHeightScale, a changed setHeightScale or a screen config event).
     */
    public int padding = 10;
    public AdMateAdvertKey advertKey;

    /**
     * Delayed tick posted on the pager; the weak reference lets the layout be collected while a
     * tick is still queued.
     */
    public static final class AutoScrollTask implements Runnable {
        public final WeakReference<BannerLayout> layoutRef;

        public AutoScrollTask(BannerLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void run() {
            BannerLayout layout = layoutRef.get();
            if (layout != null) {
                Log.d("BannerLayout=",layout.isShown() + "  ");
                if (!layout.autoPlaying) {
                    return;
                }

                // A hidden or paused layout does not advance, and since nothing reposts from here,
                // auto-play stays idle until startAutoScroll runs or the user changes page.
                if(!layout.isShown()) {
                    return;
                }

                try {
                    ViewPager viewPager = layout.viewPager;
                    if (viewPager != null)
                    {
                        Log.d("BannerLayout=",""+viewPager.getCurrentItem());
                        // Moving one page ahead fires onPageSelected, which schedules the next
                        // run.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public final AutoScrollTask autoScrollTask = new AutoScrollTask(this);
    /**
     * Cleared only by stopAutoScroll; both the task and postNextScroll check it before doing
     * anything.
     */
    public volatile boolean autoPlaying;
    public int scrollInterval;


    public BannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initViews because the indicator margins and the pager
        // size depend on bannerType and discoverBanner.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerHeightScale);
        heightScale = ta.getFloat(R.styleable.BannerHeightScale_bannerHeightScale, 0.46f);
        placeHolderImage = ta.getResourceId(R.styleable.BannerHeightScale_placeHolderImage, -1);
        bannerType = ta.getBoolean(R.styleable.BannerHeightScale_bannerType, false);
        discoverBanner = ta.getBoolean(R.styleable.BannerHeightScale_discoverBanner, false);
        radius = ta.getInt(R.styleable.BannerHeightScale_bannerRadius, 0);
        ta.recycle();
        scrollInterval = AdvertClickUtils.getBannerScrollInterval();
        initViews(heightScale);
        setTag("BannerLayout");
    }

    public final void initViews(float heightScale) {
        View view = View.inflate(getContext(), R.layout.banner_layout, this);
        viewPager =  view.findViewById(R.id.banner_viewPager);
        indicatorLayout =  view.findViewById(R.id.indicator_ll);
        // bannerType takes precedence over discoverBanner; with neither set, the margins from the
        // inflated layout stay.
        if (bannerType){
            DimenUtils.setMargins(indicatorLayout, DimenUtils.dp2px(getContext(), 25.0),0,0,DimenUtils.dp2px(getContext(), 10.0));
        } else if (discoverBanner) {
            DimenUtils.setMargins(indicatorLayout, DimenUtils.dp2px(getContext(), 25.0),0,0,DimenUtils.dp2px(getContext(), 24.0));
        }
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                if (adapter != null && listener != null) {
                    listener.onPageScrolled2(adapter.getRealCount(),
                            adapter.toRealPosition(position),
                            positionOffset,
                            positionOffsetPixels);

                }
            }

            @Override
            public void onPageSelected(int position) {
                // realPosition indexes bannerData and the dots, and it is what the listener
                // receives instead of the raw pager position.
                int realPosition = adapter.toRealPosition(position);
                selectIndicator(realPosition);

                if (listener != null) {
                    listener.onPageSelected(realPosition);
                }

                // Removing any queued tick first keeps at most one pending, whether this page
                // change came from the timer or a swipe.
                cancelAutoScroll();

                // 滑到最后一页时跳回中间位置，否则继续定时轮播
                if (position == (adapter.getCount() - 1)) {
                    viewPager.setCurrentItem(adapter.getMiddlePosition() + realPosition);
                } else {
                    postNextScroll();
                }
            }
        });
        BannerHeightHelper.updateViewPagerSize(getContext(), viewPager, padding, bannerType, discoverBanner, heightScale);
    }

    /**
     * 设置banner高度比例
     *
     * @param heightScale 高度比例
     */
    public void setHeightScale(float heightScale) {
        // Ignored until initViews has created the pager; an equal value does not trigger a resize.
        if (viewPager == null)
            return;

        if (heightScale != this.heightScale) {
            this.heightScale = heightScale;
            BannerHeightHelper.updateViewPagerSize(getContext(), viewPager, padding, bannerType, discoverBanner, this.heightScale);
        }
    }

    public void applyHeightScale() {
        if (viewPager == null) return;
        BannerHeightHelper.updateViewPagerSize(getContext(), viewPager, padding, bannerType, discoverBanner, heightScale);
    }

    /**
     * Stored only; the key, hideTagView, placeholder and radius reach a BannerAdapter only when
     * setBannerData builds a new one.
     */
    public void setAdMateAdvertKey(AdMateAdvertKey adMateAdvertKey){
        this.advertKey = adMateAdvertKey;
    }

    public void setHideTagView(boolean hideTagView){
        this.hideTagView = hideTagView;
    }

    public void setPadding(int padding){
        this.padding = padding;
    }

    /**
     * 更新视图
     */
    public void notifyDataChanged() {
        // Refreshes the existing adapter; does nothing before the first setBannerData.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so screen config events are only
        // received while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending tick is removed but autoPlaying stays true, so a later page selection can
        // schedule ticks again.
        cancelAutoScroll();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With zero or one entry the dot row is made invisible (keeping its space) and is not rebuilt;
     * selectIndicator(0) then only highlights if the list still has a dot at index 0.
     */
    public final void initIndicators(int count) {
        if (count > 1) {
            indicatorLayout.setVisibility(VISIBLE);
            indicatorLayout.removeAllViews();
            indicatorViews.clear();
            for (int i = 0; i < count; i++) {
                ImageView imageView = createIndicatorView(i);
                indicatorViews.add(imageView);
                indicatorLayout.addView(imageView);
            }
        } else {
            indicatorLayout.setVisibility(INVISIBLE);
        }
        selectIndicator(0);
    }

    /**
     * Returns a wrap-content dot with no drawable; highlightIndicator assigns its background.
     */
    public final ImageView createIndicatorView(int index) {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * 设置轮播图的数据源
     *
     * @param isReload 传给适配器的重新加载标记
     * @param data     轮播图的列表
     * @param listener 回调函数
     */
    public void setBannerData(boolean isReload, List<BannerEntity> data, BannerListener listener) {
        // Rebuilds only when data is null or not equal to the current list; an equal list is a
        // no-op, so the new listener and isReload are not applied. Null becomes an empty list,
        // giving no dots and no auto-scroll.
        if (data == null || !data.equals(bannerData)) {
            bannerData = data != null ? data : new ArrayList<BannerEntity>();
            this.listener = listener;
            adapter = new BannerAdapter(bannerData, listener, bannerType, discoverBanner, hideTagView, isReload, placeHolderImage, radius, advertKey);
            viewPager.setAdapter(adapter);
            // Starting at the adapter's middle position leaves room to swipe both ways.
            viewPager.setCurrentItem(adapter.getMiddlePosition());
            initIndicators(bannerData.size());
            startAutoScroll();
            // Both analytics events are sent once per rebuild, not once per page shown.
            MobclickAgent.onEvent(AppContextUtils.getContext(), "banner_ad_show_count");
            EventReporter.onEvent(getContext(), new EventParam("banner_ad_show_count", 0, ""));
        }
    }

    public void setBannerData(List<BannerEntity> data, BannerListener listener) {
        setBannerData(false, data, listener);
    }

    /**
     * 更新广告数据
     *
     * @param data 更新后的轮播图的列表
     */
    public void updateBannerData(List<BannerEntity> data) {
        // Hands the new list to the adapter only; bannerData, the dots and auto-scroll are left as
        // they were.
        if (adapter != null && data != null) {
            adapter.setEntities(data);
        }
    }

    /**
     * Acts only when advertId matches the entry currently on screen and a listener is set: it
     * re-sends onPageSelected for that index and restarts auto-scroll.
     */
    public void notifyAdShown(long advertId) {
        if (adapter != null) {
            int index = adapter.toRealPosition(viewPager.getCurrentItem());
            if (advertId == bannerData.get(index).adId) {
                if(listener!= null) {
                    listener.onPageSelected(index);
                    startAutoScroll();
                }
            }
        }
    }

    /**
     * 更新指示点
     */
    public final void highlightIndicator(int position) {
        // An out-of-range position leaves all dots unchanged; otherwise every dot is reset to the
        // small drawable before the chosen one gets the large one.
        if (position >= 0 && position < indicatorViews.size()) {
            for (ImageView view : indicatorViews) {
                view.setBackgroundResource(R.drawable.icon_pagination_banner_white);
            }
            indicatorViews.get(position).setBackgroundResource(R.drawable.pagination_banner_white_large);
        }
    }

    public final void selectIndicator(int index) {
        highlightIndicator(index);
    }

    public final void postNextScroll() {
        // Needs auto-play on and more than one entry, so a single banner never scrolls.
        if (autoPlaying && viewPager != null && bannerData != null && bannerData.size() > 1) {
            viewPager.postDelayed(autoScrollTask, scrollInterval);
        }
    }

    public final void cancelAutoScroll() {
        if (viewPager != null) {
            viewPager.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Cancelling before posting keeps repeated calls from queuing several ticks.
     */
    public void startAutoScroll() {
        autoPlaying = true;
        cancelAutoScroll();
        postNextScroll();
    }

    public void stopAutoScroll() {
        autoPlaying = false;
        cancelAutoScroll();
    }

    /**
     * Runs on the main thread because it resizes the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleScreenConfigChangeEvent(ScreenConfigChangeEvent event) {
        applyHeightScale();
    }

    public interface BannerListener {
        void onBannerClick(int resourceType, String resourceId, View view, int position);

        void onBannerVisible(View itemView, int pos);

        void onBannerShow(View itemView, int pos);

        void onPageSelected(int pos);

        void onPageScrolled2(int count, int position, float positionOffset, int positionOffsetPixels);
    }

    /**
     * Listener whose callbacks all do nothing, for callers that need none of them.
     */
    public static class EmptyBannerListener implements BannerListener {
        @Override
        public void onBannerClick(int resourceType, String resourceId, View view, int position) {
        }

        @Override
        public void onBannerVisible(View itemView, int pos) {
        }

        @Override
        public void onBannerShow(View itemView, int pos) {
        }

        @Override
        public void onPageScrolled2(int count, int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
        }
    }

    public void setPlaceHolderImage(int placeHolderImage) {
        this.placeHolderImage = placeHolderImage;
    }

    public void setRadius(int radius){
        this.radius = radius;
    }
}
