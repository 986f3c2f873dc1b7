/*
 * Shows a two-slot recommendation module filled from the list given to setResourceItems, with a
 * refresh button that steps through that list. setResourceItems copies the list, sets visibility,
 * title and page name from the first item, and calls refresh. refresh binds consecutive items to
 * the two slots through setRelated1Data and setRelated2Data. Each binding reports an exposure and
 * replaces the slot's click listener, so a tap reports analytics and navigates to the item. The
 * index persists between refreshes, and isRefreshing stops refresh animations from overlapping.
 */
package dalsanex.ixrovik.listen.book.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import dalsanex.ixrovik.analytic.tme.EventReport;
import dalsanex.ixrovik.analytic.tme.model.lr.element.RefreshBtnInfo;
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo;
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics;
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackConfig;
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackEvent;
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackManager;
import dalsanex.ixrovik.commonlib.utils.AppContextUtils;
import dalsanex.ixrovik.commonlib.utils.NumberFormatUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TagUtils;
import dalsanex.ixrovik.listen.book.data.ResourceItem;
import dalsanex.ixrovik.listen.book.utils.ImageLoaderUtils;
import dalsanex.ixrovik.pro.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ListenRelatedView extends FrameLayout {

    View related1;
    private SimpleDraweeView svRelated1Cover;
    private TextView tvRelated1Name;
    private TextView tvRelated1Creator;
    private LinearLayout tvRelated1Count;
    private TextView tvRelated1Tag;

    View related2;
    private SimpleDraweeView svRelated2Cover;
    private TextView tvRelated2Name;
    private TextView tvRelated2Creator;
    private LinearLayout tvRelated2Count;
    private TextView tvRelated2Tag;

    private ImageView ivRefresh;
    private View llRefresh;
    private TextView tvModuleTitle;

    /**
     * Set while the refresh icon spins; a click during that time still reports analytics but
     * starts no second animation or refresh.
     */
    private boolean isRefreshing;

    /**
     * currentPT and moduleName are derived in setResourceItems; name and id come from setName and
     * setId and describe the host page in click reports.
     */
    private String currentPT;
    private String moduleName;
    private String name;
    private long id;
    /**
     * Position of the next item for slot 1; it only grows until setResourceItems resets it to 0.
     */
    private int index;

    /**
     * Private copy of the items; refresh indexes into it modulo its size.
     */
    private List<ResourceItem> resourceItems = new ArrayList<>();

    public ListenRelatedView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ListenRelatedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListenRelatedView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listen_related_view, this, true);

        tvModuleTitle = findViewById(R.id.tv_title);
        llRefresh = findViewById(R.id.ll_refresh);
        ivRefresh = findViewById(R.id.iv_refresh);

        related1 = findViewById(R.id.related_1);
        tvRelated1Name = related1.findViewById(R.id.tv_name);
        svRelated1Cover = related1.findViewById(R.id.sdv_cover);
        tvRelated1Creator = related1.findViewById(R.id.tv_announcer);
        tvRelated1Name = related1.findViewById(R.id.tv_name);
        tvRelated1Count = related1.findViewById(R.id.ll_bottom_tag_layout);
        tvRelated1Tag = related1.findViewById(R.id.tv_tag);
        ImageView ivAuthor1 = related1.findViewById(R.id.iv_author);
        ivAuthor1.setImageResource(R.drawable.icon_broadcast_list_list);

        related2 = findViewById(R.id.related_2);
        tvRelated2Name = related2.findViewById(R.id.tv_name);
        svRelated2Cover = related2.findViewById(R.id.sdv_cover);
        tvRelated2Creator = related2.findViewById(R.id.tv_announcer);
        tvRelated2Count = related2.findViewById(R.id.ll_bottom_tag_layout);
        ImageView ivAuthor2 = related2.findViewById(R.id.iv_author);
        ivAuthor2.setImageResource(R.drawable.icon_broadcast_list_list);
        // Slot 2 hides its bottom tag layout; slot 1 leaves that layout as inflated.
        tvRelated2Count.setVisibility(GONE);
        tvRelated2Tag = related2.findViewById(R.id.tv_tag);

        llRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported on every tap, before the isRefreshing check.
                UmengAnalytics.reportClick(AppContextUtils.getContext(), currentPT,
                        moduleName, "换一换", "", "", "", "", "", "");

                if (!isRefreshing) {
                    isRefreshing = true;
                    // Spins the icon two full turns over 2000 ms; the items change only when the
                    // spin ends.
                    ViewCompat.animate(ivRefresh).setDuration(2000).rotation(720).setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            super.onAnimationEnd(view);
                            // rotation targets an absolute 720 degrees, so resetting to 0 is what
                            // lets the next tap spin the icon again.
                            ivRefresh.setRotation(0);
                            refresh();
                            isRefreshing = false;
                        }
                    });
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     * Falls back to a fixed placeholder name when StringUtils.isNotEmpty rejects the announcer.
     */
    private String formatAnnouncer(ResourceItem resourceItem) {
        return StringUtils.isNotEmpty(resourceItem.getAnnouncer()) ? resourceItem.getAnnouncer() : "佚名";
    }

    private String formatAuthor(ResourceItem resourceItem) {
        return StringUtils.isNotEmpty(resourceItem.getAuthor()) ? resourceItem.getAuthor() : "佚名";
    }

    private String formatPlayCount(ResourceItem resourceItem) {
        return NumberFormatUtils.formatCount(resourceItem.getHot());
    }

    /**
     * Binds slot 1 to item index and slot 2 to index + 1, wrapping modulo the size, so slot 2's
     * item moves to slot 1 on the next refresh. With 3 items, the first call shows 0 and 1 (index
     * becomes 1), the next shows 1 and 2, then 2 and 0. setResourceItems calls this only when it
     * holds at least two items, so the modulo never divides by zero there.
     */
    private void refresh() {
        int position = index % resourceItems.size();
        setRelated1Data(resourceItems.get(position));
        index++;
        position = index % resourceItems.size();
        setRelated2Data(resourceItems.get(position));
    }

    private void setModuleTitle(String title) {
        tvModuleTitle.setText(title);
    }

    private void setRelated1Data(ResourceItem resourceItem) {
        tvRelated1Name.setText(resourceItem.getName());
        tvRelated1Name.requestLayout();
        // Entity type 0 loads the cover with a "_326x326" suffix; any other type loads the plain
        // cover URL.
        if (resourceItem.getEntityType() == 0) {
            ImageLoaderUtils.loadCoverWithSuffix(svRelated1Cover, resourceItem.getCover(), "_326x326");
        } else {
            ImageLoaderUtils.loadCover(svRelated1Cover, resourceItem.getCover());
        }
        tvRelated1Creator.setText(formatAnnouncer(resourceItem));
        TagUtils.showTag(tvRelated1Tag, TagUtils.selectTag(resourceItem.getTags()));

        // Only slot 1 reports the refresh button, so it is reported once per refresh rather than
        // once per slot.
        EventReport.INSTANCE.getReporter().reportRefreshBtn(new RefreshBtnInfo(llRefresh, "", moduleName));
        // Type 0 maps to page code 0 and anything else to 2; setResourceItems picks the page name
        // with the same indices.
        int pageTrackCode = resourceItem.getEntityType() == 0 ? 0 : 2;
        // Reports slot position 0, uses the item's hashCode as its key, and gives every exposure
        // report a fresh random UUID.
        ResReportInfo resReportInfo = new ResReportInfo(related1, resourceItem.hashCode(),
                0, resourceItem.getEntityType(), resourceItem.getId(),
                "", moduleName, pageTrackCode, UUID.randomUUID().toString());
        EventReport.INSTANCE.getReporter().reportResource(resReportInfo);

        // Replaced on each bind; the listener captures this item and page code, so a tap opens by
        // id whatever slot 1 currently shows.
        related1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.reportClick(AppContextUtils.getContext(), currentPT,
                        moduleName, "封面", name, String.valueOf(id), "", "", resourceItem.getName(), String.valueOf(resourceItem.getId()));
                PageTrackEvent pageTrackEvent = PageTrackManager.getInstance().build(pageTrackCode);
                pageTrackEvent.withLong("id", resourceItem.getId());
                pageTrackEvent.navigation();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     * Mirrors setRelated1Data for slot 2 with report position 1, but does not report the refresh
     * button.
     */
    private void setRelated2Data(ResourceItem resourceItem) {
        tvRelated2Name.setText(resourceItem.getName());
        tvRelated2Name.requestLayout();
        if (resourceItem.getEntityType() == 0) {
            ImageLoaderUtils.loadCoverWithSuffix(svRelated2Cover, resourceItem.getCover(), "_326x326");
        } else {
            ImageLoaderUtils.loadCover(svRelated2Cover, resourceItem.getCover());
        }
        tvRelated2Creator.setText(formatAnnouncer(resourceItem));
        TagUtils.showTag(tvRelated2Tag, TagUtils.selectTag(resourceItem.getTags()));

        int pageTrackCode = resourceItem.getEntityType() == 0 ? 0 : 2;
        ResReportInfo resReportInfo = new ResReportInfo(related2, resourceItem.hashCode(),
                1, resourceItem.getEntityType(), resourceItem.getId(),
                "", moduleName, pageTrackCode, UUID.randomUUID().toString());
        EventReport.INSTANCE.getReporter().reportResource(resReportInfo);

        related2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.reportClick(AppContextUtils.getContext(), currentPT,
                        moduleName, "封面", name, String.valueOf(id), "", "", resourceItem.getName(), String.valueOf(resourceItem.getId()));
                PageTrackEvent pageTrackEvent = PageTrackManager.getInstance().build(pageTrackCode);
                pageTrackEvent.withLong("id", resourceItem.getId());
                pageTrackEvent.navigation();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     * Overloads View.setId(int) instead of overriding it, so only a long argument reaches this
     * field; an int argument goes to View.setId.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Resets index so each new list starts with items 0 and 1. Fewer than two items hide the whole
     * view without rebinding. Exactly two hide the refresh button, since a refresh would only swap
     * them, and more than two show it.
     */
    public void setResourceItems(List<ResourceItem> data) {
        index = 0;
        resourceItems.clear();
        resourceItems.addAll(data);

        if (resourceItems.size() < 2) {
            setVisibility(GONE);
        } else {
            if (resourceItems.size() == 2) {
                llRefresh.setVisibility(GONE);
            } else {
                llRefresh.setVisibility(VISIBLE);
            }

            // The first item's entity type sets the module name, page name and title for the whole
            // list: type 0 uses page name 0 and the book wording, other types page name 2 and the
            // programme wording.
            this.moduleName = data.get(0).getEntityType() == 0 ? "听过此书的人还听过" : "听过此节目的人还听过";
            this.currentPT = data.get(0).getEntityType() == 0 ? PageTrackConfig.pageNames.get(0) : PageTrackConfig.pageNames.get(2);
            setModuleTitle(data.get(0).getEntityType() == 0 ? "听过此书的人还听过" : "听过此节目的人还听过");
            setVisibility(VISIBLE);
            refresh();
        }
    }
}
