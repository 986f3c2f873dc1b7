/*
 * Feeds a ViewPager with banner pages built from a list of BannerEntity items, looping them by
 * reporting a large virtual count and mapping each virtual position back to a list index.
 * instantiateItem inflates a page and chooses one of three displays: an SDK ad view inside a card,
 * a blank placeholder for a third-party ad that is not ready, or a plain image that an aggregated
 * ad's image can replace. Pages built before their ad data existed are tagged with their index, so
 * getItemPosition makes the pager rebuild them after notifyDataSetChanged. setPrimaryItem puts
 * back SDK views that another page took, and page clicks and the close button are passed to the
 * BannerListener.
 */
package dalsanex.ixrovik.commonlib.widget.banner;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import dalsanex.ixrovik.commonlib.R;
import dalsanex.ixrovik.commonlib.advert.AdvertClickUtils;
import dalsanex.ixrovik.commonlib.advert.AdvertTypeUtils;
import dalsanex.ixrovik.commonlib.advert.admate.AdMateAdvertKey;
import dalsanex.ixrovik.commonlib.advert.admate.AdMateManager;
import dalsanex.ixrovik.commonlib.advert.data.SdkAdInfo;
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert;
import dalsanex.ixrovik.commonlib.basedata.ThirdAdAdvert;
import dalsanex.ixrovik.commonlib.utils.AppContextUtils;
import dalsanex.ixrovik.commonlib.utils.DimenUtils;
import dalsanex.ixrovik.commonlib.utils.ImageLoader;
import dalsanex.ixrovik.commonlib.utils.StringUtil;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.umeng.analytics.MobclickAgent;

import onlineconfig.OnlineConfigUtils;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    /**
     * Page count reported to the pager when there are two or more entities, so the user can swipe
     * in either direction for a long time before reaching an end.
     */
    private int virtualCount = 1000;
    /**
     * Virtual position that maps to entity 0; with the default count this is 500, and the pager is
     * expected to start here.
     */
    private int middlePosition = virtualCount / 2;
    private List<BannerEntity> entities;
    private BannerLayout.BannerListener listener;
    private boolean roundCorners;
    private boolean roundCardBottom;
    private boolean hideTag;
    private boolean canClose;
    private int borderWidth;
    private int cornerRadius;
    /**
     * One key object shared by all pages; instantiateItem overwrites its ad id before each map
     * lookup, so it only holds the id of the page built most recently.
     */
    private AdMateAdvertKey advertKey;
    /**
     * Number of upcoming getItemPosition calls that must return POSITION_NONE, so that every page
     * is rebuilt after a data change.
     */
    private int pendingRebinds = 0;

    public BannerAdapter(List<BannerEntity> entities, BannerLayout.BannerListener listener,
                         boolean roundCorners,
                         boolean roundCardBottom,
                         boolean hideTag,
                         boolean canClose,
                         int borderWidth,
                         int cornerRadius,
                         AdMateAdvertKey advertKey) {
        this.entities = entities;
        this.listener = listener;
        this.roundCorners = roundCorners;
        this.roundCardBottom = roundCardBottom;
        this.hideTag = hideTag;
        this.canClose = canClose;
        this.borderWidth = borderWidth;
        this.advertKey = advertKey;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final int realPosition = toRealPosition(position);
        final BannerEntity entity = entities.get(realPosition);
        final boolean isAdMate = entity.isAdMate;
        // The view is added to the container by hand with MATCH_PARENT size, and the same view
        // object is returned as the page key, which isViewFromObject compares by identity.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_page_view, container, false);
        SimpleDraweeView simpleDraweeView = view.findViewById(R.id.sv_cover);
        CardView cardView = view.findViewById(R.id.cv_banner_container);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ThirdAdAdvert thirdAdAdvert = null;
        // Aggregated ads are looked up by id in the manager's map; if the ad has not arrived yet,
        // the page is tagged with its index so the next data refresh recreates it.
        if (isAdMate && advertKey != null) {
            advertKey.setAdId(entity.adId);
            if (AdMateManager.getInstance().getAdvertMap().get(advertKey) != null) {
                view.setTag(null);
                thirdAdAdvert = AdMateManager.getInstance().getAdvertMap().get(advertKey);
            } else {
                view.setTag(realPosition);
            }
        } else {
            // A third-party ad whose sdkAdInfo is still null is tagged in the same way; all other
            // pages get a null tag and are kept across refreshes.
            if (AdvertTypeUtils.isThirdPartyType(entity.sourceType) && entity.sdkAdInfo == null) {// 第三方广告数据未就绪时打tag，刷新时重新创建页面
                view.setTag(realPosition);
            } else {
                view.setTag(null);
            }
        }
        String imgUrl = null;

        if (AdvertTypeUtils.isThirdPartyType(entity.sourceType) && entity.sdkAdInfo != null) {// 第三方广告走新的展示逻辑
            simpleDraweeView.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            FrameLayout flCover = view.findViewById(R.id.fl_cover_layout);
            imgUrl = entity.sdkAdInfo.getCoverUrl();
            // Sets the cover to a 16:9 width based on the container's declared layout height minus
            // vertical padding, for example (200 - 10 - 10) * 1.7777778 = 320 px.
            flCover.getLayoutParams().width = (int) ((container.getLayoutParams().height - container.getPaddingTop() - container.getPaddingBottom()) * 1.7777778F);
            if (entity.sdkAdInfo.getSdkAdView() != null) {
                // The SDK view is bound here only if it already exists; if not, the empty cover is
                // filled later by setPrimaryItem.
                bindSdkAdView(entity, entity.sdkAdInfo.getSdkAdView(), view, false);
            }
        } else if (AdvertTypeUtils.isThirdPartyType(entity.sourceType) && entity.adStatus == 0) {// 第三方广告未就绪，展示为空白占位
            simpleDraweeView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            // Either rounding flag gives 8 dp rounding, but a positive cornerRadius set below
            // replaces those params, so cornerRadius takes priority.
            if ((roundCorners || roundCardBottom) && hierarchy != null) {
                hierarchy.setRoundingParams(new RoundingParams().r(DimenUtils.dpToPx(container.getContext(), 8)));
            }
            if (hierarchy != null) {
                if (borderWidth > 0) {
                    hierarchy.v(borderWidth);
                    hierarchy.x(borderWidth);
                }
                if (cornerRadius > 0) {
                    RoundingParams cornerParams = new RoundingParams();
                    cornerParams.r(cornerRadius);
                    hierarchy.setRoundingParams(cornerParams);
                }
            }

            // An empty URI leaves a blank placeholder while the third-party ad has adStatus 0.
            simpleDraweeView.setImageURI(Uri.EMPTY);
        } else {// 普通图片展示
            simpleDraweeView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            if ((roundCorners || roundCardBottom) && hierarchy != null) {
                hierarchy.setRoundingParams(new RoundingParams().r(DimenUtils.dpToPx(container.getContext(), 8)));
            }
            if (hierarchy != null) {
                if (borderWidth > 0) {
                    hierarchy.v(borderWidth);
                    hierarchy.x(borderWidth);
                }
                if (cornerRadius > 0) {
                    RoundingParams cornerParams = new RoundingParams();
                    cornerParams.r(cornerRadius);
                    hierarchy.setRoundingParams(cornerParams);
                }
            }

            imgUrl = entity.imageUrl;
            // The entity's own imageUrl is used unless an aggregated ad was found and holds data.
            if (isAdMate && thirdAdAdvert != null && !thirdAdAdvert.isEmptyData()) {// 聚合广告处理
                imgUrl = AdMateManager.getInstance().getAdImageUrl(thirdAdAdvert);
            }
            if (isAdMate) {
                // Exposure is reported for every aggregated-ad page, including when no advert was
                // found in the map and thirdAdAdvert is null.
                AdMateManager.getInstance().reportExposure(thirdAdAdvert, view);
            }

            if (StringUtil.isNotEmpty(imgUrl)) {
                simpleDraweeView.setImageURI(DimenUtils.toUri(imgUrl));
            } else {
                simpleDraweeView.setImageURI(Uri.EMPTY);
            }
        }

        // A tap on the whole page is sent to listener.onBannerShow with the real index; both
        // analytics events are recorded only when a listener is set, and the first one records
        // entity.imageUrl, not the resolved imgUrl.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (listener != null) {
                    listener.onBannerShow(v, realPosition);
                    MobclickAgent.onEvent(AppContextUtils.getAppContext(), "banner_ad_click_count", entity.imageUrl);
                    //上报统计
                    OnlineConfigUtils.onEvent(container.getContext(), new EventParam("banner_ad_click_count", 0, ""));
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        int tagBgColor = 0;
        // For a third-party ad that is not an image ad, the listener gets a fixed grey tag
        // background and an empty image URL instead of the cover URL.
        if (AdvertTypeUtils.isThirdPartyType(entity.sourceType)) {// 第三方广告特殊处理一下
            if (entity.sdkAdInfo != null && !entity.sdkAdInfo.isImageAd()) {
                tagBgColor = Color.parseColor("#70736E");
                imgUrl = "";
            }
        }

        if (listener != null) {
            listener.onBannerClick(realPosition, imgUrl, view, tagBgColor);
        }

        TextView tvTag = view.findViewById(R.id.tag_tv);
        TextView tvAdTag = view.findViewById(R.id.ad_tag_tv);
        // Aggregated ads that are valid and all third-party ads show a fixed ad label; other
        // entities show their own tagText.
        String tagText = (isAdMate && AdMateManager.getInstance().isAdValid(thirdAdAdvert)) || AdvertTypeUtils.isThirdPartyType(entity.sourceType) ? "广告" : entity.tagText;// 聚合广告和第三方广告，角标文本处理成这样
        if (hideTag || TextUtils.isEmpty(tagText)) {
            tvTag.setVisibility(View.GONE);
            tvAdTag.setVisibility(View.GONE);
        } else {
            tvTag.setText(tagText);
            tvAdTag.setText(tagText);
            tvTag.setVisibility(View.VISIBLE);
            tvAdTag.setVisibility(View.GONE);
            // With rounding on, a third-party ad moves its label from tag_tv to ad_tag_tv; any
            // other source keeps the default set just above.
            if (roundCorners || roundCardBottom) {// 有圆角，要处理一下
                if (AdvertTypeUtils.isThirdPartyType(entity.sourceType)) {
                    tvTag.setVisibility(View.GONE);
                    tvAdTag.setVisibility(View.VISIBLE);
                } else {
                    tvTag.setVisibility(View.VISIBLE);
                    tvAdTag.setVisibility(View.GONE);
                }
            }
        }
        SimpleDraweeView svLabel = view.findViewById(R.id.sv_activity_label);
        String activityLogo = entity.activityLogo;
        // An activity logo takes the label slot, so both text tags are hidden whatever the lines
        // above set.
        if (StringUtil.isNotEmpty(activityLogo)) {
            svLabel.setVisibility(View.VISIBLE);
            svLabel.setImageURI(Uri.parse(activityLogo));
            tvTag.setVisibility(View.GONE);
            tvAdTag.setVisibility(View.GONE);
        } else {
            svLabel.setVisibility(View.GONE);
        }

        // 广告关闭按钮处理
        bindCloseButton(view, realPosition, entity, thirdAdAdvert);

        return view;
    }

    /**
     * 绑定sdk广告view到卡片中
     */
    public final void bindSdkAdView(final BannerEntity entity, View sdkAdView, View rootView, boolean isTimeBind) {
        // Empties the card's cover slot and moves the SDK ad view into it, loads the cover image
        // for image ads, moves the action view into the click layout, and shows the logo icon and
        // text only when an icon URL exists.
        FrameLayout flCover = rootView.findViewById(R.id.fl_cover_layout);
        ViewGroup flActionLayout = rootView.findViewById(R.id.fl_click_layout);
        SimpleDraweeView ivCover = rootView.findViewById(R.id.sdv_content_bg);
        SimpleDraweeView sdvLogoIcon = rootView.findViewById(R.id.sdv_banner_logo_cover);
        TextView tvLogoText = rootView.findViewById(R.id.iv_advert_content_logo_text);

        // 先清空，然后添加新的view
        flCover.removeAllViews();

        // 如果需要重新绑定点击事件的情况下
        boolean isNeedResetClick = false;
        // A View can only have one parent, so the SDK view is detached from its current holder
        // (which clears all of that holder's children) and its click handling is marked for
        // rebinding.
        if (sdkAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) sdkAdView.getParent()).removeAllViews();
            isNeedResetClick = true;
        }

        flCover.addView(sdkAdView);

        if (entity.sdkAdInfo.isImageAd() && !TextUtils.isEmpty(entity.sdkAdInfo.getCoverUrl())) {
            ImageLoader.loadImage(ivCover, DimenUtils.toUri(entity.sdkAdInfo.getCoverUrl()), 160, 90, 2, 50);
        }

        // 把自定义点击view添加到布局中
        if (entity.sdkAdInfo.getActionView() != null) {
            // The action view is removed from any previous parent before being added, which avoids
            // the exception a second parent would cause.
            if (entity.sdkAdInfo.getActionView().getParent() instanceof ViewGroup) {
                ((ViewGroup) entity.sdkAdInfo.getActionView().getParent()).removeView(entity.sdkAdInfo.getActionView());
            }
            flActionLayout.addView(entity.sdkAdInfo.getActionView());
        }

        if (!TextUtils.isEmpty(entity.sdkAdInfo.getIconUrl())) {
            sdvLogoIcon.setVisibility(View.VISIBLE);
            tvLogoText.setVisibility(View.VISIBLE);
            sdvLogoIcon.setImageURI(DimenUtils.toUri(entity.sdkAdInfo.getIconUrl()));
            tvLogoText.setText(entity.sdkAdInfo.getLogoText());
        } else {
            sdvLogoIcon.setVisibility(View.GONE);
            tvLogoText.setVisibility(View.GONE);
        }

        // The rebind handler runs only when the SDK view was moved from another parent, not when
        // it was attached for the first time.
        if (isNeedResetClick && entity.sdkAdInfo.getAdRebindHandler() != null) {
            entity.sdkAdInfo.getAdRebindHandler().invoke();
        }
    }

    /**
     * 广告关闭按钮处理
     */
    public final void bindCloseButton(View view, final int realPosition, final BannerEntity entity, ThirdAdAdvert thirdAdAdvert) {
        ImageView closeButton = view.findViewById(R.id.iv_close);
        // The close button needs all three conditions: the adapter's canClose flag, the online
        // parameter equal to exactly "1", and the advert-level closable rule.
        String showCloseBtn = OnlineConfigUtils.getParameter(AppContextUtils.getAppContext(), "param_banner_advert_can_close");
        boolean isClose;
        // For sourceType 9 before its SDK data is ready, closability depends only on actionType;
        // in every other case it is judged on a ClientAdvert built from the entity together with
        // any aggregated advert.
        if (entity.sourceType == 9 && entity.sdkAdInfo == null) {
            isClose = AdvertClickUtils.isActionClosable(entity.actionType);
        } else {
            isClose = AdvertClickUtils.isAdvertClosable(toClientAdvert(entity), thirdAdAdvert);
        }
        if (canClose && TextUtils.equals("1", showCloseBtn) && isClose) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(v -> onItemClick(realPosition, v));
        } else {
            // INVISIBLE, not GONE, so the button keeps its space in the layout.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A close-button tap is sent to listener.onBannerVisible with the real index, wrapped in the
     * same collector before/after calls as a page tap.
     */
    private void onItemClick(final int realPosition, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (listener != null) {
            listener.onBannerVisible(v, realPosition);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * 虚拟的位置转换为真实的位置
     */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        int realPosition;
        if (position < middlePosition) {
            realPosition = realCount - (Math.abs(middlePosition - position) % realCount);
        } else {
            realPosition = position - (middlePosition);
        }
        realPosition %= realCount;
        return realPosition;
    }

    public int getRealCount() {
        return entities != null ? entities.size() : 0;
    }

    @Override
    public int getCount() {
        // With zero or one entity the real size is returned, so a single banner does not loop;
        // looping starts at two entities.
        if (entities == null) {
            return 0;
        }

        if (entities.size() <= 1) {
            return entities.size();
        }
        return virtualCount;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Right after notifyDataSetChanged, as many calls as there are pages return POSITION_NONE,
        // so each page is destroyed and rebuilt. After that, only pages tagged with an Integer in
        // instantiateItem keep being rebuilt.
        if (pendingRebinds > 0) {
            pendingRebinds--;
            return POSITION_NONE;
        } else if (object instanceof View && ((View) object).getTag() instanceof Integer) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    /**
     * Builds a ClientAdvert with just the action, id, source type and third id, which is what the
     * closable check is given.
     */
    public final ClientAdvert toClientAdvert(BannerEntity entity) {
        ClientAdvert clientAdvert = new ClientAdvert();
        clientAdvert.action = entity.actionType;
        clientAdvert.id = entity.adId;
        clientAdvert.setSourceType(entity.sourceType);
        clientAdvert.setThirdId(entity.thirdId);
        return clientAdvert;
    }

    public int getMiddlePosition() {
        return middlePosition;
    }

    public void setEntities(List<BannerEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter is set before the base call, because the base call makes the pager query
        // getItemPosition for its current pages.
        pendingRebinds = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Virtual positions that map to the same entity share one SDK view, and binding it on one
        // page strips it from the other. When a page becomes current with an empty cover slot, the
        // view is reattached here.
        int relPos = toRealPosition(position);
        if (relPos < entities.size() && relPos >= 0) {
            BannerEntity entity = entities.get(relPos);
            if (AdvertTypeUtils.isThirdPartyType(entity.sourceType) && entity.sdkAdInfo != null && entity.sdkAdInfo.getSdkAdView() != null) {
                ViewGroup viewGroup = (ViewGroup) object;
                FrameLayout flCover = viewGroup.findViewById(R.id.fl_cover_layout);
                if (flCover.getChildCount() == 0) {
                    bindSdkAdView(entity, entity.sdkAdInfo.getSdkAdView(), viewGroup, true);
                }
            }
        }
    }
}
