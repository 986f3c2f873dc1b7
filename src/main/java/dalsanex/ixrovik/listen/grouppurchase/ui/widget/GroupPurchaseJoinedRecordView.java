/*
 * A row view, built entirely in code, for one member of a group purchase. The constructor lays out
 * a fixed-size picture, a weighted text column holding the nick, creator badge and time, and the
 * state text at the right end. Each setter then fills one of those views and returns this. The
 * creator badge and the time wording are driven by separate flags, one in setCreator and one in
 * setCreateTime.
 */
package dalsanex.ixrovik.listen.grouppurchase.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalsanex.ixrovik.baseutil.utils.DensityUtil;
import dalsanex.ixrovik.baseutil.utils.ImageLoader;
import dalsanex.ixrovik.baseutil.utils.TimeTextUtils;
import dalsanex.ixrovik.pro.R;

/**
 * One row of a group purchase's member list: the member's head picture, nick, a badge when the
 * member started the group, the member's state and when they started or joined. Setters return
 * the view so that a row is filled in one chain.
 */
public class GroupPurchaseJoinedRecordView extends LinearLayout {
    private final ImageView coverView;
    private final TextView nickView;
    private final TextView creatorView;
    private final TextView stateView;
    private final TextView timeView;
    /**
     * Row index kept for the caller; the view itself never reads it.
     */
    private int position;

    public GroupPurchaseJoinedRecordView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15dp in pixels; at density 2 this is 30px, giving 15px top and bottom, a 15px gap after
        // the picture and 10px before the badge.
        int padding = DensityUtil.dip2px(context, 15.0);
        setPadding(padding, padding / 2, padding, padding / 2);
        // Side of the square picture, 36dp.
        int size = DensityUtil.dip2px(context, 36.0);
        coverView = new ImageView(context);
        addView(coverView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Zero width with weight 1 makes the text column take the space left over, which pushes
        // the state text to the right edge.
        LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textsParams.leftMargin = padding / 2;
        addView(texts, textsParams);
        LinearLayout nameRow = new LinearLayout(context);
        nameRow.setGravity(Gravity.CENTER_VERTICAL);
        texts.addView(nameRow);
        nickView = new TextView(context);
        nameRow.addView(nickView);
        creatorView = new TextView(context);
        // The badge text is fixed here; setCreator only shows or hides it.
        creatorView.setText(R.string.listen_group_purchase_creator);
        creatorView.setTextColor(getResources().getColor(R.color.color_fe6c35));
        creatorView.setPadding(padding / 3, 0, 0, 0);
        nameRow.addView(creatorView);
        timeView = new TextView(context);
        texts.addView(timeView);
        stateView = new TextView(context);
        // Added after the weighted column, so it sits at the end of the row.
        addView(stateView);
    }

    public GroupPurchaseJoinedRecordView setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public GroupPurchaseJoinedRecordView setCover(String cover) {
        ImageLoader.loadImage(coverView, cover);
        return this;
    }

    public GroupPurchaseJoinedRecordView setUserNick(String nick) {
        // Null is shown as empty text.
        nickView.setText(nick == null ? "" : nick);
        return this;
    }

    public GroupPurchaseJoinedRecordView setUserState(String state) {
        stateView.setText(state == null ? "" : state);
        return this;
    }

    public GroupPurchaseJoinedRecordView setCreator(boolean creator) {
        creatorView.setVisibility(creator ? View.VISIBLE : View.GONE);
        return this;
    }

    /** "started at" for the member who started the group, "joined at" for the others. */
    public GroupPurchaseJoinedRecordView setCreateTime(long time, boolean creator) {
        // The time is formatted as yyyy-MM-dd HH:mm and put into the create or the join template.
        String text = TimeTextUtils.formatTime(time, "yyyy-MM-dd HH:mm");
        timeView.setText(getResources().getString(creator ? R.string.listen_group_purchase_create_time
                : R.string.listen_group_purchase_join_time, text));
        return this;
    }
}
