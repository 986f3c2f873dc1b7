package dalsanex.ixrovik.comment.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dalsanex.ixrovik.comment.model.bean.CommentInfoItem;
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdInfo;

/**
 * The comment list of a page's comment tab: the app's comment rows ({@link CommentAdapter}) as the
 * list's "child" rows, which a subclass may put rows of its own before (an advert, a related
 * block), and a footer telling whether more comments follow.
 */
public class NewCommentAdapter extends CommentAdapter {
    /** Footer states: more comments are loading; the list is complete; no footer. */
    public static final int FOOTER_STATE_LOADING = 0;
    public static final int FOOTER_STATE_NO_MORE = 2;
    public static final int FOOTER_STATE_HIDDEN = 4;

    private View.OnClickListener footerClickListener;

    public NewCommentAdapter(List<CommentInfoItem> data) {
        comments = data;
    }

    /** The entity whose comments the rows are, and who hears the rows' clicks. */
    public void setEntity(Context context, long entityId, int entityType, long sectionId, int publishType,
                          CommentItemListener listener) {
        this.context = context;
        this.entityId = entityId;
        this.entityType = entityType;
        this.sectionId = sectionId;
        this.publishType = publishType;
        this.listener = listener;
    }

    public List<CommentInfoItem> getCommentList() {
        return comments;
    }

    /** The page the list is on, as its clicks are reported. */
    public void setCurPage(String curPage) {
        sourcePage = curPage;
    }

    /** Rows in light text, for a list on a dark page. */
    public void setNightMode(boolean nightMode) {
        if (isNightMode != nightMode) {
            isNightMode = nightMode;
            notifyDataSetChanged();
        }
    }

    public void setFooterState(int state) {
        setFooterText(state == FOOTER_STATE_LOADING ? "正在加载…" : state == FOOTER_STATE_NO_MORE ? "没有更多了" : null);
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        footerClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup container) {
        RecyclerView.ViewHolder holder = super.onCreateFooterViewHolder(container);
        holder.itemView.setOnClickListener(footerClickListener);
        return holder;
    }

    @Override
    public final int getContentItemCount() {
        return getChildItemCount();
    }

    @Override
    protected final int getContentItemViewType(int position) {
        return getChildItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public final void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindChildViewHolder(holder, position);
    }

    /** The rows of the list before its footer; by default the comment rows. */
    public int getChildItemCount() {
        return super.getContentItemCount();
    }

    public int getChildItemViewType(int position) {
        return super.getContentItemViewType(position);
    }

    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        return super.onCreateContentViewHolder(parent, viewType);
    }

    /** Binds the comment at [position] of the comment list. */
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindContentViewHolder(holder, position);
    }

    /** The advert the advert service placed at the list's head (null: none). */
    public void setAdvertInfo(FeedAdInfo advertInfo) {
    }

    /** What the page knows beside the comments that a row may show (null: none). */
    public void setExtraData(Object object) {
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    /** The list's page is gone: release what its rows hold. */
    public void onDestroy() {
    }
}
