/*
 * Binds the layout_player_top_rescource layout, a ConstraintLayout root with nine required
 * children, to typed fields. inflate builds the tree under an optional parent and passes the root
 * to bind. bind checks each child in a fixed order: the two images, the cover, the chapter
 * marquee, three text views, then two plain views. It stops at the first one that is missing and
 * throws a NullPointerException naming that id. The constructor stores whatever it is given, so
 * only objects made through bind or inflate are sure to hold every view.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.GlideImageView;
import dalsanex.ixrovik.widget.TextViewMarquee;

/**
 * Each field is final and set once, so a binding keeps pointing at the views it was built with
 * even if the tree is later changed.
 */
public final class LayoutPlayerTopRescourceBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivCollect;

    @NonNull
    public final ImageView ivResNameArrow;

    @NonNull
    public final GlideImageView ivTopCover;

    @NonNull
    public final TextViewMarquee tvChapterName;

    @NonNull
    public final TextView tvCollectCount;

    @NonNull
    public final TextView tvCollectTitle;

    @NonNull
    public final TextView tvResName;

    @NonNull
    public final View viewCollectBg;

    @NonNull
    public final View viewCollectParent;

    /**
     * No checks run here; the non-null guarantee on every field comes from bind, which only calls
     * this after all nine lookups succeed.
     */
    public LayoutPlayerTopRescourceBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull ImageView ivCollect, @NonNull ImageView ivResNameArrow,
                                           @NonNull GlideImageView ivTopCover, @NonNull TextViewMarquee tvChapterName,
                                           @NonNull TextView tvCollectCount, @NonNull TextView tvCollectTitle,
                                           @NonNull TextView tvResName, @NonNull View viewCollectBg,
                                           @NonNull View viewCollectParent) {
        this.rootView = rootView;
        this.ivCollect = ivCollect;
        this.ivResNameArrow = ivResNameArrow;
        this.ivTopCover = ivTopCover;
        this.tvChapterName = tvChapterName;
        this.tvCollectCount = tvCollectCount;
        this.tvCollectTitle = tvCollectTitle;
        this.tvResName = tvResName;
        this.viewCollectBg = viewCollectBg;
        this.viewCollectParent = viewCollectParent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPlayerTopRescourceBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the error path after the block can report which
        // view was missing.
        int id;
        missingId:
        {
            id = R.id.iv_collect;
            // The lookup searches views under rootView, not rootView itself; a view found with the
            // wrong class fails on this assignment with ClassCastException.
            ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
            if (ivCollect == null) {
                break missingId;
            }

            id = R.id.iv_res_name_arrow;
            ImageView ivResNameArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivResNameArrow == null) {
                break missingId;
            }

            id = R.id.iv_top_cover;
            // ivTopCover must be a GlideImageView in the layout, not a plain ImageView, or the
            // typed assignment throws.
            GlideImageView ivTopCover = ViewBindings.findChildViewById(rootView, id);
            if (ivTopCover == null) {
                break missingId;
            }

            id = R.id.tv_chapter_name;
            TextViewMarquee tvChapterName = ViewBindings.findChildViewById(rootView, id);
            if (tvChapterName == null) {
                break missingId;
            }

            id = R.id.tv_collect_count;
            TextView tvCollectCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCollectCount == null) {
                break missingId;
            }

            id = R.id.tv_collect_title;
            TextView tvCollectTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCollectTitle == null) {
                break missingId;
            }

            id = R.id.tv_res_name;
            TextView tvResName = ViewBindings.findChildViewById(rootView, id);
            if (tvResName == null) {
                break missingId;
            }

            id = R.id.view_collect_bg;
            // viewCollectBg and viewCollectParent are held as plain View, so any view class under
            // these ids is accepted.
            View viewCollectBg = ViewBindings.findChildViewById(rootView, id);
            if (viewCollectBg == null) {
                break missingId;
            }

            id = R.id.view_collect_parent;
            View viewCollectParent = ViewBindings.findChildViewById(rootView, id);
            if (viewCollectParent == null) {
                break missingId;
            }

            // All nine children have been found at this point; the root cast throws if the
            // layout's root is not a ConstraintLayout.
            return new LayoutPlayerTopRescourceBinding((ConstraintLayout) rootView, ivCollect,
                    ivResNameArrow, ivTopCover, tvChapterName, tvCollectCount, tvCollectTitle, tvResName,
                    viewCollectBg, viewCollectParent);
        }
        // Example: with the first six views present and tv_res_name absent, id equals
        // R.id.tv_res_name and the message ends with id/tv_res_name; views after it are never
        // looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutPlayerTopRescourceBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // parent gives layout params only; it must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_player_top_rescource, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
