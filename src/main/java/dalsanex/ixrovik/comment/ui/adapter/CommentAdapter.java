/*
 * Feeds a RecyclerView with ordinary comment rows, with a reply-thread head followed by its
 * replies, or with one empty-state row when the list is null or empty. The view type comes from
 * the list state and isReplyMode and picks the holder. onBindContentViewHolder sends every holder
 * to the shared bindItem, and sends ordinary comments also to bindMoreAndReplies for section
 * titles and up to three nested replies. Text is built as spans: nicknames get an optional
 * outlined label, and content gets a coloured reply prefix, translated emoji and tappable links
 * taken from inline url tags. Taps go to the listener, the presenter, analytics or router
 * navigation, using the entity fields held by the adapter.
 */
package dalsanex.ixrovik.comment.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.comment.R;
import dalsanex.ixrovik.comment.contract.CommentPresenter;
import dalsanex.ixrovik.comment.model.bean.CommentInfoItem;
import dalsanex.ixrovik.comment.ui.viewholder.CommentBaseViewHolder;
import dalsanex.ixrovik.comment.ui.viewholder.CommentListViewHolder;
import dalsanex.ixrovik.comment.ui.viewholder.CommentReplyHeadViewHolder;
import dalsanex.ixrovik.comment.ui.widget.TextViewFixTouchConsume;
import dalsanex.ixrovik.comment.util.CommentUtils;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.constant.EntityTypeUtils;
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackConfig;
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackHelper;
import dalsanex.ixrovik.commonlib.utils.AppContextUtils;
import dalsanex.ixrovik.commonlib.utils.DateUtils;
import dalsanex.ixrovik.commonlib.utils.DensityUtils;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.NumberFormatUtils;
import dalsanex.ixrovik.commonlib.utils.SafeClickListener;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.multimodule.adapter.BaseRecyclerAdapter;
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics;
import dalsanex.ixrovik.widget.RoundedBackgroundSpan;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.utils.SimpleCommonUtils;

/**
 * 评论列表Adapter
 */
public class CommentAdapter extends BaseRecyclerAdapter {

    /**
     * Matches an inline tag of the form <url=target>label</url> in any letter case. Group 1 is the
     * target and group 2 the shown label; neither may be empty or contain #, < or >.
     */
    static Pattern urlPattern = Pattern.compile("<url=([^#<>]+)>([^#<>]+)</url>", Pattern.CASE_INSENSITIVE);

    public Context context;
    /**
     * Read on every bind and click; in reply mode element 0 is the thread head and the rest are
     * its replies.
     */
    public List<CommentInfoItem> comments;
    protected boolean isNightMode;
    protected CommentPresenter presenter;           // 相应逻辑的具体实现类
    /**
     * When true, position 0 binds as the reply head, later rows bind as plain replies, and content
     * gets an answer prefix.
     */
    protected boolean isReplyMode;                  // 回复模式
    protected CommentItemListener listener;         // 点击事件
    /**
     * Sent with every analytics event and every dialogue navigation from this adapter.
     */
    protected long entityId;                        // 实体id
    /**
     * The more-comments and more-replies clicks rewrite 10 to 13 in this field itself, so the
     * change carries over to later clicks.
     */
    protected int entityType;                       // 实体type
    protected long sectionId;                       // 章节ID
    protected int publishType;                      // 发表类型
    protected boolean boldTitle;                    // 是否设置粗体

    /**
     * Passed along with each analytics event raised by row clicks.
     */
    protected String sourcePage;

    /**
     * Restarted on the like icon on each like tap that passes the network, login and id checks.
     */
    protected Animation likeAnimation;

    @Override
    public int getContentItemCount() {
        // A null or empty list still yields one row, so the empty-state view has a slot.
        return ListUtils.isEmpty(comments) ? 1 : comments.size();
    }

    @Override
    protected int getContentItemViewType(int position) {
        // 列表为空时，显示空view
        if (ListUtils.isEmpty(comments)) {
            // No holder branch names type 2; it reaches the final else in
            // onCreateContentViewHolder, which builds the empty view.
            return 2;
        }

        if (isReplyMode) {
            if (position == 0) {
                return 3;   // 回复模式顶部
            } else {
                return 4;   // 回复模式回复项
            }
        } else {
            return 1;   // 普通评论
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Types 1, 3 and 4 have their own holders; any other type, in practice 2, gets the empty
        // view.
        if (viewType == 1) {
            return CommentListViewHolder.create(LayoutInflater.from(context), parent);
        } else if (viewType == 3) {
            return CommentReplyHeadViewHolder.create(LayoutInflater.from(context), parent);
        } else if (viewType == 4) {
            return CommentBaseViewHolder.create(LayoutInflater.from(context), parent);
        } else { // 空view
            return new EmptyViewHolder(createEmptyView());
        }
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty-state row has no backing item, so binding stops here, which also keeps
        // comments.get off an empty list.
        if (ListUtils.isEmpty(comments)) {
            return;
        }
        CommentInfoItem commentInfoItem = comments.get(position);
        // Type 3 and 4 holders go through bindItem alone; only the remaining type, 1, gets titles
        // and nested replies.
        if (holder.getItemViewType() == 3) {
            bindItem((CommentReplyHeadViewHolder) holder, commentInfoItem, position);
        } else if (holder.getItemViewType() == 4) {
            bindItem((CommentBaseViewHolder) holder, commentInfoItem, position);
        } else {
            // bindMoreAndReplies runs before bindItem, and both work on the same holder for the
            // same item.
            CommentListViewHolder itemHolder = (CommentListViewHolder) holder;
            bindMoreAndReplies(itemHolder, commentInfoItem);
            bindItem(itemHolder, commentInfoItem, position);
        }
    }

    // 绑定（精彩）评论及回复
    private void bindMoreAndReplies(final CommentListViewHolder holder, final CommentInfoItem item) {
        if (item == null) {
            return;
        }

        // A nonzero show-more state marks a row that opens a section: its title shows and its
        // divider hides. State 2 also shows the link to more highlighted comments.
        if (item.getShowMoreState() != 0) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.GONE);
            // 查看更多精彩评论
            if (item.getShowMoreState() == 2) {
                holder.moreSplendidView.setVisibility(View.VISIBLE);
                holder.moreSplendidView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page name is looked up by publishType, so an unmapped type sends
                        // whatever the map returns for a missing key.
                        UmengAnalytics.trackEvent(AppContextUtils.getApplication(), "查看更多精彩评论",
                                PageTrackConfig.pageNames.get(publishType), String.valueOf(publishType), "", "",
                                sourcePage, String.valueOf(entityId));

                        // Type 10 is stored back as 13, then special types are sent as 6. For
                        // example, 10 becomes 13 and is sent as 6 when isSpecialType(13) is true,
                        // otherwise as 13.
                        if (entityType == 10) {
                            entityType = 13;
                        }
                        ARouter.getInstance().build("/comment/dialogue")
                                .withLong("entityId", entityId)
                                .withInt("entityType", EntityTypeUtils.isSpecialType(entityType) ? 6 : entityType)
                                .withBoolean("isSplendid", true)
                                .withInt("publishType", publishType)
                                .navigation();
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
            } else {
                holder.moreSplendidView.setVisibility(View.GONE);
            }

            // Bold titles get 18dp bold text; otherwise the size is 14dp and the typeface already
            // on the view is kept.
            if (boldTitle) {
                holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                holder.tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.GONE);
            holder.moreSplendidView.setVisibility(View.GONE);
        }

        if (ListUtils.isEmpty(item.getReplies())) {
            holder.replyLayout.setVisibility(View.GONE);
        } else {
            // At most three replies are shown, through a subList view of the item's list. For
            // example, 5 replies show the first 3, while getReplyCount still passes the full total
            // for the more-replies entry.
            List<CommentInfoItem> replies = item.getReplies().size() > 3 ? item.getReplies().subList(0, 3) : item.getReplies();
            holder.replyLayout.setVisibility(View.VISIBLE);
            if (isNightMode) {
                holder.replyLayout.setCoverBackground(R.drawable.bg_comment_white);
            }
            holder.replyLayout.setCommentInfoItems(replies, item.getReplyCount(), isNightMode, new CommentReplyCallback() {
                @Override
                public void onReplyMoreClick(View view) {
                    // Same type rewrite as the more-comments click; the thread screen opens on
                    // this comment by replyId, with its section and total reply count.
                    if (entityType == 10) {
                        entityType = 13;
                    }
                    ARouter.getInstance().build("/comment/dialogue")
                            .withLong("entityId", entityId)
                            .withInt("entityType", EntityTypeUtils.isSpecialType(entityType) ? 6 : entityType)
                            .withLong("replyId", item.getCommentId())
                            .withLong("sectionId", sectionId)
                            .withBoolean("isReplyDetail", true)
                            .withInt("replyDetailCount", item.getReplyCount())
                            .navigation();
                }

                @Override
                public void onReplyItemClick(View view, CommentInfoItem data, int position) {
                    if (listener != null) {
                        // Tapping one's own reply opens the more menu, and any other reply starts
                        // a reply; both pass the parent comment id as the third argument.
                        if (data.getUserId() == AccountManager.getUserId()) {// 自己的回复item
                            listener.onMoreClick(data, position, item.getCommentId());
                        } else {
                            listener.onReplyClick(data, position, item.getCommentId());
                        }
                    }
                }
            });
        }

        // Night colours are set only when isNightMode is true; the day branch sets no colours
        // here.
        if (isNightMode) {
            holder.tvName.setTextColor(ContextCompat.getColor(AppContextUtils.getApplication(), R.color.color_d0d0d0));
            holder.tvContent.setTextColor(ContextCompat.getColor(AppContextUtils.getApplication(), R.color.color_ffffff));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(AppContextUtils.getApplication(), R.color.color_26ffffff));
            holder.tvTitle.setTextColor(ContextCompat.getColor(AppContextUtils.getApplication(), R.color.color_ffffff));
        }
    }

    // 内容、昵称、头像等通用item绑定
    private void bindItem(final CommentBaseViewHolder holder, final CommentInfoItem item, final int position) {
        if (item == null) {
            return;
        }

        // Items without a cover get a default avatar URL whose digit 0 is swapped for the last
        // decimal digit of the user id. The result is stored in the item, so later binds skip this
        // step. For example, user id 1234 gives 4, and -23 gives abs(-3) = 3; user id -1 keeps the
        // 0 variant.
        if (StringUtils.isEmpty(item.getCover())) {
            if (item.getUserId() != -1) {
                item.setCover("http://images.example/default_user_head_0.png".replace("0", "" + Math.abs(item.getUserId() % 10)));
            } else {
                item.setCover("http://images.example/default_user_head_0.png");
            }
        }

        // 头像
        if (item.getUserId() == AccountManager.getUserId()) {
            // For rows by the signed-in user, the account's current cover wins, and the item cover
            // is used when the account cover is empty.
            String showUrl = AccountManager.getUserInfo().getCover();
            showUrl = StringUtils.isEmpty(showUrl) ? item.getCover() : showUrl;
            CommentUtils.loadAvatar(holder.ivAvatar, showUrl);
        } else {
            CommentUtils.loadAvatar(holder.ivAvatar, item.getCover());
        }

        // 昵称
        holder.tvName.setText(buildNameSpan(item));

        // 认证和主播显示
        long state = item.getUserState();
        // At most one badge shows. The flags are checked in the order 268435456, 32768, 524288,
        // and the first one that is set picks the icon; if none is set, the badge is hidden.
        if (AccountManager.hasUserState(268435456, state)) {
            holder.ivAnchorTag.setImageResource(R.drawable.icon_anchor_exclusive);
            holder.ivAnchorTag.setVisibility(View.VISIBLE);
        } else if (AccountManager.hasUserState(32768, state)) { // 认证
            holder.ivAnchorTag.setImageResource(R.drawable.icon_anchor_certification);
            holder.ivAnchorTag.setVisibility(View.VISIBLE);
        } else if (AccountManager.hasUserState(524288, state)) { // 主播
            holder.ivAnchorTag.setImageResource(R.drawable.icon_anchor);
            holder.ivAnchorTag.setVisibility(View.VISIBLE);
        } else {
            holder.ivAnchorTag.setVisibility(View.GONE);
        }
        // The 16384 flag shows or hides a second tag, independent of the badge chosen above.
        if (AccountManager.hasUserState(16384, state)) {
            holder.ivStateTag.setVisibility(View.VISIBLE);
        } else {
            holder.ivStateTag.setVisibility(View.GONE);
        }

        // 赞
        if (item.getIsLike() != 0) {
            // Any nonzero like state uses the pressed icon and an orange count; 0 uses the normal
            // icon and grey.
            holder.ivLike.setImageResource(R.drawable.icon_praise_comment_list_pre);
            holder.tvLikeCount.setTextColor(ContextCompat.getColor(AppContextUtils.getApplication(), R.color.color_f39c11));
        } else {
            holder.ivLike.setImageResource(R.drawable.icon_praise_comment_list_nor);
            holder.tvLikeCount.setTextColor(ContextCompat.getColor(AppContextUtils.getApplication(), R.color.color_999999));
        }

        // 赞数
        if (item.getLikeCounts() > 0) {
            // Counts of 0 or below show no text rather than a zero.
            holder.tvLikeCount.setText(NumberFormatUtils.formatCount(item.getLikeCounts()));
        } else {
            holder.tvLikeCount.setText("");
        }

        // 内容
        String contentData = item.getCommentContent();
        // A comment id of 0 shows the deleted placeholder instead of the content.
        if (item.getCommentId() == 0) {
            holder.tvContent.setText(context.getString(R.string.comment_list_already_deleted));
        } else {
            holder.tvContent.setText(buildContentSpan(item, contentData, holder.tvContent.getTextSize()));
        }
        // Lets the link spans built by buildContentSpan receive taps.
        holder.tvContent.setMovementMethod(TextViewFixTouchConsume.LinkTouchMovementMethod.getInstance());

        // 设置该TextView为不可获取焦点状态
        holder.tvContent.setFocusable(false);
        // Focus and click are turned off after setMovementMethod, which can switch them on, so
        // taps outside links still reach the row's own click listener.
        holder.tvContent.setClickable(false);

        // 评论时间
        try {
            // The last-modified value is formatted as yyyy-MM-dd HH:mm:ss and then passed to
            // toDisplayTime. If either call throws, the trace is printed and the view keeps its
            // previous text.
            holder.tvTime.setText(DensityUtils.toDisplayTime(context, DateUtils.format(item.getLastModify(), "yyyy-MM-dd HH:mm:ss")));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // 头像点击事件
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long userId = item.getUserId();
                long isReg = item.getIsReg();
                // A user id of 0 or below, or an unregistered user, shows an error toast instead
                // of opening the homepage.
                if (userId <= 0 || isReg == 0) {
                    ToastUtils.show(R.string.listen_detail_toast_user_wrong);
                } else {
                    ARouter.getInstance().build("/account/user/homepage")
                            .withLong("id", userId).navigation();
                }
                // Each click is reported to EventCollector after it has been handled.
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // 点赞事件
        holder.ivLike.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The label depends on getIsLike() == 1 and is tracked before the network and
                // login checks, so it is logged even when no like is sent.
                String action = item.getIsLike() == 1 ? "取消点赞" : "点赞";
                UmengAnalytics.trackEvent(AppContextUtils.getApplication(), action,
                        PageTrackConfig.pageNames.get(publishType), String.valueOf(publishType), "", String.valueOf(item.getCommentId()),
                        sourcePage, String.valueOf(entityId));
                // 断网时提示用户
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(R.string.tips_praise_no_internet);
                } else {
                    if (CommentUtils.isLoginAllowed()) {
                        // Deleted comments (id 0) and a missing presenter skip the request. The
                        // animation is cleared first so a repeated tap restarts it, and the
                        // current like state is sent along with the constant 8.
                        if (item.getCommentId() != 0 && presenter != null) {
                            holder.ivLike.clearAnimation();
                            holder.ivLike.startAnimation(likeAnimation);
                            presenter.likeComment(item.getCommentId(), 8, item.getIsLike());
                        }
                    }
                }
            }
        });

        // 更多点击事件
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.trackEvent(AppContextUtils.getApplication(), "更多",
                        PageTrackConfig.pageNames.get(publishType), String.valueOf(publishType), "", String.valueOf(item.getCommentId()),
                        sourcePage, String.valueOf(entityId));
                if (listener != null) {
                    // The third argument is the thread head's id in reply mode and this row's own
                    // id otherwise; position is the one captured when the row was bound.
                    long commentId = isReplyMode? comments.get(0).getCommentId() : comments.get(position).getCommentId();
                    listener.onMoreClick(item, position, commentId);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Same parent-id choice as the more button: own rows open the more menu and
                    // all other rows raise an item click.
                    long commentId = isReplyMode? comments.get(0).getCommentId() : comments.get(position).getCommentId();
                    if (item.getUserId() == AccountManager.getUserId()) {// 自己的评论，点击显示更多
                        listener.onMoreClick(item, position, commentId);
                    } else {
                        listener.onItemClick(item, position, commentId);
                    }
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    // 带格式呢称SpannableStringBuilder
    private SpannableStringBuilder buildNameSpan(CommentInfoItem data) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String nickName = data.getNickName();

        // The nickname goes through trim, filter and format, in that order, and a null result
        // becomes empty.
        nickName = NumberFormatUtils.trimText(nickName);
        nickName = NumberFormatUtils.filterText(nickName);
        nickName = NumberFormatUtils.formatText(nickName);
        nickName = nickName == null? "": nickName;
        // When getShowAnn() is 1, the anchor label and a space come first, and a red rounded
        // outline is drawn over characters 0 to 2, which covers the label when that string is two
        // characters long.
        if (data.getShowAnn() == 1) { // 主播
            spannableStringBuilder.append(context.getString(R.string.comment_anchor)).append(" ").append(nickName!= null ? nickName : "");
            spannableStringBuilder.setSpan(new RoundedBackgroundSpan(Color.parseColor("#fd4d4f"),
                    DensityUtils.dp2px(context, 2),
                    DensityUtils.dp2px(context, 10),
                    Color.parseColor("#fd4d4f"), DensityUtils.dp2px(context, 4),
                    DensityUtils.dp2px(context, 2), 0, Paint.Style.STROKE, null),
                    0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableStringBuilder.append(nickName != null ? nickName : "");
        }

        return spannableStringBuilder;
    }

    // 带超链接评论内容SpannableStringBuilder
    private SpannableStringBuilder buildContentSpan(CommentInfoItem data, String contentData, float textSize) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        try {
            // 回复模式下显示“回复@xxx：”前缀
            if (isReplyMode && data.getReplyUserId() != 0 && StringUtils.isNotEmpty(data.getReplyNickName())) {
                // The colour starts at index 2, just after the answer label, and ends after "@"
                // plus the nickname. For example, the nickname "Ann" gives 2 + 3 + 1 = 6, so
                // indexes 2 to 6 cover "@Ann" and the colon stays uncoloured, when the label is
                // two characters long.
                int start = 2;
                int end = start + data.getReplyNickName().length() + 1;
                spannableStringBuilder.append(context.getString(R.string.comment_txt_answer))
                        .append("@").append(data.getReplyNickName()).append("：").append(contentData);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#6A99D1")),
                        start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                spannableStringBuilder.append(contentData);
            }

            // Emoji translation runs on a copy. That copy keeps the colour spans and replaces the
            // builder, and the URL scan below reads and edits it.
            SpannableStringBuilder  spannableStringBuilder1 = SimpleCommonUtils.translateImoji(context, textSize, spannableStringBuilder.toString(), true, true);

            // Links are searched in the emoji-translated text, because that is the builder that
            // gets edited and returned.
            String commentContent = spannableStringBuilder1.toString();
            for (ForegroundColorSpan colorSpan : spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), ForegroundColorSpan.class)) {
                spannableStringBuilder1.setSpan(colorSpan, spannableStringBuilder.getSpanStart(colorSpan),
                        spannableStringBuilder.getSpanEnd(colorSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            spannableStringBuilder = spannableStringBuilder1;
            if (!StringUtils.isEmpty(commentContent)) {
                Matcher url_macher = urlPattern.matcher(commentContent);
                // Each found tag is replaced by its label with a click span over it. A new matcher
                // is then built on the edited text, because the old one still sees the former
                // string and offsets. For example, "go <url=x>here</url>" becomes "go here", with
                // the span at 3 to 7.
                while (url_macher.find()) {
                    int start_pos = url_macher.start(0);
                    int end_pos = url_macher.end(0);
                    String url = url_macher.group(1);
                    String tag = url_macher.group(2);
                    if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(tag)) {
                        spannableStringBuilder.replace(start_pos, end_pos, tag);
                        spannableStringBuilder.setSpan(new UrlClickSpan(url),
                                start_pos, start_pos+tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        url_macher = urlPattern.matcher(spannableStringBuilder.toString());
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure is printed and the builder held at that point is returned: the first,
            // untranslated builder if the failure came before the swap, or the translated one with
            // the links made so far.
            exception.printStackTrace();
        }

        return spannableStringBuilder;
    }

    private static class UrlClickSpan extends ClickableSpan {
        private final String url;

        public UrlClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (!StringUtils.isEmpty(url)) {
                if (url.startsWith("lazyaudio://")) {
                    PageTrackHelper.openLazyAudio(url);
                } else {
                    ARouter.getInstance().build("/common/webview")
                            .withString("key_url", url)
                            .withBoolean("need_share", true)
                            .navigation();
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the same colour as the reply prefix and removes the default link underline.
            ds.setColor(Color.parseColor("#6A99D1"));
            ds.setUnderlineText(false);
        }
    }

    public View createEmptyView() {
        // Inflated without a parent; the empty layout is shown and the progress layout is hidden.
        View contentLayout = LayoutInflater.from(context).inflate(R.layout.comment_list_item_empty, null);
        RelativeLayout rl_empty_layout = contentLayout.findViewById(R.id.rl_empty_layout);
        LinearLayout ll_progress_layout = contentLayout.findViewById(R.id.ll_progress_layout);
        TextView tv_empty_view = contentLayout.findViewById(R.id.tv_desc);

        rl_empty_layout.setVisibility(View.VISIBLE);
        // A null list shows blank text, and an empty list shows the no-comments message.
        tv_empty_view.setText(comments == null ? "" : context.getString(R.string.book_detail_txt_comment_empty));
        ll_progress_layout.setVisibility(View.GONE);

        return contentLayout;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup container) {
        RecyclerView.ViewHolder holder = super.onCreateFooterViewHolder(container);
        if (isNightMode) {
            // In night mode the footer text colour is set after the parent class has created the
            // holder.
            setFooterTextColor(ContextCompat.getColor(AppContextUtils.getApplication(), R.color.color_ababab));
        }

        return holder;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
