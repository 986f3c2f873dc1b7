/*
 * Wraps layout_recommend_page_music_single_child_item, whose LinearLayout root holds two image
 * views and two text views. inflate produces the view tree and defers to bind. bind looks up
 * cover, play_icon, song_name and singer_name in that order. It returns a binding only when all
 * four are present; otherwise it throws, naming the missing id.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

/**
 * Binds layout_recommend_page_music_single_child_item: a song's cover with its play state, its
 * name and its singer.
 */
public final class LayoutRecommendPageMusicSingleChildItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView cover;

    @NonNull
    public final ImageView playIcon;

    @NonNull
    public final TextView songName;

    @NonNull
    public final TextView singerName;

    /**
     * Private: instances come only from bind, with all four children already resolved.
     */
    private LayoutRecommendPageMusicSingleChildItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView cover,
                                                           @NonNull ImageView playIcon, @NonNull TextView songName,
                                                           @NonNull TextView singerName) {
        this.rootView = rootView;
        this.cover = cover;
        this.playIcon = playIcon;
        this.songName = songName;
        this.singerName = singerName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRecommendPageMusicSingleChildItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false plus a parent gives the root layout params from parent without
        // attaching it. addView below attaches on request and then needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_recommend_page_music_single_child_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutRecommendPageMusicSingleChildItemBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup; after a break it still holds the failing id.
        int id;
        missingId:
        {
            id = R.id.cover;
            // findChildViewById looks only below rootView, so an id set on the root itself would
            // not be found.
            ImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }
            id = R.id.play_icon;
            ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
            if (playIcon == null) {
                break missingId;
            }
            id = R.id.song_name;
            TextView songName = ViewBindings.findChildViewById(rootView, id);
            if (songName == null) {
                break missingId;
            }
            id = R.id.singer_name;
            TextView singerName = ViewBindings.findChildViewById(rootView, id);
            if (singerName == null) {
                break missingId;
            }
            // Needs the layout root to be a LinearLayout, otherwise the cast throws.
            return new LayoutRecommendPageMusicSingleChildItemBinding((LinearLayout) rootView, cover, playIcon,
                    songName, singerName);
        }
        // E.g. if singer_name is absent, three lookups succeed and the message names singer_name's
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
