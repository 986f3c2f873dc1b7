/*
 * Binds a horizontal list of entity cards with rectangular book covers. Each card shows a name, a
 * cover, either a rank badge or a tag, an optional price and discount line and, for one activity
 * type, a share button. The constructor fixes the spacing and whether sharing is offered, and
 * setTextColor must run before holders exist, since onCreateItemViewHolder reads these values once
 * per holder. onBindViewHolder reads the entity at the position from the inherited dataList and
 * uses the inherited page and module fields to choose the labels from the module type and the
 * activity type. It then installs click handlers that report to analytics and either open the
 * share sheet or navigate to the entity.
 */
package dalsanex.ixrovik.listen.book.controller.adapter.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.analytic.umeng.UmengReporter;
import dalsanex.ixrovik.commonlib.account.AccountHelper;
import dalsanex.ixrovik.commonlib.pt.PT;
import dalsanex.ixrovik.commonlib.pt.PTBuilder;
import dalsanex.ixrovik.commonlib.pt.PTController;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.ItemViewUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.listen.book.controller.adapter.ListenBarBaseInnerAdapter;
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo;
import dalsanex.ixrovik.listen.book.ui.viewholder.ItemBookCoverModeViewHolder;
import dalsanex.ixrovik.listen.book.utils.ListenImageLoader;
import dalsanex.ixrovik.listen.book.utils.PriceUtils;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.social.share.client.ShareManager;
import dalsanex.ixrovik.social.share.model.ClientContent;
import dalsanex.ixrovik.social.share.model.ClientExtra;
import dalsanex.ixrovik.social.share.model.ShareUrlParams;

import com.facebook.drawee.generic.RoundingParams;

public class CommonModuleRectangleHorizontalAdapter extends ListenBarBaseInnerAdapter<CommonModuleEntityInfo> {

    /**
     * Spacing is passed to each new holder only when at least one of the two values is non-zero,
     * so leaving both at zero keeps the holder's own spacing.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * When true, entities with activity type 40 show a share button in place of the price line.
     */
    private boolean showShareButton;
    /**
     * Zero means no override, and it is also the only value that leaves the cover's rounding
     * untouched in onCreateItemViewHolder.
     */
    private int textColor = 0;

    public CommonModuleRectangleHorizontalAdapter() {

    }

    public CommonModuleRectangleHorizontalAdapter(int horizontalSpacing, int verticalSpacing) {
        this(horizontalSpacing, verticalSpacing, false);
    }

    public CommonModuleRectangleHorizontalAdapter(int horizontalSpacing, int verticalSpacing, boolean showShareButton) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.showShareButton = showShareButton;
    }

    /**
     * The view is made visible again explicitly because a recycled holder may have been hidden by
     * an earlier bind.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * This value is read only in onCreateItemViewHolder, so holders that already exist keep their
     * old color; set it before the list first lays out its items.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ItemBookCoverModeViewHolder holder = ItemBookCoverModeViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
        if (horizontalSpacing != 0 || verticalSpacing != 0) {
            holder.setSpacing(horizontalSpacing, verticalSpacing);
        }

        // A non-zero color tints the name and also calls m(0) on the cover's rounding params, but
        // only if the hierarchy already has rounding params.
        if (textColor != 0) {
            holder.nameView.setTextColor(textColor);
            RoundingParams roundingParams = holder.coverView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.m(0);
            }
        }
        return holder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        final ItemBookCoverModeViewHolder viewHolder = (ItemBookCoverModeViewHolder) holder;

        final CommonModuleEntityInfo info = dataList.get(position);
        // A null entry returns before any view is touched, so the holder keeps whatever an earlier
        // bind put into it.
        if (info == null)
            return;

        ItemViewUtils.setNameText(viewHolder.nameView, info.getName(), null);
        ListenImageLoader.loadBookCover(viewHolder.coverView, info);

        // 榜单模式显示排名角标
        if (showRank) {
            viewHolder.tagView.setVisibility(View.GONE);
            viewHolder.rankView.setVisibility(View.VISIBLE);
            // Positions 0 to 3 get the four badge drawables in order; from position 4 onward the
            // rank view is hidden, and the tag stays hidden as well.
            if (position == 0) {
                viewHolder.rankView.setImageResource(R.drawable.tips_top1_anchor_list);
            } else if (position == 1) {
                viewHolder.rankView.setImageResource(R.drawable.tips_top2_anchor_list);
            } else if (position == 2) {
                viewHolder.rankView.setImageResource(R.drawable.tips_top3_anchor_list);
            } else if (position == 3) {
                viewHolder.rankView.setImageResource(R.drawable.tips_top4_anchor_list);
            } else {
                viewHolder.rankView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rankView.setVisibility(View.GONE);
            // Entities of type 19 take their tag from getSpecialTag, and every other type takes it
            // from getDefaultTag.
            if (info.getType() == 19) {
                ItemViewUtils.setTagView(viewHolder.tagView, ItemViewUtils.getSpecialTag(info.getTags()));
            } else {
                ItemViewUtils.setTagView(viewHolder.tagView, ItemViewUtils.getDefaultTag(info.getTags()));
            }
        }

        // 重置条件判断为默认值
        viewHolder.nameView.setMinLines(2);
        // The share view must be hidden here because only the activity-type 40 branch with sharing
        // enabled shows it again; without this, a recycled holder could keep a visible button
        // wired to another entity.
        viewHolder.shareView.setVisibility(View.GONE);

        // The module type is tested before the activity type, so module types 52 and 53 always
        // show the list price beside a fixed string resource, whatever the activity type is.
        if (52 == moduleType || 53 == moduleType) {
            viewHolder.priceView.setVisibility(View.VISIBLE);
            viewHolder.discountView.setVisibility(View.VISIBLE);
            viewHolder.priceView.setText(PriceUtils.formatPrice(viewHolder.itemView.getContext(), info.getType(),
                    info.getPayType(), info.getEstimatedSections(), info.getPrice()));
            viewHolder.discountView.setText(R.string.reader_book_section_free);
        } else if (info.getActivityType() == 5) {
            // Activity type 5 formats two prices from the same type, pay type and section count:
            // the list price goes into priceView and the discount price into discountView.
            viewHolder.priceView.setVisibility(View.VISIBLE);
            viewHolder.discountView.setVisibility(View.VISIBLE);
            viewHolder.priceView.setText(PriceUtils.formatPrice(viewHolder.itemView.getContext(), info.getType(),
                    info.getPayType(), info.getEstimatedSections(), info.getPrice()));
            viewHolder.discountView.setText(PriceUtils.formatPrice(viewHolder.itemView.getContext(), info.getType(),
                    info.getPayType(), info.getEstimatedSections(), info.getDiscountPrice()));
        } else if (info.getActivityType() == 39) {
            viewHolder.priceView.setVisibility(View.GONE);
            viewHolder.discountView.setVisibility(View.VISIBLE);
            viewHolder.discountView.setText(R.string.discover_fuli_buy_one_get_one_free);
        } else if (info.getActivityType() == 40) {
            // With sharing enabled, the share button replaces both price views; without it, the
            // list price is shown with a fixed string resource.
            if (showShareButton) {
                viewHolder.shareView.setVisibility(View.VISIBLE);
                viewHolder.priceView.setVisibility(View.GONE);
                viewHolder.discountView.setVisibility(View.GONE);
                viewHolder.shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network connection, nothing is reported or shared and only a
                        // network-error toast appears.
                        if (NetworkUtils.isConnected(holder.itemView.getContext())) {
                            ShareUrlParams shareUrlParams;
                            // Clicks on the page whose PT equals pageMap entry 62 are reported as
                            // page clicks; everywhere else they are reported as module clicks that
                            // carry this module's name, title and id.
                            if (PT.pageMap.get(62).equals(currentPagePT)) {
                                UmengReporter.reportPageClick(DeviceUtils.getApplication(), currentPagePT, "分享", pageName, "", PT.pageMap.get(info.getType()), info.getName(), String.valueOf(info.getId()), "", "", "", "", "");
                            } else {
                                // The sixth argument here is the fixed value 19, whereas the
                                // square adapter passes the entity type in that place.
                                UmengReporter.reportModuleClick(DeviceUtils.getApplication(), pageName, moduleName, "分享", PT.pageMap.get(info.getType()),
                                        String.valueOf(19), "", "", "", "",
                                        "", "", info.getName(), String.valueOf(info.getId()), moduleTitle, String.valueOf(moduleId),
                                        "", "", ""
                                );
                            }
                            // The share URL parameters are 27, the activity id, 1 when the entity
                            // type is 0 and 2 for any other type (type 19, for example, gives 2),
                            // and the entity id; the sharing user's nickname and id come from
                            // AccountHelper.
                            ShareManager.getInstance().builder().iconUrl(info.getCover()).needGetUrl(true)
                                    .extraData(new ClientExtra(ClientExtra.Type.SHARE_FREE).entityName(info.getName()).formatOwnerName(info.getNickName()))
                                    .shareUrlParams(shareUrlParams = new ShareUrlParams(27,
                                            info.getActivityId(), info.getType() == 0 ? 1
                                            : 2, info.getId()))
                                    .shareUser(new ClientContent.Entity(AccountHelper.getUser().getNickName(),
                                            String.valueOf(AccountHelper.getUserId())))
                                    .currentPagePT(currentPagePT)
                                    .share(holder.itemView.getContext());
                        } else {
                            ToastUtils.show(R.string.tips_net_error);
                        }
                    }
                });
            } else {
                viewHolder.priceView.setVisibility(View.VISIBLE);
                viewHolder.discountView.setVisibility(View.VISIBLE);
                viewHolder.priceView.setText(PriceUtils.formatPrice(viewHolder.itemView.getContext(), info.getType(),
                        info.getPayType(), info.getEstimatedSections(), info.getPrice()));
                viewHolder.discountView.setText(R.string.discover_fuli_gp_share_free_listen);
            }
        } else if (info.getActivityType() == 41) {
            // Activity type 41 shows only the subtract-rule text, and setTextOrHide hides the
            // discount view as well when that rule is empty.
            viewHolder.priceView.setVisibility(View.GONE);
            setTextOrHide(viewHolder.discountView, info.getSubtractRule());
        } else {
            // With no price line at all, the name is allowed to shrink to one line instead of the
            // two reserved by the reset above.
            viewHolder.priceView.setVisibility(View.GONE);
            viewHolder.discountView.setVisibility(View.GONE);
            viewHolder.nameView.setMinLines(1);
        }

        // The listener is replaced on every bind, so it always captures the entity now at this
        // position; a click is reported the same way as a share click and then navigates to the
        // page built for the entity type, with the entity id as the "id" extra.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PT.pageMap.get(62).equals(currentPagePT)) {
                    UmengReporter.reportPageClick(DeviceUtils.getApplication(), currentPagePT, "封面", pageName, "", PT.pageMap.get(info.getType()), info.getName(), String.valueOf(info.getId()), "", "", "", "", "");
                } else {
                    UmengReporter.reportModuleClick(DeviceUtils.getApplication(), pageName, moduleName, "封面", PT.pageMap.get(info.getType()),
                            String.valueOf(19), "", "", "", "",
                            "", "", info.getName(), String.valueOf(info.getId()), moduleTitle, String.valueOf(moduleId),
                            "", "", ""
                    );
                }
                PTBuilder pt = PTController.getInstance().build(info.getType());
                pt.putExtra("id", info.getId());
                pt.navigate();
            }
        });
    }
}
