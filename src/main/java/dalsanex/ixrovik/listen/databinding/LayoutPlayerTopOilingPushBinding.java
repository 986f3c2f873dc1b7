/*
 * Binds the layout_player_top_oiling_push layout to typed fields. inflate builds the tree under an
 * optional parent and hands the root to bind, which looks up the group cover, the nav image and
 * the marquee text in that order. When all three are found, bind casts the root to
 * RoundConstrainLayout and wraps everything in one binding. The first child that is missing stops
 * the lookups and ends in a NullPointerException naming its resource id.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.listen.oillingpush.ui.widget.GroupCoverAnimView;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.TextViewMarquee;
import dalsanex.ixrovik.widget.round.RoundConstrainLayout;

public final class LayoutPlayerTopOilingPushBinding implements ViewBinding {
    @NonNull
    public final RoundConstrainLayout rootView;

    @NonNull
    public final GroupCoverAnimView groupCover;

    @NonNull
    public final ImageView ivNav;

    @NonNull
    public final TextViewMarquee tvContent;

    public LayoutPlayerTopOilingPushBinding(@NonNull RoundConstrainLayout rootView,
                                            @NonNull GroupCoverAnimView groupCover, @NonNull ImageView ivNav, @NonNull TextViewMarquee tvContent) {
        this.rootView = rootView;
        this.groupCover = groupCover;
        this.ivNav = ivNav;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public RoundConstrainLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPlayerTopOilingPushBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so when the labeled block is left by a break, the
        // message below names the view that failed.
        int id;
        missingId:
        {
            id = R.id.group_cover;
            // findChildViewById searches the views beneath rootView; its result is typed by the
            // assignment, so a view of another class under this id throws ClassCastException
            // rather than returning null.
            GroupCoverAnimView groupCover = ViewBindings.findChildViewById(rootView, id);
            if (groupCover == null) {
                break missingId;
            }

            id = R.id.iv_nav;
            ImageView ivNav = ViewBindings.findChildViewById(rootView, id);
            if (ivNav == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextViewMarquee tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            // The root itself is never searched; it must be a RoundConstrainLayout or this cast
            // throws.
            return new LayoutPlayerTopOilingPushBinding((RoundConstrainLayout) rootView, groupCover,
                    ivNav, tvContent);
        }
        // Example: if group_cover is found but iv_nav is not, id is still R.id.iv_nav, and
        // getResourceName yields a name of the form package:id/iv_nav for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutPlayerTopOilingPushBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is added to parent after inflation, before bind runs, so bind sees the same
        // tree either way.
        View root = inflater.inflate(R.layout.layout_player_top_oiling_push, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
