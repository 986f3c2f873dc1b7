package dalsanex.ixrovik.comment.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dalsanex.ixrovik.commonlib.basedata.ClientAdvert;
import dalsanex.ixrovik.comment.model.bean.CommentInfoItem;
import dalsanex.ixrovik.commonlib.advert.feed.FeedAdInfo;

/**
 * A comment list that may carry header rows before the comments (an advert row, a detail row): the
 * rows a subclass adds tell it when an advert was shown or removed.
 */
public class NewCommentAdapter2 extends NewCommentAdapter {
    protected final boolean showHeader;
    protected final boolean showInput;

    public NewCommentAdapter2(List<CommentInfoItem> data, boolean showHeader, boolean showInput) {
        super(data);
        this.showHeader = showHeader;
        this.showInput = showInput;
    }

    /** Whether the rows offer a reward to the writer. */
    public boolean isRewardEnabled() {
        return false;
    }

    /** An advert row of the list was shown. */
    public void onAdvertExposed(FeedAdInfo feedAdInfo) {
    }

    /** Hands an advert row its advert; a shown advert is reported through onAdvertExposed. */
    protected void bindFeedAdvert(ClientAdvert clientAdvert, FeedAdInfo advertInfo, RecyclerView.ViewHolder holder) {
        if (clientAdvert != null && advertInfo != null && holder != null) {
            onAdvertExposed(advertInfo);
        }
    }

    /** Removes the advert row at [position]; false when the row is no advert of this list. */
    public boolean removeAdvertAt(int position) {
        return false;
    }

    /** How many detail rows come before the comments. */
    public int getDetailCount() {
        return 0;
    }
}
